/*
 * Moves the bpmndi:BPMNDiagram layout element between iflow XML content and IFlowLayoutInformation
 * byte arrays using DOM. The update path parses the layout bytes, takes their single diagram
 * element, removes the one already in the iflow document, imports the new one under the root
 * element and serializes the result as a new stream. The extract path requires exactly one diagram
 * element and stores the serialized parsed iflow document as the layout bytes, tagged
 * "BPMNDiagram". Every path that does not return a stream or layout throws
 * InvalidIFlowContentException.
 */
package com.sap.it.ifl.api.impl;

import com.sap.it.ifl.api.IFlowLayoutInformation;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.IFlowLayoutInformationImpl;
import com.sap.it.ifl.util.IOUtils;
import com.sap.it.ifl.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IFlowDiagramStreamHandler {

	private static Logger LOG = LoggerFactory.getLogger(IFlowDiagramStreamHandler.class);

	/**
	 * Returns only after a successful serialization; a null layout, unparsable layout bytes, zero
	 * or several diagram elements, unparsable content or a serialization error all throw.
	 */
	public static InputStream updateIntegrationFlowLayoutInformation(InputStream contentStream,
			IFlowLayoutInformation layout) throws InvalidIFlowContentException {
		/*
		 * Get layout diagram from the given layout information
		 */
		if(layout!=null){
			byte[] layoutByteArray = layout.getLayoutDiagramStream();
			Document diagramDocument =  getLayoutDocument(layoutByteArray);
			if(diagramDocument!=null){
				Node diagramNode = null;
				NodeList digList = diagramDocument.getElementsByTagName("bpmndi:BPMNDiagram");
				// Tag lookup matches the qualified name including the prefix, so a diagram with a
				// different prefix, or several diagrams, leaves diagramNode null and leads to the
				// exception below.
				if(digList!=null && digList.getLength()==1){
					diagramNode =  digList.item(0);
				}
				
				if(diagramNode!=null){
					// The content stream is read only after the layout has proven usable.
					Document iflowDocument = contentStream!=null ? XMLUtil.getXmlDocumentNode(contentStream) : null;
					if(iflowDocument==null){
						LOG.error("Null or Invalid iflow content passed");
						throw new InvalidIFlowContentException("Failed to parse input layout information");
					}
					NodeList diagramElement = iflowDocument.getElementsByTagName("bpmndi:BPMNDiagram");
					// removeChild needs the old diagram to be a direct child of the root element,
					// otherwise DOM throws a DOMException.
					if(diagramElement!=null && diagramElement.getLength()==1){
						iflowDocument.getDocumentElement().removeChild(diagramElement.item(0));
						LOG.info("Removed old nodes");
					}
					// A node from another document cannot be appended directly, so it is
					// deep-copied into iflowDocument first.
					Node resultNode = iflowDocument.importNode(diagramNode,true);
					Node definitionElement = iflowDocument.getDocumentElement();
					if(definitionElement!=null){
						definitionElement.appendChild(resultNode);
					}
					
					try {
						// A serialization failure is reported with the same message as the parse
						// failures.
						return XMLUtil.nodeToInputStream(iflowDocument);
					} catch (TransformerException e) {
						LOG.error("Error occurred during updated iflow serialization",e);
						throw new InvalidIFlowContentException("Failed to parse input layout information",e);
					}
				} else {
					LOG.error("No diagram node in input content to adopt");
					throw new InvalidIFlowContentException("Failed to parse input layout information");
				}
			} else {
				throw new InvalidIFlowContentException("Failed to parse input layout information");
			}
		} else {
			LOG.error("Null or Invalid layout content passed");
			throw new InvalidIFlowContentException("Failed to parse input layout information");
		}
	}

	private static Document getLayoutDocument(byte[] layoutByteArray) {
		InputStream diagramStream = new ByteArrayInputStream(layoutByteArray);
		return XMLUtil.getXmlDocumentNode(diagramStream);
	}

	/**
	 * The stream must parse and hold exactly one diagram element; a null stream, unparsable
	 * content or another count throws.
	 */
	public static IFlowLayoutInformation extractIntegrationFlowLayoutInformation(InputStream contentStream) throws InvalidIFlowContentException {
		if(contentStream!=null){
			Document iflowDocument = XMLUtil.getXmlDocumentNode(contentStream);
			if(iflowDocument!=null){
				NodeList diagramElement = iflowDocument.getElementsByTagName("bpmndi:BPMNDiagram");
				if(diagramElement!=null && diagramElement.getLength()==1){
					try {
						// The whole parsed document is written into the layout bytes;
						// updateIntegrationFlowLayoutInformation later finds the diagram in it by
						// tag name.
						InputStream diagStream = XMLUtil.nodeToInputStream(iflowDocument);
						byte[] digBytes = IOUtils.getByteArray(diagStream);
						IFlowLayoutInformation layout =  new IFlowLayoutInformationImpl();
						layout.setLayoutDiagramType("BPMNDiagram");
						layout.setLayoutDiagramStream(digBytes);
						return layout;
					} catch (Exception e) {
						LOG.error("Error occurred during updated iflow serialization",e);
						throw new InvalidIFlowContentException(
								"Failed to extract layout information from diagram with error - " + e.getMessage(),
								e);
					}
				} else {
					LOG.error("Invalid iflow stream , diagram information is not proper");
					throw new InvalidIFlowContentException("Invalid iflow stream , diagram information is not proper");
				}
			} else {
				LOG.error("Invalid iflow stream , diagram information is not proper");
				throw new InvalidIFlowContentException("Invalid iflow stream , diagram information is not proper");
			}
		} else {
			LOG.error("Null or Invalid layout content passed");
			throw new InvalidIFlowContentException("Failed to parse input layout information");
		}
		
	}

}
