/*
 * Holds one logged activity: a text label, a start time and an optional stop time, plus two
 * transient flags that are not serialized. The text constructor stamps the start time with the
 * current time, while the no-argument one leaves every field unset. equals and hashCode cover all
 * five fields, and toString renders the text and times with a fixed US-locale pattern.
 */
package com.sap.it.op.mpl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityType implements Serializable {

	private static final long serialVersionUID = 2612645754924479877L;

	private String text;

    private Date startTime;

    private Date stopTime;

    /**
     * Transient, so it reads back as false after deserialization; since equals and hashCode
     * include it, a restored copy matches the original only if this flag was false.
     */
    private transient boolean toBeUpdated = false;

    /**
     * Also transient and also part of equals and hashCode, with the same effect on restored copies
     * as toBeUpdated.
     */
    private transient boolean lastActivityForModelStep = false;

    public ActivityType ( )
    {
    }

    public ActivityType (String text)
    {
        // The start time is taken at construction, so the activity counts as started when it is
        // created; the stop time stays null until set.
        this.startTime = new Date ( );
        this.text = text;
    }

    /**
     * @param text
     *            the text to set
     */
    public void setText ( String text )
    {
        this.text = text;
    }

    /**
     * @return the text
     */
    public String getText ( )
    {
        return text;
    }

    /**
     * @param startTime
     *            the startTime to set
     */
    public void setStartTime ( Date startTime )
    {
        this.startTime = startTime;
    }

    /**
     * @return the startTime
     */
    public Date getStartTime ( )
    {
        return startTime;
    }

    /**
     * @param stopTime
     *            the stopTime to set
     */
    public void setStopTime ( Date stopTime )
    {
        this.stopTime = stopTime;
    }

    /**
     * @return the stopTime
     */
    public Date getStopTime ( )
    {
        return stopTime;
    }

    public boolean isToBeUpdated ( )
    {
        return toBeUpdated;
    }

    public void setToBeUpdated ( boolean toBeUpdated )
    {
        this.toBeUpdated = toBeUpdated;
    }

    public boolean isLastActivityForModelStep ( )
    {
        return lastActivityForModelStep;
    }

    public void setLastActivityForModelStep ( boolean lastActivity )
    {
        this.lastActivityForModelStep = lastActivity;
    }

    @Override
    public int hashCode ( )
    {
        // Uses the same five values as equals, so equal objects get equal hashes; the stored Date
        // objects are mutable, so changing one after the object is placed in a hashed collection
        // changes its hash.
        return Hash.hash (getText ( ), getStartTime ( ), getStopTime ( ), toBeUpdated, lastActivityForModelStep);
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
        ActivityType other = (ActivityType) obj;
        return Equals.equals (getText ( ), other.getText ( )) &&
            Equals.equals (getStartTime ( ), other.getStartTime ( )) &&
            Equals.equals (getStopTime ( ), other.getStopTime ( )) &&
            Equals.equals (isToBeUpdated ( ), other.isToBeUpdated ( )) &&
            Equals.equals (isLastActivityForModelStep ( ), other.isLastActivityForModelStep ( ));
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString ( )
    {
        // A new formatter is built on each call because SimpleDateFormat keeps internal state and
        // is not thread-safe; Locale.US keeps the day and month names in English.
        final SimpleDateFormat dateFormat = new SimpleDateFormat ("EEE MMM dd HH:mm:ss.SSS zzz yyyy", Locale.US);
        StringBuilder sb = new StringBuilder ( );
        sb.append ("{");
        addNameValuePair (sb, "Activity", getText ( ));
        sb.append (", ");
        // A null start time, as left by the no-argument constructor, is shown as null rather than
        // formatted.
        addNameValuePair (sb, "StartTime", getStartTime ( ) == null ? null : dateFormat.format (getStartTime ( )));
        // The stop time is left out entirely while null, so a running activity prints only its
        // Activity and StartTime pairs.
        if (getStopTime ( ) != null)
        {
            sb.append (", ");
            addNameValuePair (sb, "StopTime", dateFormat.format (getStopTime ( )));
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
