/*
 * Parses and builds slash-separated component ids made of key::value segments such as ctype,
 * cname, vendor, tp, mp, direction and version, and evaluates metadata conditions against a
 * component's attribute values. The constructor splits an id into fields once. The getters,
 * getUniqueName, the equality methods and getURLWithOutVersion then read those fields, which
 * nothing in the class changes after construction. The static getURI variants and the nested
 * UriConstructor go the other way: they join the non-empty parts in a fixed order and differ only
 * in where a namespace or vendor ends up. Condition checks recurse through basic, And, Or and Not
 * conditions and never touch instance state.
 */
package com.sap.it.cmd.util;

import com.sap.it.cmd.api.metadata.BasicCondition;
import com.sap.it.cmd.api.metadata.ComplexCondition;
import com.sap.it.cmd.api.metadata.Condition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Utility class for parsing different format of Software Component/Artifact
 * IDs. This utility class is internal for framework used by the Metadata
 * Generator and Model Handler during the metadata enrichment and creating
 * ConfigModel
 * 
 * 
 */

public class CMDUtil {

	public static final String DEFAULT_COMPONENT_VERSION = "1.0";

	/**
	 * Compared ignoring case in getUniqueName: a vendor or namespace equal to it adds no suffix to
	 * the unique name.
	 */
	public static final String DEFAULT_COMPONENT_NAMESPACE = "sap";

	/**
	 * Separates the namespace from the name inside a cname value, as in "acme:HTTP". getUniqueName
	 * also splits namespaces at it.
	 */
	public static final String NAME_SEPERATOR = ":";

	public static final String COMPONENT_TYPE_KEY = "ctype";

	public static final String COMPONENT_NAME_KEY = "cname";

	public static final String VERSION_KEY = "version";

	public static final String TRANSPORT_PROTOCOL_KEY = "tp";

	public static final String MESSAGE_PROTOCOL_KEY = "mp";

	public static final String DIRECTION_KEY = "direction";

	public static final String DUMMY_TRANSLATION_ID = "dummy.translationId";

	public static final String RECEIVER = "Receiver";

	public static final String SENDER = "Sender";

	public static final String DEFAULT_LOCALE = "EN";

	public static final String SUPPORTED_METADATA_VERSION = "2.0";

	public static final String VENDOR_KEY = "vendor";

	public static final String UNDERSCORE = "_";

	public static final String PKCS7SPLITTER = "PKCS#7/CMS Signature-Content Splitter";

	public static final String EMPTY_STRING = "";

	/**
	 * Separates the segments of an id. The constructor tokenizes on it, and the namespace-aware
	 * builders leave out any namespace that contains it.
	 */
	public static final String FRONT_SLASH = "/";

	/**
	 * Separates a segment's key from its value. getAttributeMap splits each segment at the first
	 * occurrence.
	 */
	public static final String SEPERATOR = "::";

	/**
	 * A condition attribute key starting with this prefix makes isConditionServerSide return true.
	 */
	public static final String PROFILE_START_STRING = "$profile.";

	/**
	 * The raw id passed to the constructor, or null when that was null or empty. Equality and
	 * hashing use only whether it is null, never its text.
	 */
	private String id;

	private String type;

	private String name;

	/**
	 * Kept as the raw text. equals and equalsForDefaultVersion compare it through Version rather
	 * than as a string.
	 */
	private String version;

	private String transProto;

	private String msgProto;

	private String direction;

	/**
	 * Namespace part of the cname value, kept with its trailing colon: for "acme:HTTP" it is
	 * "acme:". It is null when the cname has no colon or the id contains the PKCS#7 splitter name.
	 */
	private String ns;

	private String vendor;

	public enum VariantType {
		AdapterVariant, ActivityVariant, FlowstepVariant, IFlowVariant, FlowElementVariant
	};

	/**
	 * With a null or empty id every field stays null. Otherwise segments without "::" are ignored,
	 * and a repeated key keeps its last value. Example:
	 * "ctype::Adapter/cname::acme:HTTP/vendor::v1/version::1.1" yields type "Adapter", name
	 * "HTTP", ns "acme:", vendor "v1" and version "1.1".
	 */
	public CMDUtil(String id) {
		if (id == null || id.isEmpty()) {
		} else {
			this.id = id;

			Map<String, String> values;
			StringTokenizer tokens = new StringTokenizer(id, FRONT_SLASH);
			values = getAttributeMap(tokens);

			if (values.containsKey(COMPONENT_TYPE_KEY)) {
				type = values.get(COMPONENT_TYPE_KEY);
			}

			// the PKCS#7 splitter name contains a slash, so it cannot be split by tokens
			if (id.contains(PKCS7SPLITTER))
				this.name = (getAttributeMapForFlowSteps().get(COMPONENT_NAME_KEY));
			else {
				if (values.containsKey(COMPONENT_NAME_KEY)) {
					String compName = values.get(COMPONENT_NAME_KEY);
					// The split is at the last colon, so "a:b:HTTP" gives name "HTTP" and ns
					// "a:b:".
					if (compName.indexOf(NAME_SEPERATOR) > -1) {
						this.name = compName.substring(compName.lastIndexOf(NAME_SEPERATOR) + 1);
						this.ns = compName.substring(0, compName.lastIndexOf(NAME_SEPERATOR) + 1);
					} else {
						this.name = compName;
					}
				}
			}

			// Vendor, version, protocols and direction come from the token map in both branches,
			// so the PKCS#7 path still picks them up; only the name is taken from the positional
			// parse.
			if (values.containsKey(VENDOR_KEY)) {
				this.vendor = values.get(VENDOR_KEY);
			}

			if (values.containsKey(VERSION_KEY)) {
				this.version = values.get(VERSION_KEY);
			}
			if (values.containsKey(TRANSPORT_PROTOCOL_KEY)) {
				this.transProto = values.get(TRANSPORT_PROTOCOL_KEY);
			}
			if (values.containsKey(MESSAGE_PROTOCOL_KEY)) {
				this.msgProto = values.get(MESSAGE_PROTOCOL_KEY);
			}
			if (values.containsKey(VERSION_KEY)) {
				this.version = values.get(VERSION_KEY);
			}
			if (values.containsKey(DIRECTION_KEY)) {
				this.direction = values.get(DIRECTION_KEY);
			}
		}
	}

	public String getID() {
		return this.id;
	}

	public String getType() {
		return this.type;
	}

	public String getName() {
		return this.name;
	}

	public String getVersion() {
		return this.version;
	}

	public String getVendor() {
		return this.vendor;
	}

	public String getTranportProtocol() {
		return this.transProto;
	}

	public String getMessageProtocol() {
		return this.msgProto;
	}

	public String getDirection() {
		return this.direction;
	}

	public String getNS() {
		return this.ns;
	}

	/**
	 * Evaluates the given condition against the values of the component model.
	 * 
	 * @param componentModelMap
	 *            attribute values of the component model
	 * @param condition
	 *            condition to evaluate
	 * @return true if the condition holds
	 */
	public static boolean isEditConditionTrue(Map<String, String> componentModelMap, Condition condition) {
		// A null condition, or one that is neither basic nor complex, evaluates to false, as does
		// a basic condition whose key is missing from the map.
		return classifyAndEvalCondition(componentModelMap, condition);
	}

	/**
	 * Check if the the String passed needs ConfigModel only in server-side or
	 * in client-side as well.
	 * 
	 * @param condition
	 *            condition
	 * @return true if ConfigModel is only needed in server-side. False,
	 *         otherwise
	 */
	public static boolean isConditionServerSide(Condition condition) {
		// Only two cases count as server-side: a basic condition on a "$profile." key, or a Not
		// that wraps exactly one such basic condition. And and Or return false whatever their
		// children are, so Not(Basic "$profile.x") is true while And(Basic "$profile.x") is false.
		if (condition instanceof BasicCondition) {
			BasicCondition basicCondition = (BasicCondition) condition;
			String conditionKey = basicCondition.getAttributeKey();
			if (conditionKey != null && conditionKey.startsWith(PROFILE_START_STRING)) {
				return true;
			}
		} else if (condition instanceof ComplexCondition) {
			if (Condition.ConditionType.NotCondition.name().equals(condition.getConditionType().name())) {
				ComplexCondition complexCondition = (ComplexCondition) condition;
				if (complexCondition.getConditions() != null && complexCondition.getConditions().size() == 1) {
					if (complexCondition.getConditions().get(0) instanceof BasicCondition) {
						return isConditionServerSide(complexCondition.getConditions().get(0));
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the id with the vendor attribute if a vendor is given, otherwise
	 * with the plain attributes.
	 */
	public static String getURIWithOrWithoutVendor(String type, String name, String transProto, String msgProto,
			String direction, String version, String vendor) {
		// Without a vendor, the vendor value goes to getURI as its namespace; being null or empty
		// there, it adds nothing. Example: ("Adapter","sap:HTTP",null,null,null,"1.0","acme")
		// takes the vendor path and gives "ctype::Adapter/cname::HTTP/vendor::acme/version::1.0".
		if (isNotNullAndNotEmptyString(vendor)) {
			return getURIWithVendor(type, name, transProto, msgProto, direction, version, vendor);
		}
		return getURI(type, name, transProto, msgProto, direction, version, vendor);
	}

	/**
	 * Returns the name alone unless a non-default vendor or namespace qualifies it. Vendor "acme"
	 * gives "HTTP_acme", ns "acme:" with no vendor also gives "HTTP_acme", and vendor "SAP" gives
	 * "HTTP". The namespace is consulted only when the vendor is null or empty, so a default
	 * vendor hides any namespace.
	 */
	public static String getUniqueName(CMDUtil cmdUtil) {
		/*
		 * check for the vendor
		 */
		if (isNotNullAndNotEmptyString(cmdUtil.getVendor())) {
			if (!DEFAULT_COMPONENT_NAMESPACE.equalsIgnoreCase(cmdUtil.getVendor())) {
				return cmdUtil.getName() + UNDERSCORE + cmdUtil.getVendor();
			}
		} else if (isNotNullAndNotEmptyString(cmdUtil.getNS())) {
			// Takes the text before the first colon, so ns "acme:" becomes "acme".
			String nsWithOutColon = cmdUtil.getNS().split(NAME_SEPERATOR)[0];
			if (!DEFAULT_COMPONENT_NAMESPACE.equalsIgnoreCase(nsWithOutColon)) {
				return cmdUtil.getName() + UNDERSCORE + nsWithOutColon;
			}
		}
		return cmdUtil.getName();
	}

	/**
	 * Joins the non-empty parts as type, name, tp, mp, direction, version, each written as
	 * key::value and separated by slashes; no vendor segment is written. The namespace loses one
	 * trailing colon and is prefixed to the name unless it contains a slash. Example:
	 * ("Adapter","HTTP",null,null,"Sender","1.0","acme:") gives
	 * "ctype::Adapter/cname::acme:HTTP/direction::Sender/version::1.0", and all-null parts give an
	 * empty string.
	 */
	public static String getURI(String type, String name, String transProto, String msgProto, String direction,
			String version, String namespace) {
		String value;

		if (namespace != null && namespace.endsWith(":")) { // strip off the
															// trailing ':'
			namespace = namespace.substring(0, namespace.length() - 1);
		}
		String id = EMPTY_STRING;
		if (type != null && !type.isEmpty()) {
			value = COMPONENT_TYPE_KEY + SEPERATOR + type;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}

		if (name != null && !name.isEmpty()) {
			value = COMPONENT_NAME_KEY + SEPERATOR + name;
			if (namespace != null && !(EMPTY_STRING.equals(namespace)) && !namespace.contains(FRONT_SLASH)) {
				/*
				 * namespace is not added when it contains a slash (URL-like
				 * namespace).
				 */
				value = COMPONENT_NAME_KEY + SEPERATOR + namespace + NAME_SEPERATOR + name;
			}
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (transProto != null && !transProto.isEmpty()) {
			value = TRANSPORT_PROTOCOL_KEY + SEPERATOR + transProto;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (msgProto != null && !msgProto.isEmpty()) {
			value = MESSAGE_PROTOCOL_KEY + SEPERATOR + msgProto;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (direction != null && !direction.isEmpty()) {
			value = DIRECTION_KEY + SEPERATOR + direction;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (version != null && !version.isEmpty()) {
			value = VERSION_KEY + SEPERATOR + version;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}

		return id;

	}

	/**
	 * Builds an id from the given parts, without namespace or vendor.
	 */
	public static String getURI(String type, String name, String transProto, String msgProto, String direction,
			String version) {

		String value;
		String id = EMPTY_STRING;
		// Uses the same segment order as the seven-argument form, so both overloads build
		// identical ids when no namespace applies.
		if (type != null && !type.isEmpty()) {
			value = COMPONENT_TYPE_KEY + SEPERATOR + type;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}

		if (name != null && !name.isEmpty()) {
			value = COMPONENT_NAME_KEY + SEPERATOR + name;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (transProto != null && !transProto.isEmpty()) {
			value = TRANSPORT_PROTOCOL_KEY + SEPERATOR + transProto;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (msgProto != null && !msgProto.isEmpty()) {
			value = MESSAGE_PROTOCOL_KEY + SEPERATOR + msgProto;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (direction != null && !direction.isEmpty()) {
			value = DIRECTION_KEY + SEPERATOR + direction;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}
		if (version != null && !version.isEmpty()) {
			value = VERSION_KEY + SEPERATOR + version;
			if (id.isEmpty()) {
				id = value;
			} else {
				id = id + FRONT_SLASH + value;
			}
		}

		return id;

	}

	/**
	 * When a vendor is given, drops everything up to the first colon of the name and writes the
	 * vendor as its own segment after cname. Without a vendor the name is kept whole.
	 */
	public static String getURIWithVendor(String type, String name, String transProto, String msgProto, String direction,
			String version, String vendor) {
		return new UriConstructor().constructURI(type, name, transProto, msgProto, direction, version, vendor);
	}

	/**
	 * When both are given, the vendor wins: the namespace is ignored and the name is written as
	 * passed, colon prefix included. Without a vendor, the namespace is prefixed to the name after
	 * losing one trailing colon, and only if it has no slash.
	 */
	public static String getURIWithVendor(String type, String name, String transProto, String msgProto, String direction,
			String version, String namespace, String vendor) {
		return new UriConstructor().constructURI(type, name, transProto, msgProto, direction, version, namespace,
				vendor);

	}

	/**
	 * Builds an id in which the namespace is written as the vendor attribute.
	 */
	public static String getURIWithNSAsVendor(String type, String name, String transProto, String msgProto,
			String direction, String version, String namespace) {
		// Namespace "acme:" becomes the segment "vendor::acme" after cname. The name itself is
		// unchanged, and a namespace containing a slash is still written.
		return new UriConstructor().getURIWithNSAsVendor(type, name, transProto, msgProto, direction, version,
				namespace);
	}

	/**
	 * Turns the vendor into a name prefix, so vendor "acme" with name "HTTP" gives
	 * "cname::acme:HTTP", and no vendor segment is written.
	 */
	public static String getURIWithVendorAsNS(String type, String name, String transProto, String msgProto,
			String direction, String version, String vendor) {
		return new UriConstructor().getURIWithVendorAsNS(type, name, transProto, msgProto, direction, version, vendor);
	}

	/*
	 * Builds component ids from their parts, with vendor and namespace
	 * handling.
	 */
	private static class UriConstructor {

		private String constructURI(String type, String name, String transProto, String msgProto, String direction,
				String version, String namespace, String vendor) {

			String value;
			String id = EMPTY_STRING;
			if (isNotNullAndNotEmptyString(type)) {
				value = COMPONENT_TYPE_KEY + SEPERATOR + type;
				id = appendFrontSlash(id, value);
			}

			/*
			 * If we already have the vendor, namespace need not be processed
			 */

			if (isNotNullAndNotEmptyString(vendor)) {
				namespace = null;
			}

			if (isNotNullAndNotEmptyString(name)) {
				value = COMPONENT_NAME_KEY + SEPERATOR + name;
				// first preference will be to fill the namespace if passed.
				String withNamespace = apendNamesapceIfRequired(name, namespace);
				// apendNamesapceIfRequired returns null when no namespace applies, and the plain
				// cname value is then kept.
				value = (withNamespace == null) ? value : withNamespace;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(vendor)) {
				value = VENDOR_KEY + SEPERATOR + vendor;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(transProto)) {
				value = TRANSPORT_PROTOCOL_KEY + SEPERATOR + transProto;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(msgProto)) {
				value = MESSAGE_PROTOCOL_KEY + SEPERATOR + msgProto;
				id = appendFrontSlash(id, value);
			}
			if (isNotNullAndNotEmptyString(direction)) {
				value = DIRECTION_KEY + SEPERATOR + direction;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(version)) {
				value = VERSION_KEY + SEPERATOR + version;
				id = appendFrontSlash(id, value);
			}

			return id;
		}

		private String constructURI(String type, String name, String transProto, String msgProto, String direction,
				String version, String vendor) {
			String value;
			String id = EMPTY_STRING;
			if (isNotNullAndNotEmptyString(type)) {
				value = COMPONENT_TYPE_KEY + SEPERATOR + type;
				id = appendFrontSlash(id, value);
			}

			// with a vendor, a namespace prefix in the name is dropped
			if (isNotNullAndNotEmptyString(vendor) && isNotNullAndNotEmptyString(name)) {
				// Cuts at the first colon, unlike the constructor, which splits at the last one:
				// "a:b:HTTP" becomes "b:HTTP" here.
				name = (name.contains(":")) ? name.substring(name.indexOf(":") + 1) : name;
			}

			if (isNotNullAndNotEmptyString(name)) {
				value = COMPONENT_NAME_KEY + SEPERATOR + name;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(vendor)) {
				value = VENDOR_KEY + SEPERATOR + vendor;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(transProto)) {
				value = TRANSPORT_PROTOCOL_KEY + SEPERATOR + transProto;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(msgProto)) {
				value = MESSAGE_PROTOCOL_KEY + SEPERATOR + msgProto;
				id = appendFrontSlash(id, value);
			}
			if (isNotNullAndNotEmptyString(direction)) {
				value = DIRECTION_KEY + SEPERATOR + direction;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(version)) {
				value = VERSION_KEY + SEPERATOR + version;
				id = appendFrontSlash(id, value);
			}

			return id;
		}

		private String getURIWithNSAsVendor(String type, String name, String transProto, String msgProto,
				String direction, String version, String namespace) {
			String value;
			String id = EMPTY_STRING;
			if (isNotNullAndNotEmptyString(type)) {
				value = COMPONENT_TYPE_KEY + SEPERATOR + type;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(name)) {
				value = COMPONENT_NAME_KEY + SEPERATOR + name;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(namespace)) {
				value = VENDOR_KEY + SEPERATOR + removeColonFormNamespace(namespace);
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(transProto)) {
				value = TRANSPORT_PROTOCOL_KEY + SEPERATOR + transProto;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(msgProto)) {
				value = MESSAGE_PROTOCOL_KEY + SEPERATOR + msgProto;
				id = appendFrontSlash(id, value);
			}
			if (isNotNullAndNotEmptyString(direction)) {
				value = DIRECTION_KEY + SEPERATOR + direction;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(version)) {
				value = VERSION_KEY + SEPERATOR + version;
				id = appendFrontSlash(id, value);
			}

			return id;
		}

		private String getURIWithVendorAsNS(String type, String name, String transProto, String msgProto,
				String direction, String version, String vendor) {
			String value;
			String id = EMPTY_STRING;
			if (isNotNullAndNotEmptyString(type)) {
				value = COMPONENT_TYPE_KEY + SEPERATOR + type;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(name)) {
				if (isNotNullAndNotEmptyString(vendor)) {
					name = vendor + ":" + name;
				}
				value = COMPONENT_NAME_KEY + SEPERATOR + name;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(transProto)) {
				value = TRANSPORT_PROTOCOL_KEY + SEPERATOR + transProto;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(msgProto)) {
				value = MESSAGE_PROTOCOL_KEY + SEPERATOR + msgProto;
				id = appendFrontSlash(id, value);
			}
			if (isNotNullAndNotEmptyString(direction)) {
				value = DIRECTION_KEY + SEPERATOR + direction;
				id = appendFrontSlash(id, value);
			}

			if (isNotNullAndNotEmptyString(version)) {
				value = VERSION_KEY + SEPERATOR + version;
				id = appendFrontSlash(id, value);
			}

			return id;

		}

		private String appendFrontSlash(String id, String value) {
			// The first non-empty value is returned without a leading slash, so built ids never
			// start with "/".
			return isNotNullAndNotEmptyString(id) ? id + FRONT_SLASH + value : value;
		}

		private String removeColonFormNamespace(String namespace) {
			if (namespace != null && namespace.endsWith(":")) {
				return namespace.substring(0, namespace.length() - 1);
			}
			return namespace;
		}

		/**
		 * Returns a complete cname segment, or null when the namespace is empty after stripping or
		 * contains a slash.
		 */
		private String apendNamesapceIfRequired(String name, String namespace) {
			namespace = removeColonFormNamespace(namespace);
			if (isNotNullAndNotEmptyString(namespace) && !namespace.contains(FRONT_SLASH)) {
				return COMPONENT_NAME_KEY + SEPERATOR + namespace + NAME_SEPERATOR + name;
			}
			return null;
		}

		private static boolean isNotNullAndNotEmptyString(String name) {
			return name != null && !name.isEmpty();
		}
	}

	/*
	 * private API to get the attribute Map for the given tokens
	 */
	private Map<String, String> getAttributeMap(StringTokenizer tokens) {
		// The key is the text before the first "::" and the value is everything after it, so
		// "cname::a::b" gives value "a::b". Tokens without "::" are dropped, and a repeated key
		// overwrites the earlier entry.
		Map<String, String> attributes = new HashMap<String, String>();
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.indexOf(SEPERATOR) > -1) {
				String key = token.substring(0, token.indexOf(SEPERATOR));
				String value = token.substring(token.indexOf(SEPERATOR) + 2);
				attributes.put(key, value);
			}
		}
		return attributes;
	}

	private static boolean classifyAndEvalCondition(Map<String, String> componentModelMap, Condition condition) {
		boolean result = false;

		if (condition instanceof BasicCondition) { // in case of Basic Condition
			BasicCondition basicCondition = (BasicCondition) condition;
			// Needs a non-null map. The condition holds if the model value exactly equals any
			// listed value; a key absent from the map gives false.
			String modelValue = componentModelMap.get(basicCondition.getAttributeKey());
			if (modelValue != null) {
				for (String value : basicCondition.getValues()) {
					if (modelValue.equals(value)) {
						result = true;
					}
				}
			}
		} else if (condition instanceof ComplexCondition) { // in case of
															// Complex
															// Condition
			ComplexCondition complexCondition = (ComplexCondition) condition;
			switch (complexCondition.getConditionType()) {
			case OrCondition:
				result = evalOrCondition(componentModelMap, complexCondition);
				break;
			case AndCondition:
				result = evalAndCondition(componentModelMap, complexCondition);
				break;
			case NotCondition:
				result = evalNotCondition(componentModelMap, complexCondition);
				break;
			// Condition types other than Or, And and Not leave the result false.
			default:
				break;
			}
		}

		return result;
	}

	/**
	 * Only the first child is negated and any further children are ignored. A null or empty list
	 * gives false, not true.
	 */
	private static boolean evalNotCondition(Map<String, String> componentModelMap, ComplexCondition notCondition) {
		boolean result = false;
		List<Condition> conditions = notCondition.getConditions();
		if (conditions == null || conditions.size() == 0) {
			return result;
		}
		return (!classifyAndEvalCondition(componentModelMap, conditions.get(0)));
	}

	/**
	 * Stops at the first true child; an empty list gives false.
	 */
	private static boolean evalOrCondition(Map<String, String> componentModelMap, ComplexCondition orCondition) {
		boolean result = false;
		List<Condition> condition = orCondition.getConditions();
		for (Condition cond : condition) {
			if (classifyAndEvalCondition(componentModelMap, cond))
				return true;
		}
		return result;
	}

	/**
	 * Stops at the first false child; an empty list gives true, so an empty And always passes.
	 */
	private static boolean evalAndCondition(Map<String, String> componentModelMap, ComplexCondition andCondition) {
		boolean result = true;
		List<Condition> condition = andCondition.getConditions();
		for (Condition cond : condition) {
			if (!classifyAndEvalCondition(componentModelMap, cond))
				return false;
		}
		return result;
	}

	/**
	 * Hashes direction, msgProto, name, transProto and type. The id adds only 0 or 1 for null or
	 * set, and vendor, version and ns are not hashed, so ids differing only in those parts share a
	 * hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((direction == null) ? 0 : direction.hashCode());
		result = prime * result + ((id == null) ? 0 : 1);
		result = prime * result + ((msgProto == null) ? 0 : msgProto.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((transProto == null) ? 0 : transProto.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/**
	 * Compares the parsed parts rather than the id text, so the same parts in a different segment
	 * order are equal. ns is never compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CMDUtil other = (CMDUtil) obj;
		if (!isEqual(direction, other.direction)) {
			return false;
		}
		// Fails only when this id is null and the other's is set; the reverse case is not checked
		// here.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		}

		if (!isEqual(msgProto, other.msgProto)) {
			return false;
		}
		if (!isEqual(name, other.name)) {
			return false;
		}
		if (!isEqual(vendor, other.vendor)) {
			return false;
		}
		if (!isEqual(transProto, other.transProto)) {
			return false;
		}
		if (!isEqual(type, other.type)) {
			return false;
		}
		if (version == null) {
			if (other.version != null) {
				return false;
			}
		} else {
			// Both versions are wrapped in Version and compared with its equals, so the result
			// follows Version's rules rather than plain string equality.
			Version v1 = new Version(version);
			Version v2 = new Version(other.version);
			if (!v1.equals(v2))
				return false;
		}
		return true;
	}

	/**
	 * Compares direction, name, vendor, type and the protocols, ignoring the
	 * version.
	 * 
	 * @param other
	 *            the id to compare with
	 * @return true if all parts except the version are equal
	 */
	public boolean equalsWithoutVersion(CMDUtil other) {
		// Makes the same checks as equals, but never looks at the version.
		if (!isEqual(direction, other.direction)) {
			return false;
		}
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		}

		if (!isEqual(msgProto, other.msgProto)) {
			return false;
		}
		if (!isEqual(name, other.name)) {
			return false;
		}
		if (!isEqual(vendor, other.vendor)) {
			return false;
		}
		if (!isEqual(transProto, other.transProto)) {
			return false;
		}
		if (!isEqual(type, other.type)) {
			return false;
		}
		return true;
	}

	/**
	 * Null-aware string equality: two nulls are equal, while null and a set value are not.
	 */
	private boolean isEqual(String thisObjectPart, String otherObjectPart) {
		if (thisObjectPart == null) {
			if (otherObjectPart != null) {
				return false;
			}

		} else if (!thisObjectPart.equals(otherObjectPart)) {
			return false;
		}

		return true;
	}

	/**
	 * Requires equalsWithoutVersion to hold first. When this version is null, a null other version
	 * matches and a set one must equal Version.defaultVersion. When this version is set, the two
	 * are compared as Version objects.
	 */
	public boolean equalsForDefaultVersion(CMDUtil cmdUtil) {
		if (!equalsWithoutVersion(cmdUtil))
			return false;
		Version v1;
		if (this.version == null) {
			v1 = new Version(cmdUtil.version);
			if (cmdUtil.version != null && !v1.equals(Version.defaultVersion))
				return false;
		} else {
			v1 = new Version(this.version);
			Version v2 = new Version(cmdUtil.version);
			if (!v1.equals(v2))
				return false;
		}
		return true;
	}

	/**
	 * Cuts the id by position rather than by tokens, because the PKCS#7 name contains a slash.
	 * ctype is read from a fixed offset after "ctype::" to the first slash, so the id must begin
	 * with that key. cname runs from after "/cname::" to "/version::" or the end, and version is
	 * everything after "/version::". Example: "ctype::X/cname::PKCS#7/CMS Signature-Content
	 * Splitter/version::1.0" gives cname "PKCS#7/CMS Signature-Content Splitter" and version
	 * "1.0".
	 */
	private Map<String, String> getAttributeMapForFlowSteps() {
		Map<String, String> attributeMap = new HashMap<>();
		if (id.contains(FRONT_SLASH)) {
			attributeMap.put("ctype", id.substring(COMPONENT_TYPE_KEY.length() + "::".length(), id.indexOf("/")));
			int cnamePos = id.indexOf("/cname::");
			if (cnamePos != -1)
				cnamePos += "/cname::".length();
			int versionPos = id.indexOf("/version::");
			if (cnamePos != -1)
				attributeMap.put("cname", versionPos == -1 ? id.substring(cnamePos) : id.substring(cnamePos, versionPos));
			if (versionPos != -1)
				attributeMap.put("version", id.substring(versionPos + "/version::".length()));
		} else {
			attributeMap.put("ctype", id.substring(COMPONENT_TYPE_KEY.length() + "::".length()));
		}
		return attributeMap;
	}

	/**
	 * For a given id string this method will return another id string leaving
	 * out the "version" related portion.
	 * 
	 * 
	 * @param ComponentID
	 *            the id string.
	 * @return id string not containing version related portion.
	 */
	public static String getURLWithOutVersion(String ComponentID) {
		// Parses the id and rebuilds it through the seven-argument getURI with a null version.
		// Segments come out in the standard order and the namespace is kept, but the vendor
		// segment is dropped: "ctype::Adapter/cname::acme:HTTP/vendor::v1/version::1.0" becomes
		// "ctype::Adapter/cname::acme:HTTP".
		CMDUtil originalID = new CMDUtil(ComponentID);
		return CMDUtil.getURI(originalID.getType(), originalID.getName(), originalID.getTranportProtocol(),
				originalID.getMessageProtocol(), originalID.getDirection(), null, originalID.getNS());
	}

	/**
	 * Utility to centralize the Not null and empty string check.
	 * 
	 * @param value
	 *            to be checked
	 * @return <code>true</code> if the input is neither null nor an empty string
	 */

	public static boolean isNotNullAndNotEmptyString(String value) {
		return UriConstructor.isNotNullAndNotEmptyString(value);
	}
}
