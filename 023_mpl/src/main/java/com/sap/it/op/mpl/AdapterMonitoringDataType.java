/*
 * Carries one adapter's monitoring record: adapter id, adapter message id, channel name and a map
 * of free-form attributes. The collector uses the id pair as its key and the channel name as entry
 * data, and merges these attributes into its entry.
 */
package com.sap.it.op.mpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdapterMonitoringDataType implements Serializable {

    private static final long serialVersionUID = -3444999718668663424L;

    private String adapterMessageId;

    private String adapterId;

    private String channelName;

    public AdapterMonitoringDataType ( )
    {
    }

    public AdapterMonitoringDataType ( String adapterId, String adapterMessageId )
    {
        this.adapterId = adapterId;
        this.adapterMessageId = adapterMessageId;
    }

    public String getAdapterId ( )
    {
        return adapterId;
    }

    public void setAdapterId ( String adapterId )
    {
        this.adapterId = adapterId;
    }

    public String getAdapterMessageId ( )
    {
        return adapterMessageId;
    }

    public void setAdapterMessageId ( String adapterMessageId )
    {
        this.adapterMessageId = adapterMessageId;
    }

    public String getChannelName ( )
    {
        return channelName;
    }

    public void setChannelName ( String channelName )
    {
        this.channelName = channelName;
    }

    public Map<String, String> getAdapterMonitoringAttributtes ( )
    {
        return adapterData;
    }

    public void setAdapterMonitoringAttributes ( Map<String, String> adapterData )
    {
        // Keeps the caller's map by reference, so later add calls write into that map; passing
        // null makes the next add call throw a NullPointerException.
        this.adapterData = adapterData;
    }

    private Map<String, String> adapterData = new HashMap<String, String> ( );

    public void addAdapterMonitoringAttributes ( Map<String, String> data )
    {
        // A null map is ignored; keys already present are overwritten by the new values.
        if (data != null)
        {
            this.adapterData.putAll (data);
        }

    }

    public void addAdapterMonitoringAttribute ( String name, String value )
    {
        this.adapterData.put (name, value);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString ( )
    {
        StringBuilder sb = new StringBuilder ( );
        sb.append ("{");
        addNameValuePair (sb, "AdapterId", adapterId);
        sb.append (", ");
        addNameValuePair (sb, "adapterMessageId", adapterMessageId);
        // Attributes follow the two ids in the map's iteration order, which a HashMap does not
        // fix; the channel name is not printed.
        for (String currentKey : adapterData.keySet ( ))
        {
            sb.append (", ");
            addNameValuePair (sb, currentKey, adapterData.get (currentKey));
        }
        sb.append ("}");
        return sb.toString ( );
    }

    /**
     * Add name/value pair to provided {@link StringBuilder}.
     */
    private void addNameValuePair ( StringBuilder sb, String key, String value )
    {
        sb.append (key).append ("=").append (value);
    }
}
