/*
 * Bundles four independent archiving switches (persist steps, attachments, sender messages,
 * receiver messages) as a mutable, serializable value whose equality covers all four flags.
 * Instances start with every switch off, either from the no-argument constructor or from
 * createDeactivatedConfiguration. isArchivingActive then reports whether at least one switch has
 * been turned on.
 */
package com.sap.it.op.agent.mpl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.io.Serializable;

/**
 * Collection of message archiving specific configuration.
 */
public class ArchivingConfiguration implements Serializable {
    /**
     * Fixed serialization id; adding, removing or retyping fields changes the serialized form that
     * existing serialized instances must match.
     */
    private static final long serialVersionUID = -558452776410119516L;

    private boolean isArchivePersistStepsActive;
    private boolean isArchiveAttachmentsActive;
    private boolean isArchiveSenderMessagesActive;
    private boolean isArchiveReceiverMessagesActive;

    /**
     * Java initializes all four boolean fields to false, so this instance equals
     * createDeactivatedConfiguration().
     */
    public ArchivingConfiguration() {}

    public ArchivingConfiguration(final boolean isArchivePersistStepsActive, final boolean isArchiveAttachmentsActive,
                                  final boolean isArchiveSenderMessagesActive, final boolean isArchiveReceiverMessagesActive) {
        this.isArchivePersistStepsActive = isArchivePersistStepsActive;
        this.isArchiveAttachmentsActive = isArchiveAttachmentsActive;
        this.isArchiveSenderMessagesActive = isArchiveSenderMessagesActive;
        this.isArchiveReceiverMessagesActive = isArchiveReceiverMessagesActive;
    }

    /**
     * Builds a fresh mutable instance on each call, so a caller's setters never affect other
     * callers.
     */
    public static ArchivingConfiguration createDeactivatedConfiguration() {
        return new ArchivingConfiguration(false, false, false, false);
    }

    public boolean isArchivePersistStepsActive() {
        return isArchivePersistStepsActive;
    }

    public void setArchivePersistStepsActive(final boolean isArchivePersistStepsActive) {
        this.isArchivePersistStepsActive = isArchivePersistStepsActive;
    }

    public boolean isArchiveAttachmentsActive() {
        return isArchiveAttachmentsActive;
    }

    public void setArchiveAttachmentsActive(final boolean isArchiveAttachmentsActive) {
        this.isArchiveAttachmentsActive = isArchiveAttachmentsActive;
    }

    public boolean isArchiveSenderMessagesActive() {
        return isArchiveSenderMessagesActive;
    }

    public void setArchiveSenderMessagesActive(final boolean isArchiveSenderMessagesActive) {
        this.isArchiveSenderMessagesActive = isArchiveSenderMessagesActive;
    }

    public boolean isArchiveReceiverMessagesActive() {
        return isArchiveReceiverMessagesActive;
    }

    public void setArchiveReceiverMessagesActive(final boolean isArchiveReceiverMessagesActive) {
        this.isArchiveReceiverMessagesActive = isArchiveReceiverMessagesActive;
    }

    /**
     * True as soon as any single switch is on; for example only receiver messages active gives
     * true, while all four false gives false.
     */
    public boolean isArchivingActive() {
        return isArchiveAttachmentsActive() ||
                isArchivePersistStepsActive() ||
                isArchiveReceiverMessagesActive() ||
                isArchiveSenderMessagesActive();
    }

    @Override
    public int hashCode() {
        // Hashes the same four flags that equals compares, so equal instances always produce equal
        // hash codes.
        return Hash.hash(new Object[]{isArchiveAttachmentsActive,
                isArchivePersistStepsActive,
                isArchiveReceiverMessagesActive,
                isArchiveSenderMessagesActive});
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match rather than instanceof, so an instance of a subclass never equals a
        // plain ArchivingConfiguration, even with identical flags.
        if (obj.getClass() != getClass())
            return false;
        ArchivingConfiguration other = (ArchivingConfiguration) obj;
        return Equals.equals(this.isArchiveAttachmentsActive, other.isArchiveAttachmentsActive) &&
                Equals.equals(this.isArchivePersistStepsActive, other.isArchivePersistStepsActive) &&
                Equals.equals(this.isArchiveReceiverMessagesActive, other.isArchiveReceiverMessagesActive) &&
                Equals.equals(this.isArchiveSenderMessagesActive, other.isArchiveSenderMessagesActive);
    }

    @Override
    public String toString() {
        // Lists all four flags by field name, which makes it usable in log output.
        return "ArchivingConfiguration [isArchivePersistStepsActive=" + isArchivePersistStepsActive
                + ", isArchiveAttachmentsActive=" + isArchiveAttachmentsActive + ", isArchiveSenderMessagesActive="
                + isArchiveSenderMessagesActive + ", isArchiveReceiverMessagesActive=" + isArchiveReceiverMessagesActive
                + "]";
    }
}
