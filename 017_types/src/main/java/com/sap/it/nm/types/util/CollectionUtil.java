/*
 * Static helpers for collections: replacing elements under the collection's lock, building sets,
 * making concurrent sets, copying Dictionary entries into Properties or a Map, and printing a map.
 */
package com.sap.it.nm.types.util;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtil
{
   public static <T> void update(final Collection<T> collection, final T... t) {
      // A null or empty varargs array does nothing; otherwise the work is delegated to the
      // collection overload, whose nested lock on the same object is reentrant.
      if (t != null && t.length > 0) {
         synchronized (collection) {
            update(collection, Arrays.asList(t));
         }
      }
   }

   public static <T> void update(final Collection<T> collection, final Collection<T> t) {
      if (t != null && !t.isEmpty()) {
         synchronized (collection) {
            // Removing first makes an element that equals an existing one replace it instead of
            // being skipped by a set; on a list, all equal occurrences are removed and then one
            // copy is appended.
            collection.removeAll(t);
            collection.addAll(t);
         }
      }
   }

   public static <T> Set<T> asSet(final T... units) {
      if (units != null) {
         // Duplicate arguments collapse into one element, and a null array gives an empty set.
         return new HashSet<T>(Arrays.asList(units));
      } else return new HashSet<T>();
   }

   public static <T> Set<T> newConcurrentSet() {
     // The backing ConcurrentHashMap rejects null elements, and the synchronized wrapper gives
     // callers one lock to hold for iteration or compound steps.
     return Collections.synchronizedSet(Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>()));
   }

   public static <T> Set<T> newConcurrentSet(final Collection<T> collection) {
      // The map is presized to the source collection's size, and null elements in the source make
      // addAll fail.
      final Set<T> concSet = Collections.synchronizedSet(Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>(collection.size())));
      concSet.addAll(collection);
      return concSet;
   }

   public static Properties asProperties(final Dictionary<String, Object> dict) {

      final Enumeration<String> keys = dict.keys();
      final Properties props = new Properties();
      while (keys.hasMoreElements()) {
                  final String k = keys.nextElement();
                  final Object v = dict.get(k);
                  // Only String values are copied; entries with any other value type are dropped.
                  if (v instanceof String) {
                     props.setProperty(k, (String) v);
                  }
                }
      return props;
   }

   public static Map<String, Object> asMap(final Dictionary<String, Object> dict) {
      final Enumeration<String> keys = dict.keys();
      final Map<String, Object> map = new HashMap<String, Object>();
      while (keys.hasMoreElements()) {
         final String k = keys.nextElement();
         final Object v = dict.get(k);
           // Unlike asProperties, every value is copied whatever its type.
           map.put(k, v);
      }
      return map;
   }

   /** Prints each entry as key=value **/
   public static <U,V> void dump(final Map<U,V> map, final PrintWriter out) {
      // Null keys or values are printed as "null" through String.valueOf.
      for(Map.Entry<U,V> entry: map.entrySet()) out.println(String.valueOf(entry.getKey())
              + "=" + String.valueOf(entry.getValue()));
   }
}
