/*
 * Parses and builds component identifiers made of slash-separated key::value segments, such as
 * ctype::X/cname::Y/version::Z. The constructor splits the id into a map with getAttributeMap and
 * copies the recognised keys into fields, which the getters return. An id naming the PKCS#7
 * splitter, whose name itself contains a slash, takes its name from getAttributeMapForFlowSteps,
 * which cuts the id by position instead. The static getURI builds such an identifier from single
 * values. No method changes the fields after construction, and equals and hashCode compare the
 * parsed fields.
 */
package com.sap.it.ifl.util;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class CMDUtil {
	/**
	 * Splits a namespace prefix from the component name inside a cname value; SEPERATOR is
	 * different, as it splits a key from its value.
	 */
	public static final String NAME_SEPERATOR = ":";
	public static final String COMPONENT_TYPE_KEY = "ctype";
	public static final String COMPONENT_NAME_KEY = "cname";
	public static final String VERSION_KEY = "version";
	public static final String TRANSPORT_PROTOCOL_KEY = "tp";
	public static final String MESSAGE_PROTOCOL_KEY = "mp";
	public static final String DIRECTION_KEY = "direction";

	public static final String RECEIVER = "Receiver";
	public static final String SENDER = "Sender";
	public static final String PKCS7SPLITTER = "PKCS#7/CMS Signature-Content Splitter";

	public static final String EMPTY_STRING = "";
	public static final String FRONT_SLASH = "/";
	public static final String SEPERATOR = "::";

	public enum VariantType {

		AdapterVariant, ActivityVariant, FlowstepVariant, IFlowVariant, FlowElementVariant
	};

	private String id; // id is a valid CMD id. It can be a CMD URI, CMAAS
						// Profile Id, etc.
	private String type; // component type
	private String name; // component name
	private String version;
	private String transProto;
	private String msgProto;
	private String direction;
	/**
	 * The part of cname up to and including its last colon; it stays null when cname has no colon
	 * or when the name comes from the PKCS#7 path.
	 */
	private String ns;

	public CMDUtil(String id) {
		// A null or empty id leaves every field null.
		if (id != null && !id.isEmpty()) {
			this.id = id;
			StringTokenizer tokens = new StringTokenizer(id, "/");
			Map<String, String> values = getAttributeMap(tokens);
			if (values.containsKey("ctype")) {
				this.type = values.get("ctype");
			}

			// For ctype::FlowstepVariant/cname::PKCS#7/CMS Signature-Content
			// Splitter/version::1.0, the tokens would give cname PKCS#7 and drop the token without
			// ::, so the name is taken as the text between /cname:: and /version:: instead.
			if (id.contains(PKCS7SPLITTER)) {
				// The splitter name contains a slash, so the name is read from the flow step attributes
				this.name = getAttributeMapForFlowSteps().get("cname");
			} else if (values.containsKey("cname")) {
				String compName = values.get("cname");

				// Example: cname::abc:Filter gives name Filter and ns abc:, with the colon kept on
				// ns; when there are several colons, only the last one splits.
				if (compName.indexOf(NAME_SEPERATOR) > -1) {
					this.name = compName.substring(compName.lastIndexOf(NAME_SEPERATOR) + 1);
					this.ns = compName.substring(0, compName.lastIndexOf(NAME_SEPERATOR) + 1);
				} else {
					this.name = compName;
				}

			}

			if (values.containsKey("version")) {
				this.version = values.get("version");
			}

			if (values.containsKey("tp")) {
				this.transProto = values.get("tp");
			}
			if ((values.containsKey("mp"))) {
				this.msgProto = values.get("mp");
			}

			if (values.containsKey("version"))
				this.version = values.get("version");
			 if (values.containsKey("direction"))
			 this.direction = values.get("direction");

		}

	}

	/**
	 * @return id
	 */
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

	public String getTranportProtocol() {
		return this.transProto;
	}

	public String getMessageProtocol() {
		return this.msgProto;
	}

	public String getDirection() {
		return this.direction;
	}
	
	public String getNS(){
		return this.ns;
	}

	/**
	 * Adds key::value for each non-null, non-empty argument in the fixed order ctype, cname, tp,
	 * mp, direction, version, joined by a slash; if all are empty the result is an empty string.
	 * Example: (A, B, null, null, Receiver, 1.0) gives
	 * ctype::A/cname::B/direction::Receiver/version::1.0, which the constructor parses back to the
	 * same values.
	 */
	public static String getURI(String type, String name, String transProto, String msgProto, String direction,
			String version) {
		String id;
		id = EMPTY_STRING;

		String value;

		if (type != null && !type.isEmpty()) {
			value = COMPONENT_TYPE_KEY + SEPERATOR + type;
			if (id.isEmpty()) {
				id = value;
			} else {
				id += FRONT_SLASH + value;
			}
		}
		if (name != null && !name.isEmpty()) {

			value = COMPONENT_NAME_KEY + SEPERATOR + name;
			if (id.isEmpty()) {
				id = value;
			} else {
				id += FRONT_SLASH + value;
			}
		}
		if (transProto != null && !transProto.isEmpty()) {
			value = TRANSPORT_PROTOCOL_KEY + SEPERATOR + transProto;
			if (id.isEmpty()) {
				id = value;
			} else {
				id += FRONT_SLASH + value;
			}

		}

		if (msgProto != null && !msgProto.isEmpty()) {
			value = MESSAGE_PROTOCOL_KEY + SEPERATOR + msgProto;
			if (id.isEmpty()) {
				id = value;
			} else {
				id += FRONT_SLASH + value;
			}
		}

		if (direction != null && !direction.isEmpty()) {
			value = DIRECTION_KEY + SEPERATOR + direction;
			if (id.isEmpty()) {
				id = value;
			} else {
				id += FRONT_SLASH + value;
			}
		}

		if (version != null && !version.isEmpty()) {
			value = VERSION_KEY + SEPERATOR + version;
			if (id.isEmpty()) {
				id = value;
			} else {
				id += FRONT_SLASH + value;
			}
		}

		return id;
	}

	/**
	 * private helper method to extract attributes from StringTokenizer and
	 * represent them into Map
	 * 
	 * @param tokens
	 * @return Map<String,String>
	 */
	private Map<String, String> getAttributeMap(StringTokenizer tokens) {

		// Only the first :: in a token splits key from value, tokens without :: are dropped, and a
		// repeated key keeps its last value.
		HashMap<String, String> attributes = new HashMap<String, String>();
		while (tokens.hasMoreTokens()) {

			String token = tokens.nextToken();
			if (token.indexOf("::") > -1) {
				String key = token.substring(0, token.indexOf("::"));
				String value = token.substring(token.indexOf("::") + 2);
				attributes.put(key, value);
			}
		}
		return attributes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// version and ns are left out here and in equals; every compared field is derived from id,
		// so instances built from the same id are equal and have the same hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((direction == null) ? 0 : direction.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((msgProto == null) ? 0 : msgProto.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((transProto == null) ? 0 : transProto.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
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
		if (direction == null) {
			if (other.direction != null)
				return false;
		} else if (!direction.equals(other.direction))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (msgProto == null) {
			if (other.msgProto != null)
				return false;
		} else if (!msgProto.equals(other.msgProto))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (transProto == null) {
			if (other.transProto != null)
				return false;
		} else if (!transProto.equals(other.transProto))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	/**
	 * private helper method to extract attributes from the id and
	 * represent them into Map, This is for Variant of type Activity, Custom MM
	 * FlowStep While extracting
	 * 
	 * @return Map<String,String>
	 */
	private Map<String, String> getAttributeMapForFlowSteps() {
		// Expects id to begin with ctype::. The type is the text after that prefix up to the first
		// slash, or up to the end when there is no slash.
		Map<String, String> attributeMap = new HashMap<String, String>();

		// First lets retrieve the Component Type
		if (this.id.contains(FRONT_SLASH)) {
			attributeMap.put(CMDUtil.COMPONENT_TYPE_KEY, this.id.substring((CMDUtil.COMPONENT_TYPE_KEY + SEPERATOR)
					.length(), (this.id.indexOf(FRONT_SLASH))));
			// cnamePos ends up just past /cname::, and the name runs up to /version:: or to the
			// end, so only ctype, cname and version are read, and any other segments between cname
			// and version stay part of the name.
			int cnamePos = this.id.indexOf(FRONT_SLASH + CMDUtil.COMPONENT_NAME_KEY + SEPERATOR);
			if (cnamePos != -1) {
				cnamePos += (FRONT_SLASH + CMDUtil.COMPONENT_NAME_KEY + SEPERATOR).length();
			}
			int versionPos = this.id.indexOf(FRONT_SLASH + CMDUtil.VERSION_KEY + SEPERATOR);
			if (cnamePos != -1) {
				attributeMap.put(CMDUtil.COMPONENT_NAME_KEY, (versionPos == -1) ? this.id.substring(cnamePos)
						: this.id.substring(cnamePos, versionPos));
			}
			if (versionPos != -1) {
				// The version is everything after /version:: up to the end of the id.
				attributeMap.put(CMDUtil.VERSION_KEY, this.id.substring(
						versionPos + (FRONT_SLASH + CMDUtil.VERSION_KEY + SEPERATOR).length()));
			}
		} else {
			attributeMap.put(CMDUtil.COMPONENT_TYPE_KEY, this.id.substring((CMDUtil.COMPONENT_TYPE_KEY + SEPERATOR)
					.length()));
		}
		return attributeMap;
	}
}
