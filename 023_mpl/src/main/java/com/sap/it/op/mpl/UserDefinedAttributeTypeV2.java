/*
 * Stores user defined attributes as a concurrent map from a name to a concurrent set of values,
 * and creates entries only through grantAttribute. put and putIfAbsent throw, while putAll merges
 * into existing sets. writeReplace serializes a UserDefinedAttributeType copy, and readObject
 * throws.
 */
package com.sap.it.op.mpl;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class represents User Defined Attributes. It is a concurrent map that maps attribute names to a set of values.
 */
public class UserDefinedAttributeTypeV2 extends ConcurrentHashMap<String, Set<String>> {
	/**
	 * The field is transient, but instances are never read back directly.
	 * UserDefinedAttributeType.readResolve builds a new object, whose initializer supplies a fresh
	 * lock.
	 */
	private transient Lock lock = new ReentrantLock();
	
	private static final long serialVersionUID = -8778635851326360591L;
	
	@Override
	public Set<String> put(String key, Set<String> value) {
		throw new UnsupportedOperationException("put is not allowed. Use grantAttribute method instead.");
	}

	@Override
	public Set<String> putIfAbsent(String key, Set<String> value) {
		throw new UnsupportedOperationException("putIfAbsent is not allowed. Use grantAttribute method instead.");

	}

	@Override
	public void putAll(Map<? extends String, ? extends Set<String>> m) {
		Set<String> value;
		for (Map.Entry<? extends String, ? extends Set<String>> entry : m.entrySet())
		{
			// Merges rather than replaces: with {a=[x]} present, putAll of {a=[y]} leaves a=[x,
			// y], because grantAttribute returns the existing set.
			value = grantAttribute(entry.getKey());
			value.addAll(entry.getValue());
		}
	}
	
	public Set<String> grantAttribute(String name) {
		Set<String> value = get(name);
		// Double-checked creation. The unlocked get covers existing names, and the repeat under
		// the lock stops two threads that both saw null from installing different sets.
		if (value == null) 
		{
			try
			{
				lock.lock();
				value = get(name);
				if (value == null) 
				{
					value = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
					// super.put bypasses the overridden put, which throws.
					super.put(name, value);
				}
			}
			finally
			{
				lock.unlock();
			}
			
		}
		return value;
	}
	
	// Serialized in the form of a UserDefinedAttributeType
	@SuppressWarnings("unused")
	private Object writeReplace()
	{
		return new UserDefinedAttributeType(this);
	}
	
	private void readObject(ObjectInputStream ois) throws InvalidObjectException {
		throw new InvalidObjectException("UserDefinedAttributeType is not used for serialization of UserDefinedAttributeTypeV2");
    }
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(256);
		boolean firstKey = true;
		boolean firstValue = true;
		// An English Collator sorts keys and values, so {b=[2, 1], a=[z]} prints as {a=[z], b=[1,
		// 2]} whatever the hash order.
		Collator stringSorter = Collator.getInstance(Locale.ENGLISH);
		SortedSet<String> keys = new TreeSet<>(stringSorter);
		
		keys.addAll(Collections.list(this.keys()));
        builder.append("{");
        for(String key : keys) 
        {
        	if (!firstKey) 
    		{
    			builder.append(", ");                
    		}
    		else
    		{
    			firstKey = false;
    		}
        	builder.append(key).append("=[");
        	SortedSet<String> values = new TreeSet<>(stringSorter);
        	values.addAll((Collection) this.get(key));
        	
        	// firstValue is reset for each key so its value list starts without a leading comma.
        	firstValue = true;
        	for(String value : values)
        	{
        		if (!firstValue) 
	    		{
	    			builder.append(", ");                
	    		}
	    		else
	    		{
	    			firstValue = false;
	    		}
        		builder.append(value);
        	}
        	builder.append("]");
        }
        builder.append("}");        
		return builder.toString();
	}
}
