package com.sap.it.ifl.example;

import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationFlowFactory;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.Participant;
import com.sap.it.ifl.api.SequenceFlow;
import com.sap.it.ifl.api.SubProcess;
import com.sap.it.ifl.api.handler.IntegrationFlowFactoryHandler;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The iflow model's example (a start, not a stand-in): reads the iflow file given first, prints its
 * participants, channels, processes, steps with their properties and the sequence flows between
 * them, renames the first step that is not an event and writes the result to the file given second.
 * Usage: IFlowExample in.iflw out.iflw
 */
public class IFlowExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: IFlowExample <in.iflw> <out.iflw>");
			System.exit(2);
		}
		IntegrationFlowFactory factory = new IntegrationFlowFactoryHandler().getIntegrationFlowFactory();
		IntegrationFlow flow;
		try (InputStream in = new FileInputStream(args[0])) {
			flow = factory.getIntegrationFlow(in);
		}
		for (Participant participant : flow.getAllParticipants()) {
			System.out.println("participant " + participant.getId() + " '" + participant.getName() + "' "
					+ participant.getClass().getSimpleName() + " " + new TreeMap<String, String>(participant.getProperties()));
		}
		for (Channel channel : flow.getAllChannels()) {
			System.out.println("channel " + channel.getId() + " '" + channel.getName() + "' "
					+ channel.getSourceFlowElementId() + " -> " + channel.getTargetFlowElementId() + " "
					+ new TreeMap<String, String>(channel.getProperties()));
		}
		FlowStep edited = null;
		for (IntegrationProcess process : flow.getAllProcesses()) {
			System.out.println("process " + process.getId() + " '" + process.getName() + "'");
			FlowStep step = print(process.getAllFlowElements(), "  ");
			edited = edited == null ? step : edited;
		}
		if (edited != null) {
			edited.setName(edited.getName() + " (edited)");
			System.out.println("renamed " + edited.getId() + " to '" + edited.getName() + "'");
		}
		try (InputStream in = new FileInputStream(args[0]);
				InputStream out = factory.updateIntegrationFlow(in, flow)) {
			Files.copy(out, Paths.get(args[1]), StandardCopyOption.REPLACE_EXISTING);
		}
		System.out.println("written " + args[1]);
	}

	/** Prints steps and flows sorted by id; returns the first step that is not an event. */
	private static FlowStep print(List<FlowElement> elements, String indent) {
		Map<String, FlowElement> sorted = new TreeMap<String, FlowElement>();
		for (FlowElement element : elements) {
			sorted.put(element.getId(), element);
		}
		FlowStep first = null;
		for (FlowElement element : sorted.values()) {
			if (element instanceof SequenceFlow) {
				SequenceFlow sequence = (SequenceFlow) element;
				System.out.println(indent + "flow " + sequence.getId() + ": " + sequence.getSourceReference().getId()
						+ " -> " + sequence.getTargetReference().getId());
				continue;
			}
			System.out.println(indent + "step " + element.getId() + " '" + element.getName() + "' "
					+ element.getBPMNType() + "/" + element.getElementType() + " " + new TreeMap<String, String>(element.getProperties()));
			if (element instanceof SubProcess) {
				FlowStep inner = print(((SubProcess) element).getAllFlowElements(), indent + "  ");
				first = first == null ? inner : first;
			} else if (first == null && element.getElementType() != null && !element.getElementType().endsWith("Event")) {
				first = (FlowStep) element;
			}
		}
		return first;
	}
}
