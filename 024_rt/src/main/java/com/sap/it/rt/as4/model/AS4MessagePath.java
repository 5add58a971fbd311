/*
 * Holds slash-separated element paths into an AS4 SOAP envelope, plus the attribute name that
 * carries a party's type. Each path starts at Envelope, has no leading slash and names elements by
 * local name without namespace prefixes. The paths cover the UserMessage party, message-info,
 * collaboration and property elements, and the SignalMessage message-info and Error elements.
 */
package com.sap.it.rt.as4.model;

public class AS4MessagePath {
	public static final String INITIATOR_PARTYID_PATH = "Envelope/Header/Messaging/UserMessage/PartyInfo/From/PartyId";
	public static final String INITIATOR_PARTYROLE_PATH = "Envelope/Header/Messaging/UserMessage/PartyInfo/From/Role";
	/**
	 * This is the same path as the party-id path, because the type is the `type` attribute on that
	 * PartyId element, not a separate element.
	 */
	public static final String INITIATOR_PARTYTYPE_PATH = "Envelope/Header/Messaging/UserMessage/PartyInfo/From/PartyId";
	public static final String INITIATOR_PARTYTYPE_PATH_ATTRIBUTE_NAME = "type";
	public static final String RESPONDER_PARTYID_PATH = "Envelope/Header/Messaging/UserMessage/PartyInfo/To/PartyId";
	public static final String RESPONDER_PARTYROLE_PATH = "Envelope/Header/Messaging/UserMessage/PartyInfo/To/Role";
	public static final String RESPONDER_PARTYTYPE_PATH = "Envelope/Header/Messaging/UserMessage/PartyInfo/To/PartyId";
	public static final String RESPONDER_PARTYTYPE_PATH_ATTRIBUTE_NAME = "type";
	public static final String USER_MESSAGE_MESSAGE_ID_PATH = "Envelope/Header/Messaging/UserMessage/MessageInfo/MessageId";
	/**
	 * RefToMessageId exists under both UserMessage and SignalMessage, so the path has to match the
	 * kind of message being read.
	 */
	public static final String USER_MESSAGE_REF_TO_MESSAGE_ID_PATH = "Envelope/Header/Messaging/UserMessage/MessageInfo/RefToMessageId";
	public static final String SIGNAL_MESSAGE_MESSAGE_ID_PATH = "Envelope/Header/Messaging/SignalMessage/MessageInfo/MessageId";
	public static final String SIGNAL_MESSAGE_REF_TO_MESSAGE_ID_PATH = "Envelope/Header/Messaging/SignalMessage/MessageInfo/RefToMessageId";
	public static final String COLLABORATION_INFO_SERVICE = "Envelope/Header/Messaging/UserMessage/CollaborationInfo/Service";
	public static final String COLLABORATION_INFO_ACTION = "Envelope/Header/Messaging/UserMessage/CollaborationInfo/Action";
	/**
	 * This path names the Property element itself, so it can match several siblings, one for each
	 * message property.
	 */
	public static final String USER_MESSAGE_MESSAGE_PROPERTIES_PROPERTY = "Envelope/Header/Messaging/UserMessage/MessageProperties/Property";
	public static final String EBMS_ERROR = "Envelope/Header/Messaging/SignalMessage/Error";
	
	private AS4MessagePath() {
		
	}

}
