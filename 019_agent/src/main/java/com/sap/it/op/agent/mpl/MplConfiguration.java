/*
 * Holds the settings that govern one message processing log: legacy on/off and persist-on-error
 * flags, an internal and a replication log level, archiving settings and a flow id. Setters check
 * a lock flag and throw once lock has been called, so a configuration is filled first and then
 * frozen, for example through grantLockedMplConfiguration. The legacy flag setters re-derive the
 * internal log level unless it was set explicitly. getOverallLogLevel combines both levels, and
 * the result selects the part collection that createPartCollection builds.
 */
package com.sap.it.op.agent.mpl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.op.mpl.MessageProcessingLogPartCircularQueue;
import com.sap.it.op.mpl.MessageProcessingLogPartCollection;
import com.sap.it.op.mpl.MessageProcessingLogPartList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MplConfiguration carries all relevant information
 * concerning configuration matters of a MessageProcessingLog.
 *   
 */
public class MplConfiguration {
	private static final Logger LOG = LoggerFactory.getLogger(MplConfiguration.class);

	/**
	 * Shared instance that the static block locks right after construction, so every setter called
	 * on it throws IllegalStateException.
	 */
	private static final MplConfiguration DEFAULT_CONFIGURATION = new MplConfiguration();
	static
	{
	    DEFAULT_CONFIGURATION.lock();
	}

	private boolean persistOnlyOnIntermediateError = false;
	private boolean mplActive = true;
	private MplLogLevel logLevel = MplLogLevel.INFO;
	/**
	 * Once true, setLogLevelFromLegacyConfiguration stops overwriting logLevel from the legacy
	 * flags.
	 */
	private boolean logLevelHasBeenSet = false;
	private MplLogLevel logLevelReplication = MplLogLevel.NONE;
	private boolean logLevelReplicationHasBeenSet = false;
	private String iFlowId;
	
	// archiving of payload
	private ArchivingConfiguration archivingConfig;

	/**
	 * Volatile so that a lock set on one thread is seen by setters running on another.
	 */
	private volatile boolean isFinal = false;

	// bean id of the MPL configuration
	public static final String MPL_CONFIGURATION_BEAN_ID = "itOpAgentMplConfiguration";

	/**
	 * Includes isFinal, so locking an instance changes its hash code; iFlowId and the has-been-set
	 * flags are left out.
	 */
	@Override
	public int hashCode()
	{
	    return Hash.hash(new Object[]{this.isFinal,
	                     this.logLevel,
	                     this.logLevelReplication,
	                     this.mplActive,
	                     this.persistOnlyOnIntermediateError,
	                     this.archivingConfig});
	}

	@Override
	public boolean equals(final Object obj)
	{
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    if (obj.getClass() != getClass())
	        return false;
	    MplConfiguration other = (MplConfiguration) obj;
	    // Because isFinal is compared, a locked and an unlocked configuration with identical
	    // settings are not equal.
	    return Equals.equals(this.isFinal, other.isFinal) &&
	           Equals.equals(this.logLevel, other.logLevel) &&
	           Equals.equals(this.logLevelReplication, other.logLevelReplication) &&
	           Equals.equals(this.mplActive, other.mplActive) &&
	           Equals.equals(this.persistOnlyOnIntermediateError, other.persistOnlyOnIntermediateError) &&
	           Equals.equals(this.archivingConfig, other.archivingConfig);
	}
	
	/**
	 * A null argument yields the shared default; otherwise the caller's own instance is locked in
	 * place and returned, so that object becomes unmodifiable too.
	 */
	public static MplConfiguration grantLockedMplConfiguration(final MplConfiguration mplConfiguration) {
	    MplConfiguration config = mplConfiguration;
	    if (mplConfiguration == null) {
	        config = getDefaultConfiguration();
	    }
	    
	    config.lock();
	    return config;
	}

	/**
	 * Guard used by every setter except setIFlowId.
	 */
	private void checkModifiable()
	{
	    if (this.isFinal)
	    {
	        throw new IllegalStateException("Current MPL configuration is not modifiable.");
	    }
	}

	public void lock()
	{
	    this.isFinal = true;
	}

	public static MplConfiguration getDefaultConfiguration()
	{
	    return DEFAULT_CONFIGURATION;
	}

	/**
	 * Called by both legacy setters after they update their field; the logLevel field default of
	 * INFO stays until this method runs.
	 */
	public void setLogLevelFromLegacyConfiguration() {
		// early return 
		if (logLevelHasBeenSet) {
			return;
		}
			
		// The fields are set directly, so this derivation also works on an already locked instance
		// without clearing its lock.
		if (!isMplActive()) {
			// Decision order: inactive gives NONE; active and persisting always gives DEBUG;
			// active and persisting only on intermediate error gives INFO.
			logLevel = MplLogLevel.NONE;			
		} else if (!persistOnlyOnIntermediateError) {
			logLevel = MplLogLevel.DEBUG;
		} else {
			logLevel = MplLogLevel.INFO;
		}
	}

	public boolean getPersistOnlyOnIntermediateError()
	{
	    return this.persistOnlyOnIntermediateError;
	}

	public void setPersistOnlyOnIntermediateError(final boolean persistOnlyOnIntermediateError)
	{
		checkModifiable();
		this.persistOnlyOnIntermediateError = persistOnlyOnIntermediateError;
		setLogLevelFromLegacyConfiguration();
	}

	public boolean isMplActive()
	{
	    return this.mplActive;
	}

	public void setMplActive(final boolean mplActive)
	{
	    checkModifiable();
	    this.mplActive = mplActive;
	    setLogLevelFromLegacyConfiguration();
	}

	/**
	 * @deprecated use {@link #getOverallLogLevel()} instead
	 */
	@Deprecated
	public MplLogLevel getLogLevel() {
		return getOverallLogLevel();
	}
	
	/**
	 * Picks the higher level by enum order NONE < ERROR < INFO < DEBUG < TRACE; for example
	 * internal ERROR with replication INFO yields INFO, and internal DEBUG with replication INFO
	 * yields DEBUG.
	 */
	public MplLogLevel getOverallLogLevel() {
	    MplLogLevel internalLogLevel = getLogLevelInternal();
	    MplLogLevel replicationLogLevel = getLogLevelReplication();
	    
        if (replicationLogLevel.compareTo(internalLogLevel) > 0) {
	        return replicationLogLevel;
	    }
	    else {
	        return internalLogLevel;
	    }
	}
	
	public MplLogLevel getLogLevelInternal() {
        return this.logLevel;
    }
	
	public MplLogLevel getLogLevelReplication() {
	    return this.logLevelReplication;
	}

	/**
	 * Null until setArchivingConfig is called, because no default is assigned.
	 */
	public ArchivingConfiguration getArchivingConfig() {
        return this.archivingConfig;
    }

    public void setArchivingConfig(ArchivingConfiguration archivingConfig) {
        checkModifiable();
        this.archivingConfig = archivingConfig;
    }

    /**
	 * Factory method to get instance of sub-class of {@link MessageProcessingLogPartCollection}
	 * which is used to hold un-persisted log parts
	 * @return an instances of a sub-class of {@link MessageProcessingLogPartCollection}
	 */	
	public MessageProcessingLogPartCollection createPartCollection() {
        MessageProcessingLogPartCollection mplParts = null;
        // INFO and ERROR get a circular queue; DEBUG, TRACE and NONE, which falls to the default
        // branch, get a list.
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

    /**
	 * @return true if the internal log level has been set explicitly
	 */
	public boolean hasLogLevelBeenSet() {
		return logLevelHasBeenSet;
	}

	public boolean hasLogLevelReplicationBeenSet() {
		return logLevelReplicationHasBeenSet;
	}

	/**
	 * The modifiability check comes first, so a locked instance throws even for a null argument; a
	 * null level is otherwise ignored and leaves the explicit-set flag unchanged.
	 */
	public void setLogLevelInternal(final MplLogLevel logLevel) {
		checkModifiable();
	
		if (logLevel == null) {
		    return;
		}
		
        this.logLevel = logLevel;
        
	    // Marks the level as explicit, so later legacy flag changes no longer alter it.
	    logLevelHasBeenSet = true;
	}
	
	public void setLogLevelReplication(final MplLogLevel logLevelReplication) {
		checkModifiable();
		
		if (logLevelReplication == null) {
			return;
		}
					
		this.logLevelReplication = logLevelReplication;
		
		// DEBUG and TRACE are not supported as replication log levels
		if ((logLevelReplication == MplLogLevel.DEBUG) || (logLevelReplication == MplLogLevel.TRACE)) {	
			// The replication level can therefore only be NONE, ERROR or INFO, and the
			// has-been-set flag below still becomes true.
			this.logLevelReplication = MplLogLevel.NONE;	
			LOG.info("Unsupported Replication Log Level {}.  Replication Log Level now set to NONE.",logLevelReplication.name());	
		}
		
		logLevelReplicationHasBeenSet = true;
	}

	@Override
	public String toString() {
		return "MplConfiguration [persistOnlyOnIntermediateError="
				+ persistOnlyOnIntermediateError + ", mplActive=" + mplActive
				+ ", logLevel=" + logLevel + ", logLevelReplication=" + logLevelReplication + ", archivingConfig=" + archivingConfig + ", isFinal=" + isFinal + "]";
	}

    public String getIFlowId() {
        return iFlowId;
    }

    /**
     * Skips the modifiability check, so the flow id can still be changed after lock and does not
     * affect equals or hashCode.
     */
    public void setIFlowId(String iFlowId) {
        this.iFlowId = iFlowId;
    }
	
}
