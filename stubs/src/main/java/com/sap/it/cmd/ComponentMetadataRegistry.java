// Stand-in for the host's component metadata (CMD) service: a registry that keeps what is
// registered. A metadata document is kept under the ComponentId attribute of its root element. The
// model lookups of the real service (variants, property maps, fixed values) are not here.
package com.sap.it.cmd;

import com.sap.it.cmd.api.ComponentMetadataManager;
import com.sap.it.cmd.api.metadata.ComponentMetadata;
import com.sap.it.cmd.api.metadata.FixedValueGroup;
import com.sap.it.cmd.util.CMDUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;

public class ComponentMetadataRegistry implements ComponentMetadataManager {

	private final Map<String, byte[]> documents = new ConcurrentHashMap<String, byte[]>();

	@Override
	public void registerComponentMetadata(InputStream cmdInputStream) {
		try {
			byte[] document = IOUtils.toByteArray(cmdInputStream);
			String id = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(document)).getDocumentElement().getAttribute("ComponentId");
			if (id.isEmpty()) {
				throw new IllegalArgumentException("Component metadata without ComponentId");
			}
			documents.put(id, document);
		} catch (IOException | org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
			throw new IllegalArgumentException("Unreadable component metadata", e);
		}
	}

	@Override
	@Deprecated
	public void loadComponentMetadata(InputStream cmdInputStream) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerComponentMetadata(String componentId, ComponentMetadata componentMetadata) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean unregisterComponentMetadata(String componentId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getAllComponentIDs(ComponentType componentType, boolean includeVariants) {
		List<String> ids = new ArrayList<String>(documents.keySet());
		for (String id : new ArrayList<String>(ids)) {
			if (componentType != null && !componentType.name().equals(new CMDUtil(id).getType())) {
				ids.remove(id);
			}
		}
		return ids;
	}

	@Override
	public InputStream getContentStream(String contentID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ComponentMetadata getComponent(String componentId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ComponentMetadata> getAllComponents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getAllComponentTypes() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getAllVariantComponentIDs(ComponentType componentType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ComponentMetadata> getComponents(String componentId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ComponentMetadata getComponent(String componentId, String componentType, ComponentType subType, String variantName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ComponentMetadata getComponent(String componentId, String componentType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ComponentMetadata getComponentFromPropMap(Map<String, String> configIds, String componentType, boolean latestOnly) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ComponentMetadata getComponentFromPropMap(Map<String, String> configIds, String componentType, boolean latestOnly,
			boolean sendProcessVariants) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<FixedValueGroup> getFixedValueGroupForAttribute(String elementId, String attributeKey) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ComponentMetadata getComponentMetadataFromStream(InputStream in) {
		throw new UnsupportedOperationException();
	}
}
