package com.sap.it.op.mpl;

import com.sap.it.commons.data.Pair;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Each {@link MessageProcessingLogPart} encapsulates all the details pertaining to a piece of the iflow. This interface
 * provides the abstraction of the {@link MessageProcessingLogPart} in the {@link MessageProcessingLog} data structure.
 */
public interface MessageProcessingLogPart {

    /**
     * Supplying unique id for this part in recursive {@link MessageProcessingLog} structure.
     * @return unique id for element.
     */
    String getId ( );

    /**
     * @return id of the branch this part belongs to.
     */
    String getBranchId ( );

    /**
     * Reflects to root object of MPL in first hierarchy.
     * @return object itself in case {@link #isRoot()} is true, else reference to top-level part.
     */
    MessageProcessingLogPart getRoot ( );

    /**
     * Checking if current object is top-level object.
     */
    boolean isRoot ( );

    /**
     * Sets reference to root element.
     * @param root
     */
    void setRoot ( MessageProcessingLogPart root );

    /**
     * Kept for the old tree model; LastErrorExtractor still walks getChildren when no part
     * collection is present.
     */
    @Deprecated
    MessageProcessingLogPart getParent ( );

    /**
     * @return id of the part this branch was created from.
     */
    String getBranchParentPartId ( );

    /**
     * Create a child {@link MessageProcessingLogPart} for the parent part.
     * @return a child {@link MessageProcessingLogPart}
     */
    MessageProcessingLogPart createChildMessageProcessingLog ( );

    /**
     * Retrieve the children of this part.
     * @return this part's children.
     */
    @Deprecated
    List<MessageProcessingLogPart> getChildren ( );

    /**
     * Create a branch {@link MessageProcessingLogPart} for the parent part.
     * @return a branch child {@link MessageProcessingLogPart}
     */
    MessageProcessingLogPart createBranch ( );

    /**
     * Set the startTime of the part.
     * @param startTime
     */
    void setStartTime ( Date startTime );

    /**
     * Retrieve the startTime of the part.
     * @return startTime of this part.
     */
    Date getStartTime ( );

    /**
     * Set stopTime of the part.
     * @param stopTime
     */
    void setStopTime ( Date stopTime );

    /**
     * Retrieve the stopTime of the part.
     * @return stopTime of this part.
     */
    Date getStopTime ( );

    /**
     * Set name of the part.
     * @see {@link TypedMessageProcessingLogKeys#TK_NAME}.
     */
    void setName ( String name );

    /**
     * Retrieve the name of the part.
     * @see {@link TypedMessageProcessingLogKeys#TK_NAME}.
     * @return name of the part
     */
    String getName ( );

    /**
     * Set status of the part.
     * @see {@link TypedMessageProcessingLogKeys#TK_STATUS}.
     */
    void setStatus ( String status );

    /**
     * Associates the specified value with the specified key, returning the previous value.
     */
    <T> T put ( TypedMessageProcessingLogKey<T> key, T value );

    /**
     * Remove the entry for the specified key, if present. Returns the previous value associated with the specified key,
     * or <tt>null</tt> if there was no mapping for the key.
     */
    <T> T remove ( TypedMessageProcessingLogKey<T> key );

    /**
     * Returns <code>true</code> it the specified key is contained in this part, <code>false</code> otherwise.
     */
    <T> boolean containsKey ( TypedMessageProcessingLogKey<T> key );

    /**
     * Adds the specified key with a value of an empty collection if it was not previously present. In any case, the
     * content should be returned.
     */
    <T> T grant ( TypedMessageProcessingLogKey<T> key );

    /**
     * Retrieves keys contained in this {@link MessageProcessingLogPart}.
     */
    Set<TypedMessageProcessingLogKey<?>> getContainedKeys ( );

    <T> T get ( TypedMessageProcessingLogKey<T> key );

    /**
     * Serialized this {@link MessageProcessingLogPart} as {@link Pair}.
     *
     * @throws IOException
     *             in case of an error
     */
    Pair<byte[], Integer> serialize ( ) throws IOException;

    /**
     * Provides timestamp reflecting new data were added to this {@link MessageProcessingLogPart}.
     */
    long getLastChanged ( );

    /**
     * Adds the specified key/value to control data part.
     */
    <T> T putControlData ( TypedMessageProcessingLogKey<T> key, T value );

    <T> T getControlData ( TypedMessageProcessingLogKey<T> key );

    /**
     * Same as {@link #grant(TypedMessageProcessingLogKey)}, but for the shared data.
     */
    <T> T grantShared ( TypedMessageProcessingLogKey<T> key );

    <T> T getShared ( TypedMessageProcessingLogKey<T> key );

    /**
     * Mark current MPL as changed for {@link #getLastChanged()}.
     */
    void markChanged ( );

    /**
     * Mark this {@link MessageProcessingLogPart} as persisted.
     */
    void markAsPersisted ( );

    /**
     * Mark this {@link MessageProcessingLogPart} as completed.
     */
    void markAsCompleted ( );

    /**
     * @return if MPL was marked as completed
     */
    boolean isMarkedAsCompleted ( );

    String toLogString ( );

    boolean isPersisted ( );

    /**
     * Get timestamp of the last MPL persisting event.
     */
    long getLastPersisted ( );

    /**
     * @return the number of MPL steps which will be rendered
     */
    long getMplPartStepsToBeRendered ( );

    String renderAsString ( );

    /**
     * Hook which does preparation work before MPL is published
     */
    void preparePublishing ( );

    /**
     * Tells if this {@link MessageProcessingLogPart} is older than {@link MessageProcessingLogPart} passed as a
     * parameter
     */
    boolean isOlderThan ( MessageProcessingLogPart mplPart );
}
