/*
 * Checks the integration-flow model that the iflow job depends on: how persistence handlers are
 * chosen by component URI and version, how flows are read from and written back to their XML, how
 * edits to steps, properties and tables persist, and how the process graph treats its vertices.
 * Flows come from the shared FACTORY and sample files of IFlowJobTest. write(source, flow) gives
 * the saved bytes of a flow, with the bytes it was read from or null for a new flow. Each test
 * reads those bytes back with the factory, or searches them as text, to see what survived.
 */
package com.sap.it.ifl;

import static com.sap.it.ifl.IFlowJobTest.FACTORY;
import static com.sap.it.ifl.IFlowJobTest.in;
import static com.sap.it.ifl.IFlowJobTest.sample;
import static com.sap.it.ifl.IFlowJobTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.Participant;
import com.sap.it.ifl.api.SubProcess;
import com.sap.it.ifl.converter.MultiPropertyTableConverter;
import com.sap.it.ifl.converter.RowCellTablePropertyConverter;
import com.sap.it.ifl.impl.BaseElementImpl;
import com.sap.it.ifl.persistence.HTTPReceiverPersistenceHandler;
import com.sap.it.ifl.persistence.PersistenceHandlerFactory;
import com.sap.it.ifl.persistence.XsltMappingPersistenceHandler;
import com.sap.it.ifl.persistence.XsltMappingPersistenceHandlerV11;
import com.sap.it.ifl.util.ProcessGraphBuilder;
import com.sap.it.ifl.util.graph.CycleDetector;
import com.sap.it.ifl.util.graph.GenericIFlowGraph;
import com.sap.it.ifl.util.graph.Vertex;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** The rules the iflow job rests on. */
public class IFlowRulesTest {

	/**
	 * UTF-8 is used in both directions, so sample bytes can be edited as text with replace and
	 * turned back into bytes for the factory.
	 */
	static String text(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void variantHandlersAreFoundByUriAndVersionRange() {
		// The XSLT mapping variant has two handlers: the test expects 1.0 to give the first, and
		// 1.1 and 2.10 to give the V11 one, while 0.9, a null version and the unregistered Script
		// URI give null.
		String xslt = "ctype::FlowstepVariant/cname::XSLTMapping";
		assertEquals(XsltMappingPersistenceHandler.class, PersistenceHandlerFactory.getPersistenceHandler(xslt, "1.0").getClass());
		assertEquals(XsltMappingPersistenceHandlerV11.class, PersistenceHandlerFactory.getPersistenceHandler(xslt, "1.1").getClass());
		assertEquals(XsltMappingPersistenceHandlerV11.class, PersistenceHandlerFactory.getPersistenceHandler(xslt, "2.10").getClass());
		assertNull(PersistenceHandlerFactory.getPersistenceHandler(xslt, "0.9"));
		assertNull(PersistenceHandlerFactory.getPersistenceHandler(xslt, null));
		assertNull(PersistenceHandlerFactory.getPersistenceHandler("ctype::FlowstepVariant/cname::Script", "1.0"));
		// Adapter URIs carry further segments after the name; the HTTP receiver URI is expected to
		// find its handler at version 1.1.
		assertTrue(PersistenceHandlerFactory.getPersistenceHandler(
				"ctype::AdapterVariant/cname::HTTP/tp::HTTP/mp::None/direction::Receiver", "1.1") instanceof HTTPReceiverPersistenceHandler);
	}

	@Test
	public void factoryWritesTheFlowOfTheGivenStream() throws Exception {
		byte[] router = sample("router.iflw");
		IntegrationFlow routerFlow = FACTORY.getIntegrationFlow(in(router));
		IntegrationFlow sampleFlow = FACTORY.getIntegrationFlow(in(sample("sample.iflw")));
		// Reading sample.iflw after router.iflw with the same factory must leave the router flow's
		// id other than testiflow, so each flow keeps what its own stream held.
		assertNotEquals("testiflow", routerFlow.getId());
		// Writing back into the router bytes and reading again must keep both the gateway step and
		// its diagram shape.
		IntegrationFlow again = FACTORY.getIntegrationFlow(in(write(router, routerFlow)));
		assertNotNull(again.getProcess("Process_1").getFlowStep("ExclusiveGateway_1"));
		assertNotNull(again.getAllDiagrams().get(0).getPlane().getBpmnShape("ExclusiveGateway_1"));
		assertNotNull(sampleFlow.getProcess("Process_1").getFlowStep("CallActivity_1"));
	}

	@Test
	public void newFlowWithTypedParticipantsAndNamedSteps() throws Exception {
		IntegrationFlow flow = FACTORY.createIntegrationFlow();
		Participant shop = flow.addParticipant("Shop", "EndpointSender");
		IntegrationProcess process = flow.addProcess("Orders", "IntegrationProcess");
		flow.addProcessParticipant("Orders", "IntegrationProcess", process);
		// addFlowStep takes the step type, the id and the display name; later lookups such as
		// getFlowStep use the id.
		FlowStep start = process.addFlowStep("StartMessageEvent", "StartEvent_1", "Start");
		start.addNextFlowStep(process.addFlowStep("EndMessageEvent", "EndEvent_1", "End"), "SequenceFlow_1");
		flow.addChannel("HTTPS", "HTTPS", shop.getId(), "StartEvent_1");
		// The flow was never read from a file, so write is given no source bytes.
		byte[] written = write(null, flow);

		// Splitting on the participant start tag gives one piece more than there are tags, so 3
		// pieces means two participant elements: the Shop endpoint and the participant added for
		// the Orders process.
		assertEquals(3, text(written).split("<bpmn2:participant ").length);
		IntegrationFlow again = FACTORY.getIntegrationFlow(in(written));
		assertEquals(2, again.getAllParticipants().size());
		assertEquals("Shop", again.getParticipant(shop.getId()).getName());
		// The participant type passed to addParticipant is stored as the property ifl:type and
		// read back under that key.
		assertEquals("EndpointSender", again.getParticipant(shop.getId()).getProperty("ifl:type"));
		IntegrationProcess orders = again.getProcess(process.getId());
		assertEquals("Orders", orders.getName());
		assertEquals("Start", orders.getFlowStep("StartEvent_1").getName());
		assertEquals("EndEvent_1", orders.getFlowStep("StartEvent_1").getTargetForSequenceId("SequenceFlow_1").getId());
		assertEquals("HTTPS", again.getAllChannels().get(0).getProperty("ComponentType"));
	}

	@Test
	public void participantPropertiesSurviveASave() throws Exception {
		// Edits the sample as text: the empty extension elements gain a transactionHandling
		// property, and the basic-authentication property is replaced by a subject0/issuer0 pair,
		// the flat form of a certificate table.
		String sample = text(sample("sample.iflw"))
				.replace("<bpmn2:extensionElements/>", "<bpmn2:extensionElements><ifl:property><key>transactionHandling</key><value>Required</value></ifl:property></bpmn2:extensionElements>")
				.replace("<key>enableBasicAuthentication</key><value>false</value>", "<key>subject0</key><value>CN=shop</value></ifl:property><ifl:property><key>issuer0</key><value>CN=ca</value>");
		IntegrationFlow flow = FACTORY.getIntegrationFlow(in(bytes(sample)));
		assertEquals("Required", flow.getParticipant("Participant_Process_1").getProperty("transactionHandling"));
		// On load, the flat subject0 and issuer0 keys are read as the first row of the
		// auth.certificates table, with subject0 as its subjectDN.
		assertEquals("CN=shop", flow.getParticipant("Participant_1").getTableProperty("auth.certificates").getTableRows().get(0).get("subjectDN"));
		// The saved text must keep the flat keys and hold no auth.certificates property, so the
		// table goes back out in the form it was read.
		String written = text(write(bytes(sample), flow));
		assertTrue(written.contains("<key>transactionHandling</key><value>Required</value>"));
		assertTrue(written.contains("<key>subject0</key><value>CN=shop</value>"));
		assertFalse(written.contains("auth.certificates"));
	}

	@Test
	public void stepEditsKeepWhatTheyAreGiven() throws Exception {
		IntegrationProcess process = FACTORY.getIntegrationFlow(in(sample("sample.iflw"))).getProcess("Process_1");
		FlowStep step = process.getFlowStep("CallActivity_1");
		Map<String, String> properties = step.getProperties();
		properties.put("bodyType", "expression");
		// OVERWRITE is given the step's own map with one changed key, and getProperty must then
		// return the new value.
		step.setProperties(properties, BaseElement.MODE.OVERWRITE);
		assertEquals("expression", step.getProperty("bodyType"));

		int branches = step.getNextFlowSteps().size();
		FlowStep end8 = process.addFlowStep("EndMessageEvent", "EndEvent_8", "End 8");
		FlowStep end9 = process.addFlowStep("EndMessageEvent", "EndEvent_9", "End 9");
		// Both targets are added with a null sequence id; the count must grow by two, so the
		// second addition does not replace the first.
		step.addNextFlowStep(end8, null);
		step.addNextFlowStep(end9, null);
		assertEquals(branches + 2, step.getNextFlowSteps().size());
	}

	@Test
	public void oldTableFormatsAreRead() throws Exception {
		// In the old header table each HEADER_n key holds one row as name:=:value pairs separated
		// by :; and only :=: splits a pair, so the colons inside urn:key:1 stay in the alias.
		Map<String, String> headers = new MultiPropertyTableConverter("HEADER_", "headers", new String[] { "alias", "id" })
				.toModel(Collections.singletonMap("HEADER_0", "alias:=:urn:key:1:;id:=:r1"));
		// toModel returns the table as one serialized property named headers, which
		// deserializeTable turns back into rows.
		Map<String, String> header = BaseElementImpl.deserializeTable(headers.get("headers")).getTableRows().get(0);
		assertEquals("urn:key:1", header.get("alias"));
		assertEquals("r1", header.get("id"));

		// In the older row/cell XML each row element becomes a table row, and its cells map in
		// order to the given column names, here the single publicKeyAlias.
		Map<String, String> aliases = new RowCellTablePropertyConverter("publicKeyAliases", new String[] { "publicKeyAlias" })
				.toModel(Collections.singletonMap("publicKeyAliases", "<row>\n  <cell>k1</cell>\n</row>\n<row>\n  <cell>k2</cell>\n</row>"));
		List<Map<String, String>> rows = BaseElementImpl.deserializeTable(aliases.get("publicKeyAliases")).getTableRows();
		assertEquals(2, rows.size());
		assertEquals("k2", rows.get(1).get("publicKeyAlias"));
	}

	@Test
	public void deletedStepsAreRemovedWithTheirSequenceFlows() throws Exception {
		byte[] router = sample("router.iflw");
		IntegrationFlow flow = FACTORY.getIntegrationFlow(in(router));
		SubProcess sub = (SubProcess) flow.getProcess("Process_1").getFlowStep("SubProcess_1");
		// The sequence flow to EndEvent_3 is removed before the step itself; after a save and
		// reload neither the step nor SequenceFlow_5 may remain, while the start event stays.
		sub.getFlowStep("StartEvent_3").removeNextFlowStep(sub.getFlowStep("EndEvent_3"));
		sub.deleteFlowStep("EndEvent_3");
		IntegrationFlow again = FACTORY.getIntegrationFlow(in(write(router, flow)));
		SubProcess subAgain = (SubProcess) again.getProcess("Process_1").getFlowStep("SubProcess_1");
		assertNull(subAgain.getFlowElement("EndEvent_3"));
		assertNull(subAgain.getFlowElement("SequenceFlow_5"));
		assertNotNull(subAgain.getFlowStep("StartEvent_3"));

		// a deleted step of the process: no incoming list keeps its sequence flow
		byte[] sample = sample("sample.iflw");
		IntegrationFlow simple = FACTORY.getIntegrationFlow(in(sample));
		IntegrationProcess process = simple.getProcess("Process_1");
		// The start is linked straight to the end first; the check then looks for SequenceFlow_2
		// as element text, the way an incoming or outgoing reference is written.
		process.getFlowStep("StartEvent_2").addNextFlowStep(process.getFlowStep("EndEvent_2"), "SequenceFlow_1");
		process.deleteFlowStep("CallActivity_1");
		assertFalse(text(write(sample, simple)).contains(">SequenceFlow_2<"));
	}

	@Test
	public void sequenceFlowLeavingASubProcessDoesNotAbortTheLoad() throws Exception {
		// Adds a sequence flow from SubProcess_1 to EndEvent_2 after the subprocess; the load must
		// still finish, with five steps and the gateway's SequenceFlow_2 leading to
		// CallActivity_1.
		String router = text(sample("router.iflw")).replace("</bpmn2:subProcess>",
				"</bpmn2:subProcess><bpmn2:sequenceFlow id=\"SequenceFlow_6\" sourceRef=\"SubProcess_1\" targetRef=\"EndEvent_2\"/>");
		IntegrationProcess process = FACTORY.getIntegrationFlow(in(bytes(router))).getProcess("Process_1");
		assertEquals(5, process.getAllFlowSteps().size());
		assertEquals("CallActivity_1", process.getFlowStep("ExclusiveGateway_1").getTargetForSequenceId("SequenceFlow_2").getId());
	}

	@Test
	public void graphVerticesKeepTheirHashAndEdgesTheirDirection() throws Exception {
		IntegrationProcess process = FACTORY.getIntegrationFlow(in(sample("router.iflw"))).getProcess("Process_1");
		// Vertices are collected before cycle detection runs; afterwards every graph vertex must
		// still be found in that hash set, so detection must not change anything a vertex's hash
		// depends on.
		GenericIFlowGraph graph = new ProcessGraphBuilder().getProcessFlowGraph(process);
		Set<Vertex> vertices = new HashSet<Vertex>(graph.getAllVertices());
		new CycleDetector().isCyclic(graph);
		assertTrue(vertices.containsAll(graph.getAllVertices()));
		Vertex start = new Vertex(process.getFlowStep("StartEvent_2"));
		Vertex gateway = new Vertex(process.getFlowStep("ExclusiveGateway_1"));
		// A fresh gateway vertex given an incoming edge from start must point back to that same
		// start object and still equal the graph's gateway vertex, so incoming edges take no part
		// in equality or hash.
		gateway.addIncomingEdge(start);
		assertSame(start, gateway.getIngoingEdges().get(0).getFromVertex());
		assertTrue(vertices.contains(gateway));
	}
}
