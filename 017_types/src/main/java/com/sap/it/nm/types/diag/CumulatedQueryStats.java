package com.sap.it.nm.types.diag;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Fields are marshalled directly, so each entry of the set appears as a "queryStat" element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CumulatedQueryStats implements Serializable {

  /**
   * A TreeSet keeps entries ordered by QueryStat.compareTo, highest count first; add keeps each
   * query once.
   */
  @XmlElement(name = "queryStat")
  private Set<QueryStat> queryStats = new TreeSet<QueryStat>();

  @XmlAttribute()
  private long interval;

  public CumulatedQueryStats() {
  }

  /**
   * A null set is ignored and the empty default is kept, so getQueryStats never returns null
   * through this path.
   */
  public CumulatedQueryStats(final Set<QueryStat> queryStats, final long interval) {
    if (queryStats != null) {
      this.queryStats = queryStats;
    }
    this.interval = interval;
  }

  public Set<QueryStat> getQueryStats() {
    return queryStats;
  }

  public void setQueryStats(final Set<QueryStat> queryStats) {
    if (queryStats != null) {
      this.queryStats = queryStats;
    }
  }

  /**
   * Null stats are dropped. Adding a stat whose query is already in the set leaves the set
   * unchanged.
   */
  public void add(final QueryStat stat) {
    if (stat != null && queryStats.stream().noneMatch(stat::equals)) {
      queryStats.add(stat);
    }
  }

  public long getInterval() {
    return interval;
  }

  public void setInterval(final long interval) {
    this.interval = interval;
  }
}
