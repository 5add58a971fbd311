/*
 * Round-trips a build response through JAXB and checks that task id, logs, state and bundle bytes
 * are read back.
 */
package com.sap.it.gb.commands.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sap.it.nm.types.task.TaskState;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class GBResponseImplTest {

	@Test
	public void responseSurvivesMarshalAndUnmarshal() throws Exception {
		// The byte array passed to the constructor becomes the first bundle.
		GBResponseImpl response = new GBResponseImpl("task-1", new byte[] { 1, 2, 3 });
		// The set call adds its list after the constructor's bundle, which is why the read
		// response holds two bundles, in this order.
		response.setOSGIBundle(Arrays.asList(new byte[] { 4 }));
		response.setTaskLogs("built");
		response.setTaskState(TaskState.SUCCESS);
		JAXBContext context = JAXBContext.newInstance(GBResponseImpl.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(response, xml);

		GBResponseImpl read = (GBResponseImpl) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

		assertEquals("task-1", read.getTaskId());
		assertEquals("built", read.getTaskLogs());
		assertEquals(TaskState.SUCCESS, read.getTaskState());
		assertEquals(2, read.getOSGIBundles().size());
		assertArrayEquals(new byte[] { 1, 2, 3 }, read.getOSGIBundles().get(0));
		assertArrayEquals(new byte[] { 4 }, read.getOSGIBundles().get(1));
	}
}
