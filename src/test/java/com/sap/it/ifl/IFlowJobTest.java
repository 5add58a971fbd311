/*
 * Runs the iflow API against the sample files: the shared factory reads a flow into a model, and
 * callers edit it, write it back over the original bytes and read the result again. The helpers
 * wrap bytes in streams, drain streams to bytes, and write a model over the original input. Each
 * test starts from a fresh read of a sample, so edits in one test never reach another.
 */
package com.sap.it.ifl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.Diagram;
import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IFlowLayoutInformation;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationFlowFactory;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.Plane;
import com.sap.it.ifl.api.Shape;
import com.sap.it.ifl.api.SubProcess;
import com.sap.it.ifl.api.handler.IntegrationFlowFactoryHandler;
import com.sap.it.ifl.util.AbstractTraverseListener;
import com.sap.it.ifl.util.IntegrationFlowTraverser;
import com.sap.it.ifl.util.ProcessGraphBuilder;
import com.sap.it.ifl.util.graph.CycleDetector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The iflow job on the shipped sample iflows: read, edit, write, read again; layout; graphs; variant handlers. */
public class IFlowJobTest {

	/**
	 * One factory is shared by every test and helper.
	 */
	static final IntegrationFlowFactory FACTORY = new IntegrationFlowFactoryHandler().getIntegrationFlowFactory();

	static byte[] sample(String name) throws Exception {
		// The path is relative, so tests must run with the working directory at the module root
		// that holds stubs.
		return Files.readAllBytes(Paths.get("stubs/src/main/resources/iflow", name));
	}

	static InputStream in(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	static byte[] bytes(InputStream stream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end; a zero count can only come from an empty buffer, which the
		// 8192-byte buffer rules out.
		for (int n; (n = stream.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] write(byte[] original, IntegrationFlow flow) throws Exception {
		// Passes the original bytes as a stream together with the model, or null when there is no
		// original.
		return bytes(FACTORY.updateIntegrationFlow(original == null ? null : in(original), flow));
	}

	@Test
	public void readEditWriteReadAgain() throws Exception {
		byte[] sample = sample("sample.iflw");
		IntegrationFlow flow = FACTORY.getIntegrationFlow(in(sample));
		IntegrationProcess process = flow.getProcess("Process_1");
		FlowStep enricher = process.getFlowStep("CallActivity_1");
		enricher.setName("Set Order Header");
		enricher.setProperty("bodyType", "constant");
		// a new step between the content modifier and the end, taking over the old sequence id
		FlowStep script = process.addFlowStep("Script", "CallActivity_2", "Run Script");
		script.setProperty("activityType", "Script");
		// Linking the enricher to the new step is what makes SequenceFlow_2 lead to CallActivity_2
		// after the round trip.
		enricher.addNextFlowStep(script, "SequenceFlow_2");
		script.addNextFlowStep(process.getFlowStep("EndEvent_2"), "SequenceFlow_3");
		flow.getAllCollaborations().get(0).setProperty("Description", "edited");
		byte[] written = write(sample, flow);

		// The written XML declares the ifl namespace the reader expects.
		assertTrue(new String(written, StandardCharsets.UTF_8).contains("xmlns:ifl=\"http:///com.sap.ifl.model/Ifl.xsd\""));
		IntegrationFlow again = FACTORY.getIntegrationFlow(in(written));
		IntegrationProcess p = again.getProcess("Process_1");
		assertEquals("Set Order Header", p.getFlowStep("CallActivity_1").getName());
		assertEquals("constant", p.getFlowStep("CallActivity_1").getProperty("bodyType"));
		assertEquals("Run Script", p.getFlowStep("CallActivity_2").getName());
		assertEquals("Script", p.getFlowStep("CallActivity_2").getFlowStepType());
		assertEquals("CallActivity_2", p.getFlowStep("CallActivity_1").getTargetForSequenceId("SequenceFlow_2").getId());
		assertEquals("EndEvent_2", p.getFlowStep("CallActivity_2").getTargetForSequenceId("SequenceFlow_3").getId());
		assertEquals("edited", again.getAllCollaborations().get(0).getProperty("Description"));
		// The edits add no participant or channel, so these counts are the ones the sample holds.
		assertEquals(3, again.getAllParticipants().size());
		assertEquals(2, again.getAllChannels().size());
	}

	@Test
	public void layoutGetAndReplace() throws Exception {
		IFlowLayoutInformation layout = FACTORY.getIFlowLayoutInformation(in(sample("sample.iflw")));
		assertEquals("BPMNDiagram", layout.getDiagramType());
		// the router flow gets the sample's diagram, its process stays
		byte[] replaced = bytes(FACTORY.updateIntegrationFlowLayoutInformation(in(sample("router.iflw")), layout));
		IntegrationFlow flow = FACTORY.getIntegrationFlow(in(replaced));
		Plane plane = flow.getAllDiagrams().get(0).getPlane();
		// CallActivity_1's shape now has the x coordinate from the sample's diagram.
		assertEquals("380.0", plane.getBpmnShape("CallActivity_1").getxCoordinate());
		// The sample's diagram has no shape for the gateway, but the router's process still has
		// the step.
		assertNull(plane.getBpmnShape("ExclusiveGateway_1"));
		assertEquals("ExclusiveGateway", flow.getProcess("Process_1").getFlowStep("ExclusiveGateway_1").getFlowStepType());

		// a diagram marked dirty is written from the model
		Diagram diagram = flow.getAllDiagrams().get(0);
		Shape moved = new Shape("BPMNShape_CallActivity_1", "CallActivity_1");
		// The third argument is the x coordinate: the read-back x is 500.0, not 60.0.
		moved.setCoordinate("60.0", "100.0", "500.0", "136.0");
		diagram.getPlane().addBpmnShape(moved);
		// Without the dirty flag the new shape would not be written from the model.
		diagram.setDirty(true);
		Plane again = FACTORY.getIntegrationFlow(in(write(replaced, flow))).getAllDiagrams().get(0).getPlane();
		assertEquals("500.0", again.getBpmnShape("CallActivity_1").getxCoordinate());
		// The written diagram has four edges, and the first point of SequenceFlow_1 is a dc:Point.
		assertEquals(4, again.getBpmnEdgeList().size());
		assertEquals("dc:Point", again.getBpmnEdge("SequenceFlow_1").getEdgePointList().get(0).getType());
	}

	@Test
	public void graphWalkAndCycleDetection() throws Exception {
		IntegrationProcess process = FACTORY.getIntegrationFlow(in(sample("router.iflw"))).getProcess("Process_1");
		final List<String> visits = new ArrayList<String>();
		final List<String> branchEnds = new ArrayList<String>();
		// The walk starts at the start event and follows outgoing links.
		new IntegrationFlowTraverser().traverse(process.getFlowStep("StartEvent_2"), IntegrationFlowTraverser.Direction.FORWARD,
				new AbstractTraverseListener() {
					@Override
					public void onVisit(FlowElement flowStep) {
						visits.add(flowStep.getId());
					}

					@Override
					public void onBranchEnd(FlowElement flowStep) {
						branchEnds.add(flowStep.getId());
					}
				});
		// Four visits over three distinct ids: one step is visited twice, and the start event
		// itself is not reported.
		assertEquals(4, visits.size());
		assertEquals(new HashSet<String>(Arrays.asList("ExclusiveGateway_1", "CallActivity_1", "EndEvent_2")), new HashSet<String>(visits));
		// The branch-end callback fires twice, each time with MessageFlow_2.
		assertEquals(Arrays.asList("MessageFlow_2", "MessageFlow_2"), branchEnds);

		CycleDetector detector = new CycleDetector();
		assertFalse(detector.isCyclic(new ProcessGraphBuilder().getProcessFlowGraph(process)));
		FlowStep call = process.getFlowStep("CallActivity_1");
		// The back edge from the call to the gateway is added both as a process sequence flow and
		// as a next-step link of the call.
		process.addSequenceFlow("SequenceFlow_9", call, process.getFlowStep("ExclusiveGateway_1"));
		call.addNextFlowStep(process.getFlowStep("ExclusiveGateway_1"), "SequenceFlow_9");
		assertTrue(detector.isCyclic(new ProcessGraphBuilder().getProcessFlowGraph(process)));
		// Either step of the two-step loop may be reported.
		assertTrue(Arrays.asList("ExclusiveGateway_1", "CallActivity_1").contains(detector.getElementInLoop().getFlowStep().getId()));
	}

	@Test
	public void contentModifierFoldsHeaderRows() throws Exception {
		byte[] sample = sample("sample.iflw");
		IntegrationFlow flow = FACTORY.getIntegrationFlow(in(sample));
		FlowStep modifier = flow.getProcess("Process_1").getFlowStep("CallActivity_1");
		// Stored header rows are not exposed as plain properties; they are folded into the
		// headerTable property.
		assertNull(modifier.getProperty("HEADER_0"));
		AttributeTable headers = modifier.getTableProperty("headerTable");
		assertEquals(1, headers.getTableRows().size());
		assertEquals("orderId", headers.getTableRows().get(0).get("Name"));
		assertEquals("/order/id", headers.getTableRows().get(0).get("Value"));

		// Eleven new rows are added to the one from the sample, twelve in all.
		for (int i = 1; i < 12; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("Action", "Create");
			row.put("Name", "source" + i);
			row.put("Type", "constant");
			row.put("Value", "shop");
			headers.addTableRow(row);
		}
		modifier.setTableProperty("headerTable", headers);
		String written = new String(write(sample, flow), StandardCharsets.UTF_8);
		// Each row is written as its own HEADER_n key, with fields as Name:=:value pairs ending in
		// :;.
		assertTrue(written.contains("<key>HEADER_1</key><value>Action:=:Create:;Name:=:source1:;Type:=:constant:;"));
		// The table itself is not written under the headerTable key.
		assertFalse(written.contains("headerTable"));
		IntegrationFlow again = FACTORY.getIntegrationFlow(in(written.getBytes(StandardCharsets.UTF_8)));
		assertEquals(12, again.getProcess("Process_1").getFlowStep("CallActivity_1").getTableProperty("headerTable").getTableRows().size());
		// twelve rows through a plain save: each row keeps its number (HEADER_2 is not the old HEADER_10)
		String plain = new String(write(written.getBytes(StandardCharsets.UTF_8), again), StandardCharsets.UTF_8);
		assertTrue(plain.contains("<key>HEADER_2</key><value>Action:=:Create:;Name:=:source2:;"));
		assertTrue(plain.contains("<key>HEADER_11</key><value>Action:=:Create:;Name:=:source11:;"));
	}

	@Test
	public void routerSaveKeepsBranchOrderAndErrorStartProperty() throws Exception {
		byte[] router = sample("router.iflw");
		IntegrationFlow flow = FACTORY.getIntegrationFlow(in(router));
		IntegrationProcess process = flow.getProcess("Process_1");
		// the high branch now goes straight to the end: its sequence flow is written anew, after the others
		process.getFlowStep("ExclusiveGateway_1").addNextFlowStep(process.getFlowStep("EndEvent_2"), "SequenceFlow_2");
		((SubProcess) process.getFlowStep("SubProcess_1")).getFlowStep("StartEvent_3").setProperty("componentVersion", "1.1");
		// The edited model is written once, then read back and written again without edits.
		byte[] edited = write(router, flow);
		byte[] plain = write(edited, FACTORY.getIntegrationFlow(in(edited)));

		IntegrationProcess again = FACTORY.getIntegrationFlow(in(plain)).getProcess("Process_1");
		FlowStep gateway = again.getFlowStep("ExclusiveGateway_1");
		// The gateway lists SequenceFlow_2 before SequenceFlow_4 after both saves.
		assertEquals(Arrays.asList("SequenceFlow_2", "SequenceFlow_4"), gateway.getOutputSequenceIDList());
		// The condition rows keep the branch order, high before other.
		List<Map<String, String>> conditions = gateway.getTableProperty("conditionTable").getTableRows();
		assertEquals("high", conditions.get(0).get("conditionName"));
		assertEquals("other", conditions.get(1).get("conditionName"));
		assertEquals("1.1", ((SubProcess) again.getFlowStep("SubProcess_1")).getFlowStep("StartEvent_3").getProperty("componentVersion"));
	}
}
