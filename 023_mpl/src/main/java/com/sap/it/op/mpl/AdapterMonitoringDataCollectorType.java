/*
 * Gathers adapter monitoring data per pair of adapter id and adapter message id. Each incoming
 * AdapterMonitoringDataType is merged into the Data entry for its DataKey, and the entry is
 * created on first use. The map itself is concurrent, and a read/write lock also guards the merge
 * and the reads. The collected map is handed out as is, and equality of two collectors rests on
 * their maps.
 */
package com.sap.it.op.mpl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdapterMonitoringDataCollectorType implements Serializable {

    private static final long serialVersionUID = 7733830294191612281L;

    private static final Logger LOG = LoggerFactory.getLogger (AdapterMonitoringDataCollectorType.class);

    /**
     * Concurrent map, so it rejects null keys and values, which matters for maps passed to
     * addAdapterData.
     */
    private final Map<DataKey, Data> adapterData;

    private final ReadWriteLock lock;

    public AdapterMonitoringDataCollectorType ( )
    {
        this.adapterData = new ConcurrentHashMap<> ( );
        this.lock = new ReentrantReadWriteLock ( );
    }

    public void addAdapterMonitoringData ( AdapterMonitoringDataType data, Date startDate )
    {

        if (data == null)
        {
            LOG.warn ("Null instance of AdapterMonitoringDataType was attempted to write to the MPL");
            return;
        }
        // The write lock makes the get-or-create step and the attribute merge one unit for callers
        // going through this method, since Data keeps its attributes in a plain HashMap.
        final Lock writeLock = this.lock.writeLock ( );
        writeLock.lock ( );

        try
        {

            final DataKey currentKey = new DataKey (data.getAdapterId ( ), data.getAdapterMessageId ( ));
            Data adapterDataToUpdate = this.adapterData.get (currentKey);
            if (adapterDataToUpdate == null)
            {
                adapterDataToUpdate = new Data ( );
                this.adapterData.put (currentKey, adapterDataToUpdate);
            }
            Map<String, String> adapterAttributes = adapterDataToUpdate.getAttributes ( );
            // Merges rather than replaces: a call with {a=1} followed by one with {a=2, b=3} for
            // the same key leaves {a=2, b=3}, while channel name and start date always take the
            // latest call's values, even null. The incoming attribute map must not be null.
            adapterAttributes.putAll (data.getAdapterMonitoringAttributtes ( ));
            adapterDataToUpdate.setChannelName (data.getChannelName ( ));
            adapterDataToUpdate.setStartDate (startDate);

        }
        finally
        {
            writeLock.unlock ( );
        }

    }

    public void addAdapterData ( Map<DataKey, Data> adapterDataToAdd )
    {
        // Copies entries in without taking the lock, so an existing key's Data is replaced as a
        // whole instead of being merged.
        this.adapterData.putAll (adapterDataToAdd);
    }

    public Map<DataKey, Data> getCollectedAdapterData ( )
    {
        final Lock readLock = this.lock.readLock ( );
        readLock.lock ( );

        try
        {
            // Returns the live map, not a copy; the read lock covers only fetching the reference,
            // so callers iterate and change it outside any lock.
            return this.adapterData;
        }
        finally
        {
            readLock.unlock ( );
        }
    }

    public boolean isEmpty ( )
    {
        final Lock readLock = this.lock.readLock ( );
        readLock.lock ( );

        try
        {
            return this.adapterData.isEmpty ( );
        }
        finally
        {
            readLock.unlock ( );
        }
    }

    public static class DataKey implements Serializable {

        private static final long serialVersionUID = -1862038630610973755L;

        /**
         * Package-private, while adapterMessageId is private; together the two ids form the key's
         * identity in equals and hashCode.
         */
        final String adapterId;

        private final String adapterMessageId;

        public DataKey ( String adapterId, String adapterMessageId )
        {
            this.adapterId = adapterId;
            this.adapterMessageId = adapterMessageId;
        }

        public String getAdapterId ( )
        {
            return adapterId;
        }

        public String getAdapterMessageId ( )
        {
            return adapterMessageId;
        }

        @Override
        public int hashCode ( )
        {
            return Hash.hash (this.adapterId, this.adapterMessageId);
        }

        @Override
        public boolean equals ( Object obj )
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass ( ) != obj.getClass ( ))
            {
                return false;
            }
            DataKey other = (DataKey) obj;
            return Equals.equals (this.adapterId, other.adapterId) &&
                Equals.equals (this.adapterMessageId, other.adapterMessageId);
        }

        @Override
        public String toString ( )
        {
            return "DataKey [adapterId=" + this.adapterId + ", adapterMessageId=" + this.adapterMessageId + "]";
        }

    }

    /**
     * Mutable per-key record filled by addAdapterMonitoringData; it does not override equals or
     * hashCode, so it keeps Object identity semantics.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 7399869430589139437L;

        private String channelName;

        private Date startDate;

        private final Map<String, String> attributes;

        public Data ( )
        {
            this.attributes = new HashMap<> ( );
        }

        /**
         * @return the channelName
         */
        public String getChannelName ( )
        {
            return channelName;
        }

        /**
         * @param channelName
         *            the channelName to set
         */
        public void setChannelName ( String channelName )
        {
            this.channelName = channelName;
        }

        /**
         * @return the startDate
         */
        public Date getStartDate ( )
        {
            return startDate;
        }

        /**
         * @param startDate
         *            the startDate to set
         */
        public void setStartDate ( Date startDate )
        {
            this.startDate = startDate;
        }

        /**
         * @return the attributes
         */
        public Map<String, String> getAttributes ( )
        {
            // Returns the internal map itself; addAdapterMonitoringData merges new attributes into
            // it through this reference.
            return attributes;
        }
    }

    @Override
    public int hashCode ( )
    {
        return Hash.hash (this.adapterData);
    }

    @Override
    public boolean equals ( Object obj )
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass ( ) != obj.getClass ( ))
        {
            return false;
        }
        AdapterMonitoringDataCollectorType other = (AdapterMonitoringDataCollectorType) obj;
        return Equals.equals (this.adapterData, other.adapterData);
    }
}
