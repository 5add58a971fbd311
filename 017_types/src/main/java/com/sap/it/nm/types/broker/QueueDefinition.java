package com.sap.it.nm.types.broker;

import com.sap.it.nm.types.contract.Named;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * Informations about a queue
 * 
 *
 */
public class QueueDefinition implements Named, Serializable {

	private final String name;
	/**
	 * Flags are always held in a private EnumSet copy, so changing the caller's set later has no
	 * effect; getFlags still returns this live set.
	 */
	private final EnumSet<QueueDefinitionFlag> flags = EnumSet.noneOf(QueueDefinitionFlag.class);
	private final long maxSize;

	/**
	 * Default queue definition
	 */
	public QueueDefinition() {
		// The no-argument form has null name, no flags and maxSize -1, unlike the name-only forms,
		// which use 0.
		this(null, (Set<QueueDefinitionFlag>) null, -1L);
	}

	/**
	 * Queue definition with name
	 * 
	 * @param name
	 */
	public QueueDefinition(String name) {
		this(name, EnumSet.noneOf(QueueDefinitionFlag.class));
	}

	/**
	 * Queue definition with flags
	 * 
	 * @param name
	 * @param flags
	 */
	public QueueDefinition(String name, Set<QueueDefinitionFlag> flags) {
		// Without an explicit size, maxSize is 0.
		this(name, flags, 0L);
	}

	/**
	 * Queue defition with max size.
	 * 
	 * @param name
	 * @param maxSize
	 */
	public QueueDefinition(String name, long maxSize) {
		this(name, EnumSet.noneOf(QueueDefinitionFlag.class), maxSize);
	}

	/**
	 * Complete definition
	 * 
	 * @param name
	 * @param flags
	 * @param maxSize
	 */
	public QueueDefinition(String name, Set<QueueDefinitionFlag> flags, long maxSize) {
		super();
		this.name = name;
		// A null flag set is treated as empty rather than failing.
		if (flags != null) {
			this.flags.addAll(flags);
		}
		this.maxSize = maxSize;
	}

	@Override
	public String getName() {
		return name;
	}

	public EnumSet<QueueDefinitionFlag> getFlags() {
		return flags;
	}

	public boolean isSet(QueueDefinitionFlag flag) {
		return flags.contains(flag);
	}

	public long getMaxSize() {
		return maxSize;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("QueueDefinition");
		sb.append("{name='").append(name).append('\'');
		sb.append(", flags=").append(flags);
		sb.append(", maxSize=").append(maxSize);
		sb.append('}');
		return sb.toString();
	}

}
