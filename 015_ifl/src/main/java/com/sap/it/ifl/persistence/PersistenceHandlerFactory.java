package com.sap.it.ifl.persistence;

import com.sap.it.ifl.util.CMDUtil;
import com.sap.it.ifl.util.PersistenceIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.spec.bpmn._20100524.model.MessageFlow;
import org.omg.spec.bpmn._20100524.model.Participant;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TEndEvent;
import org.omg.spec.bpmn._20100524.model.TExclusiveGateway;
import org.omg.spec.bpmn._20100524.model.TStartEvent;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistenceHandlerFactory {

	/**
	 * Keyed by exact class, so a subclass of a mapped type does not match and falls back to the
	 * shared base handler.
	 */
	private static Map<Class<? extends TBaseElement>, PersistenceHandler> bpmnPersistenceHandler = new HashMap<Class<? extends TBaseElement>, PersistenceHandler>();

	/**
	 * One shared instance is returned for every unmapped class, so it must not keep per-call
	 * state.
	 */
	private static BaseElementPersistenceHandler baseElementPersistenceHandler = new BaseElementPersistenceHandler();

	/**
	 * Hold the mapping between iFlow element specific activityTypes to the key under which
	 * the same can be stored in the BPMN document, example DBstorage to operation
	 */
	private static Map<String, String> subActivityKeyMap = new HashMap<String, String>();

	/**
	 * The variant handlers of this bundle, keyed by the CMD variant URI without version that
	 * BPMNUtil builds for their step or channel; each entry holds minVersion, maxVersion and the
	 * handler. They answer when no handler service matches, with or without an OSGi framework.
	 */
	private static Map<String, List<Object[]>> variantPersistenceHandler = new HashMap<String, List<Object[]>>();

	private static Logger LOG = LoggerFactory.getLogger(PersistenceHandlerFactory.class);

	static {
		// Every start event goes to the timer handler; it handles timer and error definitions
		// itself and passes anything else to the base handler.
		bpmnPersistenceHandler.put(TStartEvent.class, new StartTimerPersistenceHandler());
		bpmnPersistenceHandler.put(MessageFlow.class, new MessageFlowPersistenceHandler());
		bpmnPersistenceHandler.put(TCollaboration.class, new IFlowPersistenceHandler());
		bpmnPersistenceHandler.put(TExclusiveGateway.class, new GatewayPersistenceHandler());
		bpmnPersistenceHandler.put(TEndEvent.class, new EndEventPersistenceHandler());
		bpmnPersistenceHandler.put(Participant.class, new SystemPersistenceHandler());

		subActivityKeyMap.put("Splitter", "splitType");
		subActivityKeyMap.put("DBstorage", "operation");
		subActivityKeyMap.put("Encoder", "encoderType");
		subActivityKeyMap.put("Decoder", "encoderType");
		subActivityKeyMap.put("Mapping", "mappingType");

		// Flow steps: the name is the activityType, or the value of its sub activity key.
		registerFlowStep("Enricher", "1.0", "*", new ContentModifierPersistenceHandler());
		PersistenceHandler splitter = new SplitterPersistenceHandler();
		for (String splitType : new String[] { "GeneralSplitter", "IteratingSplitter", "Camel", "IDoc", "EDISplitter", CMDUtil.PKCS7SPLITTER }) {
			registerFlowStep(splitType, "1.0", "*", splitter);
		}
		registerFlowStep("XSLTMapping", "1.0", "1.0", new XsltMappingPersistenceHandler());
		registerFlowStep("XSLTMapping", "1.1", "*", new XsltMappingPersistenceHandlerV11());
		registerFlowStep("MessageMapping", "1.0", "*", new MessageMappingPersistenceHandler());
		registerFlowStep("ParallelGateway", "1.0", "*", new MulticastPersistenceHandler());
		registerFlowStep("SequentialMulticast", "1.0", "*", new SequentialMulticastPersistenceHandler());
		registerFlowStep("WriteVariables", "1.0", "*", new WriteVariablesPersistenceHandler());
		registerFlowStep("LoopingProcessCall", "1.0", "*", new LoopingProcessCallPersistenceHandler());
		registerFlowStep("PKCS7Encryptor", "1.0", "*", new PKCS7EncryptorPersistenceHandler());
		registerFlowStep("PKCS7Decryptor", "1.0", "*", new PKCS7DecryptorPersistenceHandler());
		registerFlowStep("PKCS7Signer", "1.0", "*", new PKCS7SignerPersistenceHandler());
		registerFlowStep("PKCS7Verifier", "1.0", "*", new PKCS7VerifierPersistenceHandler());
		registerFlowStep("PGPEncryptor", "1.0", "*", new PGPEncryptorPersistenceHandler());
		registerFlowStep("PGPDecryptor", "1.0", "*", new PGPDecryptorPersistenceHandler());
		registerFlowStep("XMLDigitalSigner", "1.0", "*", new XMLDigitalSignerPersistenceHandler());
		registerFlowStep("XMLDigitalVerifySign", "1.0", "*", new XMLDigitalVerifySignPersistenceHandler());
		registerFlowStep("JsonToXmlConverter", "1.0", "*", new JsonToXmlConverterPersistenceHandler());
		registerFlowStep("XmlToJsonConverter", "1.0", "*", new XmlToJsonConverterPersistenceHandler());
		registerFlowStep("XmlValidator", "1.0", "*", new XMLValidatorPersistenceHandler());
		registerFlowStep("EDIFuncAck", "1.0", "*", new EDIFuncAckPersistenceHandler());
		// Channels: component type, transport protocol, message protocol and direction.
		register(CMDUtil.getURI(CMDUtil.VariantType.AdapterVariant.toString(), "HTTP", "HTTP", "None", "Receiver", null), "1.0", "*", new HTTPReceiverPersistenceHandler());
		register(CMDUtil.getURI(CMDUtil.VariantType.AdapterVariant.toString(), "SFTP", "SFTP", "None", "Sender", null), "1.0", "*", new SFTPSenderPersistenceHandler());
		register(CMDUtil.getURI(CMDUtil.VariantType.AdapterVariant.toString(), "SOAP", "HTTP", "SOAP", "Receiver", null), "1.0", "*", new CxfChannelPersistenceHandler());
	}

	private static void registerFlowStep(String name, String minVersion, String maxVersion, PersistenceHandler handler) {
		register(CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(), name, null, null, null, null), minVersion, maxVersion, handler);
	}

	private static void register(String cmdVariantUriWithOutVersion, String minVersion, String maxVersion, PersistenceHandler handler) {
		if (!variantPersistenceHandler.containsKey(cmdVariantUriWithOutVersion)) {
			variantPersistenceHandler.put(cmdVariantUriWithOutVersion, new ArrayList<Object[]>());
		}
		variantPersistenceHandler.get(cmdVariantUriWithOutVersion).add(new Object[] { minVersion, maxVersion, handler });
	}

	/**
	 * Never returns null: an unmapped or null class gets the base element handler.
	 */
	public static PersistenceHandler getPersistanceHandlerForBPMNElement(Class<?> clazz) {
		PersistenceHandler persistanceHandler = bpmnPersistenceHandler.get(clazz);
		if(persistanceHandler == null) {
			return baseElementPersistenceHandler;
		}

		return persistanceHandler;
	}

	/**
	 * Unlike the other lookups, this returns a new instance on every call.
	 */
	public static PersistenceHandler getPersistanceHandlerForBPMNDiagram() {
		return new BPMNDiagramPersistenceHandler();
	}

	/**
	 * Retrieves the persistence handler service registered with the <code>uri</code> property
	 * matching <code>cmdVariantUriWithOutVersion</code>.
	 *
	 * <p>If several handlers are registered for the same URI, the one whose
	 * <code>minVersion</code>/<code>maxVersion</code> service properties match
	 * <code>componentVersion</code> is returned.</p>
	 *
	 * @param cmdVariantUriWithOutVersion the unversioned CMD variant ID
	 * @param componentVersion the version
	 * <p>When no service matches, or there is no OSGi framework, the variant handlers registered
	 * in this class are searched the same way.</p>
	 *
	 * @return the matching {@link PersistenceHandler}, or null if none is found
	 */
	public static PersistenceHandler getPersistenceHandler(String cmdVariantUriWithOutVersion, String componentVersion) {

		// Returns null for a null or empty URI before any service lookup, so a "(uri=)" filter is
		// never built.
		if (cmdVariantUriWithOutVersion == null || cmdVariantUriWithOutVersion.isEmpty()) {
			LOG.debug("Couldn't fetch persistence hanlder, CMD variant URI is null or empty - " + cmdVariantUriWithOutVersion);
			return null;
		}
		try {
			// Outside an OSGi framework no bundle is found and the method falls through to the
			// registered variant handlers.
			Bundle bundle = FrameworkUtil.getBundle(PersistenceHandlerFactory.class);

			if (bundle != null) {

				BundleContext bundleContext = bundle.getBundleContext();
				if(bundleContext != null) {
					// escape LDAP filter special characters
					String escapedUri = cmdVariantUriWithOutVersion.replace("\\", "\\\\").replace("*", "\\*")
							.replace("(", "\\(").replace(")", "\\)");
					// For example, a URI "a(b)" becomes the filter "(uri=a\(b\))"; without
					// escaping, the parentheses would end the filter early or make it invalid.
					String filter = "(uri=" + escapedUri + ")";
					Collection<ServiceReference<PersistenceHandler>> serviceRefCollection = bundleContext.
							getServiceReferences(PersistenceHandler.class, filter);

					if (serviceRefCollection != null && !serviceRefCollection.isEmpty()) {
						for (ServiceReference<PersistenceHandler> serviceReference : serviceRefCollection) {

							// A missing or empty minVersion defaults to "1.0" and a missing
							// maxVersion to "*", which leaves the upper bound open.
							String minVersion = "1.0";
							if(serviceReference.getProperty("minVersion") != null &&
									!serviceReference.getProperty("minVersion").toString().isEmpty()){
								minVersion = (String)serviceReference.getProperty("minVersion");
							}


							String maxVersion = "*";
							if(serviceReference.getProperty("maxVersion") != null &&
									!serviceReference.getProperty("maxVersion").toString().isEmpty()){
								maxVersion = (String)serviceReference.getProperty("maxVersion");
							}

							// The first reference whose range matches wins, so when ranges overlap
							// the result depends on the order the framework returns references in.
							if(isVersionInRange(cmdVariantUriWithOutVersion, componentVersion, minVersion, maxVersion)){
								return bundleContext.getService(serviceReference);
							}
						}
					}
				} else {
					LOG.debug("BundleContext is null");
				}
			}
		} catch (InvalidSyntaxException e) {
			// Only an invalid filter lands here; it is logged at debug level and null is returned.
			LOG.debug("Persistence handler not registered for URI - " + cmdVariantUriWithOutVersion, e.getMessage());
		}

		List<Object[]> registered = variantPersistenceHandler.get(cmdVariantUriWithOutVersion);
		if (registered != null) {
			for (Object[] entry : registered) {
				if (isVersionInRange(cmdVariantUriWithOutVersion, componentVersion, (String) entry[0], (String) entry[1])) {
					return (PersistenceHandler) entry[2];
				}
			}
		}
		return null;
	}

	/**
	 * Get the target BPMN key for the source IFLow element
	 *
	 * @param activityType, the source IFLow element
	 * @return the target BPMN key
	 */
	public static String getSubActivityKey(String activityType) {
		return subActivityKeyMap.get(activityType);
	}

	/**
	 * Compares an identifier built from the handler's version range with one built from
	 * the component version.
	 *
	 * @return true if both identifiers are equal, otherwise false
	 */
	private static boolean isVersionInRange(String cmdVariantUriWithOutVersion,
			String componentVersion, String minVersion, String maxVersion) {

		// Matching is left entirely to PersistenceIdentifier.equals between the range form and the
		// single-version form.
		PersistenceIdentifier targetComponentIdentifier = new PersistenceIdentifier(cmdVariantUriWithOutVersion, minVersion, maxVersion);
		PersistenceIdentifier sourceComponentIdentifier = new PersistenceIdentifier(cmdVariantUriWithOutVersion, componentVersion);

		return targetComponentIdentifier.equals(sourceComponentIdentifier);
	}

}
