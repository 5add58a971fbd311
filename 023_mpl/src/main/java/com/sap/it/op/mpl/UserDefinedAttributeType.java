package com.sap.it.op.mpl;

import java.io.InvalidObjectException;
import java.util.HashMap;
import java.util.Set;

/**
 * This class represents User Defined Attributes. It is a HashMap that maps attribute names to a set of values.
 */
public class UserDefinedAttributeType extends HashMap<String, Set<String>> {
	private static final long serialVersionUID = 2902654783073253190L;
	
	/**
	 * This constructor copies the entries of the V2 map into a plain HashMap so that it can be
	 * written in the older serialized form.
	 */
	public UserDefinedAttributeType(UserDefinedAttributeTypeV2 userDefinedAttributeTypeV2)
	{
		super(userDefinedAttributeTypeV2);
	}
	
	// Replaces the deserialized instance with a UserDefinedAttributeTypeV2
	@SuppressWarnings("unused")
	private Object readResolve() throws InvalidObjectException{
		UserDefinedAttributeTypeV2 newUda = new UserDefinedAttributeTypeV2();
		newUda.putAll(this);
		return newUda;
	}
}
