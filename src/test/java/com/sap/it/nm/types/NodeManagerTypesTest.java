/*
 * Builds node-manager types with their builders and constructors and checks what a JAXB round
 * trip, a builder copy, a lock renewal or a merge keeps. roundTrip writes an object to XML text
 * and reads it back as the given class, so the result can be compared with the original by equals
 * and field by field. Other tests check copies made from an existing descriptor or node, merged
 * query statistics, and a result state derived from log messages.
 */
package com.sap.it.nm.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.it.cm.x509.constants.KeystoreEntryType;
import com.sap.it.cm.x509.constants.Owner;
import com.sap.it.cm.x509.request.CopyOptions;
import com.sap.it.cm.x509.response.KeystoreEntries;
import com.sap.it.cm.x509.response.KeystoreEntry;
import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.commons.tools.JAXBTools;
import com.sap.it.nm.types.deploy.ArtifactDescriptor;
import com.sap.it.nm.types.deploy.ArtifactState;
import com.sap.it.nm.types.deploy.ArtifactType;
import com.sap.it.nm.types.diag.CumulatedQueryStats;
import com.sap.it.nm.types.diag.QueryStat;
import com.sap.it.nm.types.lock.LockDescriptor;
import com.sap.it.nm.types.lock.LockScope;
import com.sap.it.nm.types.log.LogLevel;
import com.sap.it.nm.types.log.TaskLogMessage;
import com.sap.it.nm.types.metric.BundleStartMetric;
import com.sap.it.nm.types.metric.NodeBundlesMetric;
import com.sap.it.nm.types.msg.ApiMessage;
import com.sap.it.nm.types.node.Node;
import com.sap.it.nm.types.node.NodeBuilder;
import com.sap.it.nm.types.node.NodeState;
import com.sap.it.nm.types.task.TaskDescriptor;
import com.sap.it.nm.types.task.TaskDescriptorBuilder;
import com.sap.it.nm.types.task.TaskFlag;
import com.sap.it.nm.types.task.TaskQueryCriteria;
import com.sap.it.nm.types.task.TaskState;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;

import org.junit.Test;

/**
 * Node-manager types built with their builders and written to and read from XML with JAXB.
 */
public class NodeManagerTypesTest {

	/**
	 * Returns a new object read from the XML of the given one; the class passed in decides the
	 * type JAXB reads.
	 */
	private static <T> T roundTrip(T object, Class<T> type) throws Exception {
		return JAXBTools.deSerialize(type, JAXBTools.serialize(object));
	}

	@Test
	public void nodesAndTasksSurviveXml() throws Exception {
		// The version text 1.2.3.q must appear as a version element and come back unchanged from
		// getVersion, so the qualifier survives.
		Node node = new NodeBuilder("n1", NodeType.IFL, NodeState.LIVE, new Tenant("t1", "tenant"), "acc", "app", "c1")
				.version(new Version("1.2.3.q")).tags(Collections.singleton(new Tag("k", "v")))
				.message(new MessageInstance(ApiMessage.ErrorRestarting, "n1")).build();
		String xml = JAXBTools.serialize(node);
		assertTrue(xml, xml.contains("<version>1.2.3.q</version>"));
		Node read = JAXBTools.deSerialize(Node.class, xml);
		assertEquals(node, read);
		assertEquals("1.2.3.q", read.getVersion());
		assertEquals("t1", read.getTenantId());
		assertEquals(node.getTags(), read.getTags());
		assertEquals(node.getMessageInstance(), read.getMessageInstance());

		TaskDescriptor task = new TaskDescriptorBuilder("task1", "deploy", "n1", TaskState.RUNNING, "t1")
				.taskFlags(EnumSet.of(TaskFlag.SYSTEM)).build();
		TaskDescriptor readTask = roundTrip(task, TaskDescriptor.class);
		assertEquals(task, readTask);
		assertEquals(EnumSet.of(TaskFlag.SYSTEM), readTask.getTaskFlags());
		assertEquals(TaskState.RUNNING, readTask.getState());
	}

	@Test
	public void typesThatOnceFailedSurviveXml() throws Exception {
		// Flag sets must survive XML on query criteria as they do on task descriptors.
		TaskQueryCriteria criteria = new TaskQueryCriteria().taskFlags(EnumSet.of(TaskFlag.REPEATING));
		assertEquals(EnumSet.of(TaskFlag.REPEATING), roundTrip(criteria, TaskQueryCriteria.class).taskFlags());

		BundleStartMetric start = new BundleStartMetric("b1", 1L, 2L, "sym", "task1", "deploy", "ok", "1.0", 7L);
		// The last constructor argument is null; the metric must still be written and read back,
		// with end time 5 and its one bundle start metric intact.
		NodeBundlesMetric metric = new NodeBundlesMetric("m1", "tenant", "profile", "1.0", 1L, 5L,
				new HashSet<>(Arrays.asList(start)), null);
		NodeBundlesMetric readMetric = roundTrip(metric, NodeBundlesMetric.class);
		assertEquals(5L, readMetric.getEndTime());
		BundleStartMetric readStart = readMetric.getBundleStartMetrics().iterator().next();
		assertEquals("task1", readStart.getTaskId());
		assertEquals(7L, readStart.getSize());

		// Owner, source alias and destination alias go in that order; reading back must keep src
		// and dst in their own fields.
		CopyOptions copy = roundTrip(new CopyOptions(Owner.Admin, "src", "dst"), CopyOptions.class);
		assertEquals("dst", copy.getDestinationAlias());
		assertEquals("src", copy.getAlias());

		// KeystoreEntry is filled through setters, and the list read back must equal a list
		// holding the original entry.
		KeystoreEntry entry = new KeystoreEntry();
		entry.setAlias("orders-signing");
		entry.setType(KeystoreEntryType.KeyPair);
		entry.setSerialNumber(BigInteger.valueOf(42));
		entry.setSubjectDN("CN=x");
		entry.setValidNotAfter(new Date(1000L));
		KeystoreEntries entries = roundTrip(new KeystoreEntries(Arrays.asList(entry), "admin", 5L), KeystoreEntries.class);
		assertEquals(Arrays.asList(entry), entries.getKeystoreEntries());
	}

	@Test
	public void derivedDescriptorsLeaveTheirSourceAsItWas() {
		TaskDescriptor task = new TaskDescriptorBuilder("task1", "deploy", "n1", TaskState.RUNNING, "t1")
				.taskFlags(EnumSet.of(TaskFlag.SYSTEM)).build();
		// A builder copy of task with REPEATING set: its flags must be SYSTEM and REPEATING, so
		// taskFlags adds to the copied set, while task itself keeps only SYSTEM.
		TaskDescriptor repeating = new TaskDescriptorBuilder(task).taskFlags(EnumSet.of(TaskFlag.REPEATING)).build();
		assertEquals(EnumSet.of(TaskFlag.SYSTEM, TaskFlag.REPEATING), repeating.getTaskFlags());
		assertEquals(EnumSet.of(TaskFlag.SYSTEM), task.getTaskFlags());

		// getSymbolicName must answer from the tag whose key is Bundle-SymbolicName.
		ArtifactDescriptor artifact = new ArtifactDescriptor("a1", "Orders", "1.0", ArtifactType.BUNDLE, ArtifactState.DEPLOYED,
				"t1", NodeType.IFL, "admin", new Date(1L), Collections.singleton(new Tag("Bundle-SymbolicName", "com.example.orders")));
		assertEquals("com.example.orders", artifact.getSymbolicName());
	}

	@Test
	public void nodeWithoutVersionCopiesWithItsCoordinate() {
		Node node = new NodeBuilder("n1", NodeType.IFL, NodeState.LIVE, new Tenant("t1", "tenant"), "acc", "app", "c1").build();
		assertNull(node.getVersion());
		// Copying a node built without a version must give the empty version's text instead of
		// null, while keeping the node coordinate.
		Node copy = new NodeBuilder(node).build();
		assertEquals(Version.emptyVersion.toString(), copy.getVersion());
		assertEquals(node.getNodeCoordinate(), copy.getNodeCoordinate());
	}

	@Test
	public void renewedLockKeepsItsScopeAndTags() {
		LockDescriptor lock = new LockDescriptor("l1", "deploy", "n1", "t1", new Date(1L), 10L, new Date(1L), "admin",
				LockScope.RUNTIME, Collections.singleton(new Tag("k", "v")));
		// with(20L) must give a lock whose expireAfter is 20 and whose scope and tags match the
		// original.
		LockDescriptor renewed = lock.with(20L);
		assertEquals(20L, renewed.getExpireAfter());
		assertEquals(LockScope.RUNTIME, renewed.getLockScope());
		assertEquals(lock.getTags(), renewed.getTags());
	}

	/**
	 * Returns a statistic for one query whose count is the given count, built by calling increment
	 * that many times.
	 */
	private static QueryStat stat(String query, int count) {
		QueryStat stat = new QueryStat(query);
		for (int i = 0; i < count; i++) {
			stat.increment(1L, 1L);
		}
		return stat;
	}

	@Test
	public void mergedQueryStatsKeepEachQueryOnce() {
		// Four stats are added with select a twice; three entries must remain, and the first one
		// read must have count 5, the value of the first select a stat.
		CumulatedQueryStats stats = new CumulatedQueryStats();
		stats.add(stat("select a", 5));
		stats.add(stat("select b", 3));
		stats.add(stat("select c", 2));
		stats.add(stat("select a", 1));
		assertEquals(3, stats.getQueryStats().size());
		assertEquals(5, stats.getQueryStats().iterator().next().getCount());
	}

	@Test
	public void resultKeepsItsLogMessagesAndMessagesCompareByValue() {
		// A result built from one ERROR message must report ERROR state; messages with equal
		// fields must be equal with equal hash codes, and with(2L) must give a message that
		// differs.
		TaskLogMessage error = new TaskLogMessage("task1", "c1", "ns", LogLevel.ERROR, "failed", 1L);
		Result result = new Result(Arrays.asList(error));
		assertEquals(TaskState.ERROR, result.state());
		assertEquals(Arrays.asList(error), result.logMessages());
		TaskLogMessage same = new TaskLogMessage("task1", "c1", "ns", LogLevel.ERROR, "failed", 1L);
		assertEquals(error, same);
		assertEquals(error.hashCode(), same.hashCode());
		assertTrue(!error.equals(error.with(2L)));
	}
}
