/*
 * Interns message processing log keys, so equal (type, name) pairs are handed out as one shared
 * instance held in a weak-valued Guava cache, and callers normally obtain keys through grantKey
 * rather than the constructor. Names longer than 100 characters are cut in the constructor, before
 * equality is ever checked. Serialization writes a proxy whose readResolve goes back through
 * grantKey, so a deserialized key is the cached instance again. Keys order by name, with nameless
 * keys first, then by the type's toString.
 */
package com.sap.it.op.mpl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.tools.StringTools;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentMap;

public final class TypedMessageProcessingLogKey<Type> implements Serializable, Comparable<TypedMessageProcessingLogKey<?>>
{
  private static final long serialVersionUID = 2435625507290481791L;
  /**
   * A 130-character name is stored as its first 100 characters plus "...", 103 characters in all,
   * so two long names sharing those first 100 characters become equal keys.
   */
  private static final int MAX_NAME_SIZE = 100;

  /**
   * Weak values let a key that no caller holds any more be collected and its entry dropped; a
   * later grantKey then creates and caches a new instance.
   */
  private static final Cache<TypedMessageProcessingLogKey<?>,TypedMessageProcessingLogKey<?>> keyCache =
      CacheBuilder.newBuilder().weakValues().build();

  private static final ConcurrentMap<TypedMessageProcessingLogKey<?>,TypedMessageProcessingLogKey<?>> keys =
      keyCache.asMap();

  private final Class<Type> type;
  private final String name;

  TypedMessageProcessingLogKey(Class<Type> type, String name) {
    this.type = type;
    this.name = cutNameIfSizeIsTooLong(name);
  }

  public static <T> TypedMessageProcessingLogKey<T> grantKey(Class<? super T> type) {
    return grantKey(type, null);
  }

  @SuppressWarnings("unchecked")
  public static <T> TypedMessageProcessingLogKey<T> grantKey(Class<? super T> type, String name) {
    TypedMessageProcessingLogKey<T> key = new TypedMessageProcessingLogKey<T>((Class<T>) type, name);
    return grantKey(key);
  }
  
  private static String cutNameIfSizeIsTooLong(String name){
    String trimMessage = "...";
    //if no content is present simply return the name unchanged
    if (StringTools.hasContent(name) == false){
      return name;
    }
    
    //If the name is > MAX_NAME_SIZE the remaining number of chars are replaced with a message
    if (name.length() > MAX_NAME_SIZE){
      name = name.substring(0, MAX_NAME_SIZE) + trimMessage;
    }
    return name;
  }

  static int getCurrentCacheSize() {
    return keys.size();
  }

  // returns the cached instance equal to the given key, caching the key if none exists yet
  static <T> TypedMessageProcessingLogKey<T> grantKey(TypedMessageProcessingLogKey<T> key) {
    @SuppressWarnings("unchecked")
    TypedMessageProcessingLogKey<T> value = (TypedMessageProcessingLogKey<T>) keys.get(key);
    if (value != null) {
      return value;
    }

    // The map key is a fresh copy, so the cache itself holds the returned instance only weakly. If
    // another thread inserted first, its instance wins; otherwise the argument becomes the cached
    // one.
    @SuppressWarnings("unchecked")
    TypedMessageProcessingLogKey<T> existingValue = (TypedMessageProcessingLogKey<T>) keys.putIfAbsent(
        new TypedMessageProcessingLogKey<T>(key.type, key.name),
        key);
    if (existingValue == null) {
      return key;
    }
    return existingValue;
  }

  public Class<Type> getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  private static class ProxyForTypedStringKey implements Serializable {
    private static final long serialVersionUID = -8123640800058736037L;

    private final Class<?> type;
    private final String name;

    ProxyForTypedStringKey(TypedMessageProcessingLogKey<?> t) {
      type = t.getType();
      name = t.getName();
    }

    /**
     * Cutting an already cut name again changes nothing: a stored 103-character name becomes its
     * first 100 characters plus "..." again, which is the same string.
     */
    private Object readResolve() {
      return grantKey(type, name);
    }
  }


  private Object writeReplace() {
    return new ProxyForTypedStringKey(this);
  }


  /**
   * Rejects streams that hold this class directly, so instances come back only through the proxy.
   */
  private void readObject(ObjectInputStream stream) throws InvalidObjectException {
    throw new InvalidObjectException("Invalid serialization class. Serialization proxy required.");
  }


  @Override
  public int compareTo(TypedMessageProcessingLogKey<?> other)
  {
    // Keys without a name sort before keys that have one.
    int res = this.getName() == null ? (other.getName() == null ? 0 : -1)
        : other.getName() == null ? 1 : this.getName().compareTo(other.getName());
    if (res != 0)
      return res;
    return this.getType().toString().compareTo(other.getType().toString()); 
  }

  @Override
  public int hashCode() {
    return Hash.hash(type, name);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TypedMessageProcessingLogKey<?>)) {
      return false;
    }
    TypedMessageProcessingLogKey<?> other = (TypedMessageProcessingLogKey<?>) obj;
    return Equals.equals(type, other.type) && Equals.equals(name, other.name);
  }

}
