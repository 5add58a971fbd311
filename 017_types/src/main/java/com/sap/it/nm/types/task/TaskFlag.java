/*
 * Maps task flags to single bits so a flag set can be packed into an int mask and unpacked again.
 */
package com.sap.it.nm.types.task;

import java.util.EnumSet;
import java.util.Set;

public enum TaskFlag {
	REPEATING(0x1), SINGLETON(0x2), SYSTEM(0x4), LIGHTWEIGHT(0x8), DONT_PERSIST_LOGS(0x10);

	public static EnumSet<TaskFlag> fromBitMask(int mask) {
		EnumSet<TaskFlag> flags = EnumSet.noneOf(TaskFlag.class);
		for (TaskFlag flag : TaskFlag.values()) {
			// Unknown bits are ignored; example: mask 0x5 yields REPEATING and SYSTEM.
			if ((mask & flag.flagBit) == flag.flagBit) {
				flags.add(flag);
			}
		}
		return flags;
	}

	public static int toBitMask(Set<TaskFlag> taskFlags) {
		int bitMask = 0;
		for (TaskFlag flag : taskFlags) {
			// Example: {SINGLETON, LIGHTWEIGHT} gives 0x2 | 0x8 = 0xA.
			bitMask |= flag.flagBit;
		}
		return bitMask;
	}

	private int flagBit;

	private TaskFlag(int flagBit) {
		this.flagBit = flagBit;
	}
}
