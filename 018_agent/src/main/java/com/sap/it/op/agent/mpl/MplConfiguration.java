package com.sap.it.op.agent.mpl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.op.mpl.MessageProcessingLogPartCircularQueue;
import com.sap.it.op.mpl.MessageProcessingLogPartCollection;
import com.sap.it.op.mpl.MessageProcessingLogPartList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class defines a POJO for aggregating MPL and Message logging configuration data.
 *
 */
public class MplConfiguration {

  private static final Logger LOG = LoggerFactory.getLogger(MplConfiguration.class);

  private static final MplConfiguration DEFAULT_CONFIGURATION;

  static {
    // Shared default instance, locked at class load, so any setter called on it throws
    // IllegalStateException.
    DEFAULT_CONFIGURATION = new MplConfiguration();
    DEFAULT_CONFIGURATION.lock();
  }

  private boolean persistOnlyOnIntermediateError = false;

  private boolean mplActive = true;

  private MplLogLevel logLevel = MplLogLevel.INFO;

  private boolean logLevelHasBeenSet = false;

  private MplLogLevel logLevelReplication = MplLogLevel.NONE;

  private boolean logLevelReplicationHasBeenSet = false;

  private ArchivingConfiguration archivingConfig;

  /**
   * Volatile so a lock made on one thread is seen by setters called on other threads.
   */
  private volatile boolean isFinal = false;

  public static final String MPL_CONFIGURATION_BEAN_ID = "itOpAgentMplConfiguration";

  public MplConfiguration() {
    setLogLevelFromLegacyConfiguration();
  }

  @Override
  public int hashCode() {
    // isFinal is part of equality, so a locked and an unlocked copy with the same settings are not
    // equal.
    return Hash.hash(isFinal, logLevel, logLevelReplication, mplActive, persistOnlyOnIntermediateError, archivingConfig);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (obj.getClass() != getClass())
      return false;
    MplConfiguration other = (MplConfiguration) obj;
    return Equals.equals(isFinal, other.isFinal)
        && Equals.equals(logLevel, other.logLevel)
        && Equals.equals(logLevelReplication, other.logLevelReplication)
        && Equals.equals(mplActive, other.mplActive)
        && Equals.equals(persistOnlyOnIntermediateError, other.persistOnlyOnIntermediateError)
        && Equals.equals(archivingConfig, other.archivingConfig);
  }

  /**
   * Returns a locked instance of the given configuration, or of the default configuration if none is given.
   */
  public static MplConfiguration grantLockedMplConfiguration(final MplConfiguration mplConfiguration) {
    // The given instance is locked in place, not copied, so the caller's own reference becomes
    // read-only too.
    final MplConfiguration config = mplConfiguration == null ? getDefaultConfiguration() : mplConfiguration;
    config.lock();
    return config;
  }

  private void checkModifiable() {
    if (isFinal) {
      throw new IllegalStateException("Current MPL configuration is not modifiable.");
    }
  }

  /** Freeze the configuration, if not yet done, i.e., no further changes allowed. */
  public void lock() {
    isFinal = true;
  }

  public static MplConfiguration getDefaultConfiguration() {
    return DEFAULT_CONFIGURATION;
  }

  /**
   * Method to set the MPL Log Level based on legacy configuration. Note
   * that if the log level has already been set, it won't have any effect. The
   * lock state of the configuration is left unchanged.
   */
  public void setLogLevelFromLegacyConfiguration() {
    // An explicit setLogLevelInternal call wins; later changes to mplActive or
    // persistOnlyOnIntermediateError leave that level alone.
    if (logLevelHasBeenSet) {
      return;
    }
    boolean backupFinalState = isFinal;
    // Lock is lifted temporarily and restored, so this may run on a locked instance without
    // throwing.
    isFinal = false;

    // set main log level
    if (!isMplActive()) {
      logLevel = MplLogLevel.NONE;
    } else if (!persistOnlyOnIntermediateError) {
      // Legacy mapping: active with full persistence gives DEBUG, active with
      // persist-only-on-error gives INFO, inactive gives NONE.
      logLevel = MplLogLevel.DEBUG;
    } else {
      logLevel = MplLogLevel.INFO;
    }
    isFinal = backupFinalState;
  }

  public boolean getPersistOnlyOnIntermediateError() {
    return persistOnlyOnIntermediateError;
  }

  public void setPersistOnlyOnIntermediateError(boolean persistOnlyOnIntermediateError) {
    checkModifiable();
    this.persistOnlyOnIntermediateError = persistOnlyOnIntermediateError;
    setLogLevelFromLegacyConfiguration();
  }

  public boolean isMplActive() {
    return mplActive;
  }

  public void setMplActive(boolean mplActive) {
    checkModifiable();
    this.mplActive = mplActive;
    setLogLevelFromLegacyConfiguration();
  }

  /**
   * Replication mode must not influence the Component MPL persistence at runtime, that's why
   * the overall MPL log level is determined by the max() of the internal and replication log level.
   * @deprecated this interface has become ambiguous. Please check and revise all callers to not
   *     use this method. New callers should not use it either. Use
   *     {@link #getOverallLogLevel()} or
   *     {@link #getLogLevelInternal()} instead.
   */
  @Deprecated
  public MplLogLevel getLogLevel() {
    return getOverallLogLevel();
  }

  /**
   * Returns the MPL log level that controls how the MPL is filled in memory and also controls
   * whether MPL is persisted to Mao.
   */
  public MplLogLevel getOverallLogLevel() {
      final MplLogLevel internalLogLevel = getLogLevelInternal();
      final MplLogLevel replicationLogLevel = getLogLevelReplication();
      // Takes the higher of the two levels by enum order; for example, internal NONE and
      // replication INFO gives INFO.
      if (replicationLogLevel.compareTo(internalLogLevel) > 0) {
          return replicationLogLevel;
      }
      return internalLogLevel;
  }

  /**
   * Returns the MPL log level that controls how the MPL is persisted to file into Mao.
   */
  public MplLogLevel getLogLevelInternal() {
    return logLevel;
  }

  /**
   * Returns the MPL log level that controls whether the MPL is "replicated"
   * and with what log level.
   */
  public MplLogLevel getLogLevelReplication() {
    return logLevelReplication;
  }

  public ArchivingConfiguration getArchivingConfig() {
    return archivingConfig;
  }

  /**
   * No checkModifiable here, so archiving config can still be replaced after lock.
   */
  public void setArchivingConfig(ArchivingConfiguration archivingConfig) {
    this.archivingConfig = archivingConfig;
  }

  /**
   * Factory method to create {@link MessageProcessingLogPartCollection} implementations
   * @return An instance of {@link MessageProcessingLogPartCollection}
   */
  public MessageProcessingLogPartCollection createPartCollection() {
    MessageProcessingLogPartCollection mplParts = null;

    // INFO and ERROR get a circular queue; DEBUG, TRACE and any other level, including NONE, get
    // an unbounded list.
    switch (getOverallLogLevel()) {
      case INFO:
        mplParts = new MessageProcessingLogPartCircularQueue();
        break;
      case ERROR:
        mplParts = new MessageProcessingLogPartCircularQueue();
        break;
      case DEBUG:
        mplParts = new MessageProcessingLogPartList();
        break;
      case TRACE:
        mplParts = new MessageProcessingLogPartList();
        break;
      default:
        mplParts = new MessageProcessingLogPartList();
    }

    return mplParts;
  }

  public boolean hasLogLevelBeenSet() {
    return logLevelHasBeenSet;
  }

  public boolean hasLogLevelReplicationBeenSet() {
    return logLevelReplicationHasBeenSet;
  }

  /**
   * Sets the MPL log level that controls what is persisted in file into Mao.
   */
  public void setLogLevelInternal(MplLogLevel logLevel) {
    checkModifiable();
    // A null level is stored as NONE, and it still counts as explicitly set, which disables the
    // legacy mapping.
    if(logLevel == null) {
      this.logLevel = MplLogLevel.NONE;
    }
    else {
      this.logLevel = logLevel;
    }
    this.logLevelHasBeenSet = true;
  }

  /**
   * Sets the replication mode MPL log level
   * @param logLevel - debug or trace are not supported and result in NONE
   */
  public void setLogLevelReplication(MplLogLevel logLevel) {
    checkModifiable();
    if(logLevel == null) {
      this.logLevelReplication = MplLogLevel.NONE;
    }
    else {
      this.logLevelReplication = logLevel;
    }
    // Checked after the assignment so that DEBUG and TRACE replace the stored value with NONE; the
    // has-been-set flag is still raised.
    if (logLevel == MplLogLevel.DEBUG || logLevel == MplLogLevel.TRACE) {
      this.logLevelReplication = MplLogLevel.NONE;
      LOG.info("Unsupported Replication Log Level {}.  Replication Log Level now set to NONE."
              ,logLevel.name());
    }
    this.logLevelReplicationHasBeenSet = true;
  }

  @Override
  public String toString() {
    return "MplConfiguration [persistOnlyOnIntermediateError=" + persistOnlyOnIntermediateError
        + ", mplActive=" + mplActive + ", logLevel=" + logLevel
        + ", logLevelReplication="+logLevelReplication+", archivingConfig=" + archivingConfig + ", isFinal="
        + isFinal + "]";
  }

}
