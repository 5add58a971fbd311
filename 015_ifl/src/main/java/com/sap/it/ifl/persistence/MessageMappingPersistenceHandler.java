package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;

/**
 * Persists a flow step and, for message mappings, first rewrites its mapping properties into the
 * project resource layout before the normal persistence runs.
 */
public class MessageMappingPersistenceHandler extends BaseElementPersistenceHandler {

	@Override
	public void handlePersistence(BaseElement baseElement,
			TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {

		if (baseElement != null && tBaseElement != null
				&& baseElement.getProperties() != null) {
			String activityType = baseElement
					.getProperty("activityType");
			String mappingType = baseElement
					.getProperty("mappingType");
			// A missing or empty mappingType is inferred from activityType and the mapping URI.
			if (mappingType == null || mappingType.isEmpty()) {
				mappingType = getMappingTypeFromFlavor(baseElement);
			}
			// Only steps that are both a Mapping activity and a MessageMapping get their mapping
			// properties rewritten; all others pass through unchanged.
			if ("Mapping".equals(activityType)
					&& "MessageMapping".equals(mappingType)) {
				setMappingProperties(baseElement);
			}
		}

		// Perform normal persistence operation
		super.handlePersistence(baseElement, tBaseElement, iflow,
				iflowBPMNModel);
	}

	/**
	 * Method sets mapping properties on the given {@linkplain BaseElement}.
	 * Following properties are set: <li>mappingname</li> <li>mappingpath</li>
	 * <li>mappinguri</li>
	 * 
	 * @param flowStep
	 *            Flow Step for which mapping properties needs to be set
	 */
	private void setMappingProperties(BaseElement flowStep) {

		String mappingpath = flowStep.getProperty("mappingpath");
		if (mappingpath != null && !mappingpath.isEmpty()) {
			// Takes the file name after the last slash, e.g. "a/b/Order.mmap" gives "Order.mmap"
			// and then the name "Order"; a path with no slash is used whole.
			String mappingnameExt = mappingpath.substring(mappingpath
					.lastIndexOf("/") + 1);
			int lastIndex = mappingnameExt.lastIndexOf(".");
			String mappingname = mappingnameExt;
			if (lastIndex != -1) {
				mappingname = mappingnameExt.substring(0, lastIndex);
			}
			flowStep.setProperty("mappingname", mappingname);
			// Overwrites the incoming path, so the stored path never carries the extension.
			flowStep.setProperty("mappingpath", "src/main/resources/mapping/" + mappingname);
			flowStep.setProperty("mappinguri", getMappingUri(flowStep
					.getProperty("activityType"), mappingnameExt));
		}
	}

	/**
	 * Creates Mapping URI
	 * 
	 * @param subActivityType
	 *            Sub Activity Type for which mapping URI needs to be created
	 * @param mappingnameExt
	 *            {@link String}, contains mapping name with extension
	 * @return {@link String}, mapping uri
	 */
	private String getMappingUri(String subActivityType, String mappingnameExt) {

		String mappingUri = null;
		// Any other extension yields null, which is then stored as the mappinguri.
		if (mappingnameExt.endsWith(".mmap")
				|| mappingnameExt.endsWith(".jar")) {
			mappingUri = "dir://mmap/src/main/resources/mapping/"
					+ mappingnameExt;
		}
		return mappingUri;
	}

	/**
	 * Returns mapping type based on the flavor of the mapping
	 * 
	 * @param flowStep
	 *            , {@link BaseElement}, Flow step for which mapping type needs
	 *            to be determined
	 * @return {@link String}, mapping type of the flow step if found, else empty
	 *         string is returned
	 */
	private String getMappingTypeFromFlavor(BaseElement flowStep) {

		String mappingType = "";

		// Starts from activityType, so the result is the activity type itself unless the URI marks
		// a message mapping.
		mappingType = flowStep.getProperty("activityType");
		String mappingURI = flowStep
				.getProperty("mappinguri");

		if (null != mappingURI && !mappingURI.isEmpty()
				&& (mappingURI.endsWith(".mmap")
						|| mappingURI.endsWith(".jar") || mappingURI
						.startsWith("dir://xi_trafo/esr/"))) {

			mappingType = "MessageMapping";
		}

		return mappingType == null ? "" : mappingType;
	}
}
