package com.sap.it.rt.adapter.as4.datastore;

import com.sap.esb.idmap.IDMapper;
import com.sap.esb.idmap.IDMappingException;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.idempotent.repository.JDBCRepositoryFactoryHelper;
import com.sap.it.rt.adapter.as4.idmap.IDMapperHelper;

import org.apache.camel.spi.IdempotentRepository;

/**
 * Mixes two stores: static methods go through the IDMapper keyed by prefix, instance methods go
 * through the JDBC idempotent repository built in the constructor.
 */
public class MessageStore {

  // key prefixes to distinguish the AS4 entries inside the store
  private static final String AS4MSG = "as4msg|";
  /**
   * Each prefix keeps one kind of entry apart from the others under the single processor name, so
   * the same ID can hold a correlation ID and a GUID without clashing.
   */
  private static final String AS4COR = "as4cor|";
  private static final String AS4GUID = "as4guid|";
  private static final String AS4_MPL_MSGID = "as4mplmsgid|";
  private static final String AS4_MPL_TIMESTAMP = "as4mpltimestamp|";
  private static final String AS4_MPL_CONVERSATION = "as4mplconversation|";
  private static final String PROCESSOR_NAME = "AS4_ADAPTER";
  /**
   * 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms; the long literal keeps the product from
   * overflowing int.
   */
  private static final long DURATION = 30L * 24 * 60 * 60 * 1000; // time duration 30 days in ms
  private IdempotentRepository<String> repository;

  /**
   * constructor method
   *
   * @param duration
   * @throws AS4MessageStoreException
   */
  public MessageStore(long duration) throws AS4MessageStoreException {
    // The duration passed here governs the repository; the IDMapper entries always use DURATION
    // instead.
    this.repository = JDBCRepositoryFactoryHelper.getIdempotentRepository(duration);
  }

  /**
   * store message id
   *
   * @param mplID
   * @param messageId
   * @throws AS4MessageStoreException
   */
  public static synchronized void storeMessageIdByMPLId(String mplID, String messageId) throws AS4MessageStoreException {
    String mplKey = getAS4MsgIdKey(mplID);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    // When no IDMapper is available, store and remove do nothing and get returns null, so callers
    // cannot tell a missing mapper from a missing entry.
    if (null != idMapper) {
	    try {
	      idMapper.mapToB(PROCESSOR_NAME, mplKey, messageId, DURATION);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
  }

  /**
   * get message id
   *
   * @param mplId
   * @throws AS4MessageStoreException
   */
  public static synchronized String getMessageIdByMPLId(String mplId) throws AS4MessageStoreException {
    String mplKey = getAS4MsgIdKey(mplId);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      return idMapper.mapToB(PROCESSOR_NAME, mplKey);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
	    // Reached only when no IDMapper is available.
	    return null;
  }

  /**
   * remove message id
   *
   * @param mplId
   * @throws AS4MessageStoreException
   */
  public static synchronized void removeMessageIdByMPLId(String mplId) throws AS4MessageStoreException {
    String mplKey = getAS4MsgIdKey(mplId);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      idMapper.delete(PROCESSOR_NAME, mplKey);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
  }

  /**
   * store timestamp
   *
   * @param mplID
   * @param timestamp
   * @throws AS4MessageStoreException
   */
  public static synchronized void storeTimestampByMPLId(String mplID, String timestamp) throws AS4MessageStoreException {
    String mplKey = getAS4TimestampKey(mplID);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      idMapper.mapToB(PROCESSOR_NAME, mplKey, timestamp, DURATION);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
  }

  /**
   * get timestamp
   *
   * @param mplId
   * @throws AS4MessageStoreException
   */
  public static synchronized String getTimestampByMPLId(String mplId) throws AS4MessageStoreException {
    String mplKey = getAS4TimestampKey(mplId);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      return idMapper.mapToB(PROCESSOR_NAME, mplKey);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
	    return null;
  }

  /**
   * remove timestamp
   *
   * @param mplId
   * @throws AS4MessageStoreException
   */
  public static synchronized void removeTimestampByMPLId(String mplId) throws AS4MessageStoreException {
    String mplKey = getAS4TimestampKey(mplId);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      idMapper.delete(PROCESSOR_NAME, mplKey);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
  }

  /**
   * store conversation UUID
   *
   * @param mplID
   * @param conversation
   * @throws AS4MessageStoreException
   */
  public static synchronized void storeConversationByMPLId(String mplID, String conversation) throws AS4MessageStoreException {
    String mplKey = getAS4ConversationKey(mplID);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      idMapper.mapToB(PROCESSOR_NAME, mplKey, conversation, DURATION);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
  }

  /**
   * get conversation UUID
   *
   * @param mplId
   * @throws AS4MessageStoreException
   */
  public static synchronized String getConversationByMPLId(String mplId) throws AS4MessageStoreException {
    String mplKey = getAS4ConversationKey(mplId);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      return idMapper.mapToB(PROCESSOR_NAME, mplKey);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
	    return null;
  }

  /**
   * remove conversation UUID
   *
   * @param mplId
   * @throws AS4MessageStoreException
   */
  public static synchronized void removeConversationByMPLId(String mplId) throws AS4MessageStoreException {
    String mplKey = getAS4ConversationKey(mplId);
    IDMapper idMapper = IDMapperHelper.getIDMapper();
    if (null != idMapper) {
	    try {
	      idMapper.delete(PROCESSOR_NAME, mplKey);
	    } catch (IDMappingException e) {
	      throw new AS4MessageStoreException(e);
	    }
    }
  }

  /**
   * store message ID into the repository
   *
   * @param as4MessageID message transaction ID
   */
  public synchronized void storeMessageID(String as4MessageID) throws AS4MessageStoreException {
    String msgIDKey = getAS4MessageIDKey(as4MessageID);
    // The repository returns false for a key it already holds, so storing the same AS4 message ID
    // twice throws.
    boolean result = this.repository.add(msgIDKey);
    if (!result) {
      throw new AS4MessageStoreException("Unable to store AS4 Message ID: " + as4MessageID);
    }
  }

  /**
   * check if the message ID is duplicate or not
   *
   * @param as4MessageID
   */
  public synchronized boolean isDuplicateAS4MessageID(String as4MessageID) {
    String msgIDKey = getAS4MessageIDKey(as4MessageID);
    // Check and store are separate calls; the result of this check can change before
    // storeMessageID runs.
    return this.repository.contains(msgIDKey);
  }

  /**
   * remove the message ID
   *
   * @param as4MessageID
   */
  public synchronized void removeMessageID(String as4MessageID) {
    String msgIDKey = getAS4MessageIDKey(as4MessageID);
    this.repository.remove(msgIDKey);
  }

  /**
   * store correlation ID and MPL GUID by given message id
   *
   * @param as4MessageID Transaction ID
   * @param correlationId MPL Correlation ID
   * @param messageGuID MPL GUID
   */
  public static synchronized void storeCorrelationIdAndGuId(String as4MessageID, String correlationId, String messageGuID) throws AS4MessageStoreException {
	    // The two mappings are written one after the other; if the second one fails, the
	    // correlation entry is already stored and stays.
	    try {
			IDMapper idMapper = IDMapperHelper.getIDMapper();
			if (null != idMapper) {
				String corIDKey = getCorIDKey(as4MessageID);
				idMapper.mapToB(PROCESSOR_NAME, corIDKey, correlationId, DURATION);		
				
			    String guIDKey = getGuIDKey(as4MessageID);
				idMapper.mapToB(PROCESSOR_NAME, guIDKey, messageGuID, DURATION);
			}
		} catch (IDMappingException e) {
			throw new AS4MessageStoreException(e);
		}
  }

  /**
   * get correlation ID by given message id
   *
   * @param as4MessageID Transaction ID
   * @return correlation ID
   */
  public static synchronized String getCorrelationIdForAS4MessageID(String as4MessageID) throws AS4MessageStoreException {
	    IDMapper idMapper = IDMapperHelper.getIDMapper();
		if (null != idMapper) {
			try {
				String corIDKey = getCorIDKey(as4MessageID);
				return idMapper.mapToB(PROCESSOR_NAME, corIDKey);
			} catch (IDMappingException e) {
				throw new AS4MessageStoreException(e);
			}
		}
		return null;
  }

  /**
   * get MPL GUID by given message id
   *
   * @param as4MessageID Transaction ID
   * @return MPL GUID
   */
  public static synchronized String getGuIdForAS4MessageID(String as4MessageID) throws AS4MessageStoreException {
	    IDMapper idMapper = IDMapperHelper.getIDMapper();
		if (null != idMapper) {
			try {
		      String guIDKey = getGuIDKey(as4MessageID);
			  return idMapper.mapToB(PROCESSOR_NAME, guIDKey);
			} catch (IDMappingException e) {
				throw new AS4MessageStoreException(e);
			}
		}
		return null;
  }

  /**
   * delete both Correlation ID and MPL GUID by given Transaction ID
   *
   * @param as4MessageID Transaction ID
   */
  public static synchronized void removeCorrelationAndGuId(String as4MessageID) throws AS4MessageStoreException {
	    // Deletion order matches storage order; if the first delete throws, the GUID entry is left
	    // in place.
	    try {
			IDMapper idMapper = IDMapperHelper.getIDMapper();
			if (null != idMapper) {
				String corIDKey = getCorIDKey(as4MessageID);
				idMapper.delete(PROCESSOR_NAME, corIDKey);
				
			    String guIDKey = getGuIDKey(as4MessageID);
				idMapper.delete(PROCESSOR_NAME, guIDKey);
			}
		} catch (IDMappingException e) {
			throw new AS4MessageStoreException(e);
		}
  }

  /**
   * get the formatted AS4 Msg IDKey, with the prefix
   *
   * @param as4MessageID the message id
   */
  private static String getAS4MessageIDKey(String as4MessageID) {
    // For example, an ID of "abc" gives the key "as4msg|abc".
    return AS4MSG + as4MessageID;
  }

  /**
   * get the formatted AS4 Msg IDKey, with the prefix
   * 
   * @param mplID
   */
  private static String getAS4MsgIdKey(String mplID) {
    return AS4_MPL_MSGID + mplID;
  }

  /**
   * get the formatted AS4 Timestamp, with the prefix
   * 
   * @param mplID
   */
  private static String getAS4TimestampKey(String mplID) {
    return AS4_MPL_TIMESTAMP + mplID;
  }

  /**
   * get the formatted AS4 Conversation UUID, with the prefix
   * 
   * @param mplID
   */
  private static String getAS4ConversationKey(String mplID) {
    return AS4_MPL_CONVERSATION + mplID;
  }

  /**
   * get the formatted Correlation IDKey, with the prefix
   *
   * @param msgID  Message id
   */
  private static String getCorIDKey(String msgID) {
    return AS4COR + msgID;
  }

  /**
   * For example, an ID of "abc" gives "as4guid|abc", next to "as4cor|abc" for the correlation ID.
   */
  private static String getGuIDKey(String as4MessageID) {
    return AS4GUID + as4MessageID;
  }

}
