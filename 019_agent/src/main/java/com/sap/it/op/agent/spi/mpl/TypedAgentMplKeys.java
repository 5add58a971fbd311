package com.sap.it.op.agent.spi.mpl;

import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;

/**
 * Control data keys the agent keeps on a root MPL. This class only holds constants.
 */
public final class TypedAgentMplKeys {

	/**
	 * The private constructor keeps this a holder of constants that is never instantiated.
	 */
	private TypedAgentMplKeys() {}

	/** The configuration the root MPL was created with. */
	public static final TypedMessageProcessingLogKey<MplConfiguration> TK_CONFIGURATION = TypedMessageProcessingLogKey
			.grantKey(MplConfiguration.class, "MplConfiguration");

	public static final TypedMessageProcessingLogKey<Boolean> TK_COMPONENT_REDELIVERY_ENABLED = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "ComponentRedeliveryEnabled");

	public static final TypedMessageProcessingLogKey<Boolean> TK_IS_FROM_AMQP_INBOUND_ENDPOINT = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "IsFromAmqpInboundEndpoint");

	public static final TypedMessageProcessingLogKey<Boolean> TK_IS_FROM_POLICY_ENGINE = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "IsFromPolicyEngine");
}
