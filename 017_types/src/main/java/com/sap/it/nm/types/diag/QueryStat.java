package com.sap.it.nm.types.diag;

import com.sap.it.commons.lang.Equals;
import com.sap.it.nm.types.xml.AtomicIntXmlAdapter;
import com.sap.it.nm.types.xml.AtomicLongXmlAdapter;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Model statistical values of a single query. Except statements and timestamps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryStat implements Serializable, Comparable<QueryStat> {

  @XmlAttribute()
  private String query;

  @XmlAttribute()
  @XmlJavaTypeAdapter(AtomicIntXmlAdapter.class)
  private AtomicInteger count = new AtomicInteger(0);

  @XmlAttribute()
  @XmlJavaTypeAdapter(AtomicLongXmlAdapter.class)
  private AtomicLong traffic = new AtomicLong(0L);

  @XmlAttribute()
  @XmlJavaTypeAdapter(AtomicLongXmlAdapter.class)
  private AtomicLong duration = new AtomicLong(0L);

  public QueryStat() {
  }

  public QueryStat(String query) {
    this.query = query;
  }

  public String getQuery() {
    return query;
  }

  /**
   * Counters are atomic, so single reads need no lock, though the three values may come from
   * different increments.
   */
  public int getCount() {
    return count.get();
  }

  public long getDuration() {
    return duration.get();
  }

  // TODO: use single atomic variable if sum makes sense
  public synchronized void increment(final long traffic, final long duration) {
    this.count.incrementAndGet();
    this.traffic.addAndGet(traffic);
    this.duration.addAndGet(duration);
  }

  public long getTraffic() {
    return traffic.get();
  }

  /**
   * For now, we rely on equality of string values. This means, the caller has to make sure that the query is modeled in an unique way.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof QueryStat)) {
      return false;
    }
    final QueryStat that = (QueryStat) o;
    // Equality and hashing use only the query text, while ordering also uses the counters, so
    // compareTo is not consistent with equals.
    return Equals.equals(query, that.query);
  }

  @Override
  public int hashCode() {
    // Throws NullPointerException when query is null, for example on an instance built with the
    // no-arg constructor and never filled.
    return query.hashCode();
  }

  @Override
  public String toString() {
    // Duration is printed in microseconds.
    return "QueryStat{" +
      "query='" + query + '\'' +
      ", count=" + count +
      ", traffic=" + traffic +
      ", duration=" + duration + "\u03bcs}";
  }

  /**
   * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is less
   * than, equal to, or greater than the specified object.
   * <p/>
   * Direction of these comparisons is intentionally wrong: We want ordering from highest to lowest value.
   *
   * @param o2 the object to be compared.
   * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   * @throws NullPointerException if the specified object is null
   */
  @Override
  public int compareTo(final QueryStat o2) {

    final QueryStat o1 = this;

    // Only the same instance returns 0 here; equal query texts with different counters sort by their counters.
    if (o1 == o2) {
      return 0;

    } else {
      // The other object's value minus this one's sorts larger values first; for example, counts 5
      // and 3 give 3 - 5 = -2, so the 5 comes first. Very large counts can overflow the int
      // difference.
      final int countVariance = o2.getCount() - o1.getCount();
      final long trafficVariance = o2.getTraffic() - o1.getTraffic();
      final long durationVariance = o2.getDuration() - o1.getDuration();

      if (countVariance != 0) {
        return countVariance;

      } else {
        if (trafficVariance != 0) {
          // Long differences are reduced to their sign so the int result cannot be truncated.
          return Long.signum(trafficVariance);

        } else {
          if (durationVariance != 0) {
            return Long.signum(durationVariance);

          } else {
            // we come here if and only if everything else is equal, except the query itself

            // ensure that consistent "not equality" is given, even if everything else is equal:
            // one node sees (distinct) queries "a" and "b" where everything else but the query is the same,
            // an other node sees queries "a", "b" and "c" with the same properties.
            // Combined statistics must contain all queries
            return o2.query.compareTo(o1.query);
          }
        }
      }
    }
  }
}
