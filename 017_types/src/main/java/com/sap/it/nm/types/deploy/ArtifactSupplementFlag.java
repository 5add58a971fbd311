package com.sap.it.nm.types.deploy;

import java.util.EnumSet;
import java.util.Set;

/**
 * This class represents the various flags used to supplement the information
 * returned as part of querying ArtifactDescriptors.
 * 
 * Several flags can be combined into a bit mask.
 */
@Deprecated
public enum ArtifactSupplementFlag {

	/**
	 * General state information. Use a more specific flag instead.
	 */
	@Deprecated
	STATE_INFO(0x00000001),

	/**
	 * Deploy, i.e. semantic state information.
	 */
	DEPLOY_STATE_INFO(0x00000002),

	/**
	 * Runtime state information.
	 */
	RUNTIME_STATE_INFO(0x00000004);

	private int flagBit;

	private ArtifactSupplementFlag(int bit) {
		this.flagBit = bit;
	}
	
	/**
	 * Each flag is added only if all of its bits are set; bits that match no flag are ignored. For
	 * example, mask 0x6 gives DEPLOY_STATE_INFO and RUNTIME_STATE_INFO.
	 */
	public static EnumSet<ArtifactSupplementFlag> fromBitMask(int mask) {
		EnumSet<ArtifactSupplementFlag> flags = EnumSet.noneOf(ArtifactSupplementFlag.class);
		for (ArtifactSupplementFlag flag : ArtifactSupplementFlag.values()) {
			if ( ( mask & flag.flagBit ) == flag.flagBit ) flags.add(flag); 
		}
		return flags;
	}
	
	/**
	 * Opposite of fromBitMask; an empty set gives 0. For example, {STATE_INFO, RUNTIME_STATE_INFO}
	 * gives 0x5.
	 */
	public static int toBitMask(Set<ArtifactSupplementFlag> taskFlags) {
		int bitMask = 0;
		for (ArtifactSupplementFlag flag : taskFlags) bitMask |= flag.flagBit;
		return bitMask;
	}
}
