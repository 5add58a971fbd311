/*
 * Tests the component metadata layer. Metadata that handlers offer before any registry is bound
 * must show up once the registry is bound. CMDUtil parses and builds component ID strings made of
 * segments such as ctype::, cname:: and version::, and compares IDs by version. Edit conditions
 * are evaluated against a map of model values. The two helpers at the end build anonymous
 * condition objects, so the tests need no parsed metadata.
 */
package com.sap.it.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.it.cmd.api.ComponentMetadataManager.ComponentType;
import com.sap.it.cmd.api.metadata.BasicCondition;
import com.sap.it.cmd.api.metadata.ComplexCondition;
import com.sap.it.cmd.api.metadata.Condition;
import com.sap.it.cmd.util.CMDUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CMDTest {

	@Test
	public void metadataOfferedBeforeTheManagerIsRegisteredOnceItIsBound() {
		ComponentMetadataHandler handler = new ComponentMetadataHandler();
		// Binding null first means contributions arrive while no registry is present.
		handler.bindContributors(null);
		CMDHandler cmdHandler = new CMDHandler();
		// The feature supplies a Splitter flow step's metadata as an XML stream.
		cmdHandler.bindCMDFeature(() -> new ByteArrayInputStream(
				"<ComponentMetadata ComponentId=\"ctype::Flowstep/cname::Splitter/version::1.1\"/>".getBytes(StandardCharsets.UTF_8)));
		// The capability provider names a metadata resource path; the sap:Mail adapter ID expected
		// below comes from that resource.
		cmdHandler.bindCapabilityCMDProvider(() -> Collections.singletonList("cmdtest/mail-metadata.xml"));

		ComponentMetadataRegistry registry = new ComponentMetadataRegistry();
		// The registry is bound last, so both pending contributions must be handed to it at this
		// point.
		handler.bindContributors(registry);

		assertEquals(Arrays.asList("ctype::Adapter/cname::sap:Mail/version::1.0.0"), registry.getAllComponentIDs(ComponentType.Adapter, false));
		assertEquals(Arrays.asList("ctype::Flowstep/cname::Splitter/version::1.1"), registry.getAllComponentIDs(ComponentType.Flowstep, false));
	}

	@Test
	public void idsAreParsedBuiltAndComparedByVersion() {
		// The cname value sap:Mail splits into the namespace sap: and the name Mail.
		CMDUtil id = new CMDUtil("ctype::Adapter/cname::sap:Mail/vendor::acme/tp::HTTP/mp::SOAP/direction::Receiver/version::1.0");
		assertEquals("Mail", id.getName());
		assertEquals("sap:", id.getNS());
		assertEquals("acme", id.getVendor());
		// The unique name joins the name and the vendor with an underscore, without the namespace.
		assertEquals("Mail_acme", CMDUtil.getUniqueName(id));
		// Built URIs drop the namespace from cname and order the segments as ctype, cname, vendor,
		// tp, mp, direction, version.
		assertEquals("ctype::Adapter/cname::Mail/vendor::acme/tp::HTTP/mp::SOAP/direction::Receiver/version::1.0",
				CMDUtil.getURIWithVendor("Adapter", "sap:Mail", "HTTP", "SOAP", "Receiver", "1.0", "acme"));

		// Equality treats version 1.0 and 1.0.0 as the same.
		assertEquals(new CMDUtil("ctype::Adapter/cname::Mail/version::1.0"), new CMDUtil("ctype::Adapter/cname::Mail/version::1.0.0"));
		assertFalse(new CMDUtil("ctype::Adapter/cname::Mail/version::1.0").equals(new CMDUtil("ctype::Adapter/cname::Mail/version::1.1")));
		// An ID without a version matches 1.0.0 but not 2.0; the line after 130 shows that the
		// check works in either direction.
		assertTrue(new CMDUtil("ctype::Adapter/cname::Mail").equalsForDefaultVersion(new CMDUtil("ctype::Adapter/cname::Mail/version::1.0.0")));
		assertFalse(new CMDUtil("ctype::Adapter/cname::Mail").equalsForDefaultVersion(new CMDUtil("ctype::Adapter/cname::Mail/version::2.0")));
		assertTrue(new CMDUtil("ctype::Adapter/cname::Mail/version::1.0").equalsForDefaultVersion(new CMDUtil("ctype::Adapter/cname::Mail")));
	}

	@Test
	public void conditionsAreEvaluatedOverTheModelValues() {
		// A basic condition holds when the model value for its key is one of the listed values;
		// here protocol is HTTPS.
		Condition http = basic("protocol", "HTTP", "HTTPS");
		// The model has no $profile.node key, so this condition is false.
		Condition profile = basic("$profile.node", "worker");
		Map<String, String> model = new HashMap<String, String>();
		model.put("protocol", "HTTPS");
		model.put("auth", "none");

		assertTrue(CMDUtil.isEditConditionTrue(model, http));
		assertFalse(CMDUtil.isEditConditionTrue(model, profile));
		assertTrue(CMDUtil.isEditConditionTrue(model, complex(Condition.ConditionType.OrCondition, profile, http)));
		assertFalse(CMDUtil.isEditConditionTrue(model, complex(Condition.ConditionType.AndCondition, profile, http)));
		assertTrue(CMDUtil.isEditConditionTrue(model, complex(Condition.ConditionType.NotCondition, profile)));
		// A Not over the $profile condition counts as server side, and an And over the same
		// condition does not.
		assertTrue(CMDUtil.isConditionServerSide(complex(Condition.ConditionType.NotCondition, profile)));
		assertFalse(CMDUtil.isConditionServerSide(complex(Condition.ConditionType.AndCondition, profile)));
	}

	/**
	 * The returned condition captures key and values and reports them on every call.
	 */
	private static BasicCondition basic(String key, String... values) {
		return new BasicCondition() {
			public ConditionType getConditionType() {
				return ConditionType.BasicCondition;
			}

			public String getAttributeKey() {
				return key;
			}

			public List<String> getValues() {
				return Arrays.asList(values);
			}
		};
	}

	private static ComplexCondition complex(Condition.ConditionType type, Condition... conditions) {
		return new ComplexCondition() {
			public ConditionType getConditionType() {
				return type;
			}

			public List<Condition> getConditions() {
				return Arrays.asList(conditions);
			}
		};
	}
}
