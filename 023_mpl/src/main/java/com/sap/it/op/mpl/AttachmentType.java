/*
 * Describes one attachment as a map from typed keys to values, with name and URI stored under two
 * fixed keys. Any other key can be added through put and read through get. equals and hashCode
 * look only at name and URI, while toString prints the name followed by the other keys.
 */
package com.sap.it.op.mpl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.op.jutils.io.OverwriteSerialVersionID;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentType implements Serializable, OverwriteSerialVersionID {

    private static final long serialVersionUID = -8348582210909194683L;

    /**
     * Values enter only through put, whose signature ties each value's type to its key's type
     * parameter; the unchecked casts in put and get rely on that.
     */
    private final Map<TypedMessageProcessingLogKey<?>, Object> data = new HashMap<> ( );

    /**
     * Human readable name of the attachment.
     */
    public void setName ( String name )
    {
        put (TypedMessageProcessingLogKeys.TK_ATTACHMENT_NAME, name);
    }

    /**
     * @see {@link #setName(String)}
     */
    public String getName ( )
    {
        return get (TypedMessageProcessingLogKeys.TK_ATTACHMENT_NAME);
    }

    /**
     * Link to the {@link URI} referencing the actual attachment.
     */
    public void setURI ( URI uri )
    {
        put (TypedMessageProcessingLogKeys.TK_ATTACHMENT_URI, uri);
    }

    /**
     * @return {@link #setURI(URI)}
     */
    public URI getURI ( )
    {
        return get (TypedMessageProcessingLogKeys.TK_ATTACHMENT_URI);
    }

    public <T> T put ( TypedMessageProcessingLogKey<T> key, T value )
    {
        // Returns the value previously stored under the key, or null if there was none.
        @SuppressWarnings ("unchecked")
        final T put = (T) data.put (key, value);
        return put;
    }

    @SuppressWarnings ("unchecked")
    public <T> T get ( TypedMessageProcessingLogKey<T> key )
    {
        return (T) data.get (key);
    }

    @Override
    public int hashCode ( )
    {
        // Only name and URI count, so two attachments that differ only in other keys are equal and
        // share a hash.
        return Hash.hash (getName ( ), getURI ( ));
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
        if (obj.getClass ( ) != getClass ( ))
        {
            return false;
        }
        AttachmentType other = (AttachmentType) obj;
        return Equals.equals (getName ( ), other.getName ( )) && Equals.equals (getURI ( ), other.getURI ( ));
    }

    @Override
    public String toString ( )
    {
        StringBuilder sb = new StringBuilder ( );
        sb.append ("{");
        // The name pair is printed even when no name is set, with the value null, since data.get
        // returns null for an absent key.
        addNameValuePair (sb, TypedMessageProcessingLogKeys.TK_ATTACHMENT_NAME);
        // name comes first, remaining non-collection keys follow in their natural order
        final List<TypedMessageProcessingLogKey<?>> keys = new ArrayList<TypedMessageProcessingLogKey<?>> ( );
        for (TypedMessageProcessingLogKey<?> key : data.keySet ( ))
        {
            if (key.equals (TypedMessageProcessingLogKeys.TK_ATTACHMENT_NAME) ||
                Collection.class.isAssignableFrom (key.getType ( )))
            {
                continue;
            }
            keys.add (key);
        }
        Collections.sort (keys);
        for (TypedMessageProcessingLogKey<?> key : keys)
        {
            sb.append (", ");
            addNameValuePair (sb, key);
        }
        sb.append ("}");
        return sb.toString ( );
    }

    /**
     * Add name/value pair to provided {@link StringBuilder}.
     */
    private void addNameValuePair ( StringBuilder sb, TypedMessageProcessingLogKey<?> key )
    {
        sb.append (key.getName ( )).append ("=").append (data.get (key));
    }
}
