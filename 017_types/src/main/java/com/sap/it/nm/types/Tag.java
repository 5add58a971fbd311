package com.sap.it.nm.types;

import com.sap.it.nm.types.contract.KnowsSize;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.util.SizeUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p> A tag is a key-value pair of attributes that is attached to a Node and can 
 * be used to store, search and filter resources.Additionally tags can be used to
 * manage the data as well. Tags only have metadata and does not have any 
 * functional purpose. </p>
 * 
 * 
 */
@XmlRootElement
public class Tag implements Serializable, Named, Comparable<Tag>, KnowsSize {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The name of the tag.
	 */
	@XmlAttribute
	private final String name;
	
	/**
	 * The value of the tag.
	 */
	@XmlAttribute
	private final String value;
	
	/**
	 * Used only by JAXB; both fields stay null.
	 */
	@SuppressWarnings("unused")
	private Tag() {
	    name = null;
	    value = null;
	}
	
	/**
	 * <p> Construct a tag with the name as value.</p>
	 * @param name the Name of the Tag.
	 * @param value the Value of the Tag.
	 */
	public Tag(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * @return the Name of the Tag.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * <p> Returns the Value of the key.</p>
	 * @return the Value of the key.
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Equality and hashing use only the name, so a Set keeps at most one tag per name regardless
	 * of value. A tag with a null name throws here.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == this) {
			return true;
		}
		if(!(o instanceof Tag)) {
			return false;
		}
		Tag t = (Tag) o;
		return t.name.equals(name);
	}
	
	public String toString() {
		return "["+name+"="+value+"]";
	}
	
	public static Set<Tag> obfuscate(Set<Tag> tags)
	{
      Set<Tag> obfuscated = new HashSet<Tag>();
      final Set<String> obfuscateNames = new HashSet<String>(Arrays.asList(TagNames.OBFUSCATE_TAGS));
      for(Tag t: tags)
      {
          if(obfuscateNames.contains(t.getName()))
          {
              obfuscated.add(new Tag(t.getName(), "****"));
          }
          else
          {
              obfuscated.add(t);
          }
      }
      return obfuscated;
	}
	
	/**
	 * Orders by name alone, which matches equals.
	 */
	@Override
	public int compareTo(Tag other) {
		return name.compareTo(other.name);
	}
	
	@Override
	public long getSize() {
		// Counts the characters of both name and value, for size accounting.
		return SizeUtil.getStringLength(name) + SizeUtil.getStringLength(value);
	}
}
