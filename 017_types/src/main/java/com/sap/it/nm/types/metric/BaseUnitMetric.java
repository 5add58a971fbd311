package com.sap.it.nm.types.metric;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The time span of a measured unit of work. Field access is inherited by every metric, so JAXB reads
 * the annotated fields and not the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BaseUnitMetric implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final long startTime;

	@XmlAttribute
	private final long endTime;

	// JAXB compatibility
	protected BaseUnitMetric() {
		// A metric read from XML without one of the attributes keeps 0 for it.
		this(0, 0);
	}

	public BaseUnitMetric(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
