/*
 * Holds two values of any types, either may be null, compared and hashed by content through Equals
 * and Hash, so arrays as members compare element-wise.
 */
package com.sap.it.commons.data;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.io.Serializable;

/**
 * An immutable pair of two values.
 */
public class Pair<A, B> implements Serializable {

  private static final long serialVersionUID = 1L;

  private final A first;

  private final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<A, B>(first, second);
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }

  @Override
  public int hashCode() {
    return Hash.hash(first, second);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // instanceof ignores type arguments and admits subclasses, so any Pair holding "a" and 1
    // equals Pair.create("a", 1).
    if (!(obj instanceof Pair)) {
      return false;
    }
    Pair<?, ?> other = (Pair<?, ?>) obj;
    return Equals.equals(first, other.first) && Equals.equals(second, other.second);
  }

  @Override
  public String toString() {
    // A pair of 1 and null prints as (1, null).
    return "(" + first + ", " + second + ")";
  }
}
