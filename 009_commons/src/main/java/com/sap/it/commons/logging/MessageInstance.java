/*
 * Pairs a Message with a normalized copy of its parameters and an optional unmodifiable list of
 * child instances, forming a tree of messages that can be assembled into text, compared and
 * serialized. The constructors normalize parameters so that only null, numbers, dates and strings
 * remain. JAXB reads and writes parameters through a private getter and setter, and the setter
 * also turns XML calendars into dates. Java serialization goes through a proxy that rebuilds the
 * instance via the public constructor.
 */
package com.sap.it.commons.logging;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.tools.ArrayTools;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * A message instance is an immutable, i.e. thread-safe message. The contained
 * parameters are copied but are not necessarily immutable - this is not in our
 * control. Additionally associated child messages remain - if they are
 * mutable, you need to care for thread-safety.
 */
public final class MessageInstance implements Serializable {

  private static final long serialVersionUID = 6088582063838907778L;

  @XmlJavaTypeAdapter(type = MessageByText.class, value = MessageXmlAdapter.class)
  private Message message;

  private Object parameter[];

  @XmlElement(name = "child")
  private List<MessageInstance> childInstances;

  /**
   * Cached hash; zero means not yet computed, so a hash that really is zero is recomputed on each
   * call.
   */
  private transient int hash;

  /*
   * Used by JAXB
   */
  @SuppressWarnings("unused")
  @XmlElement(nillable = true, name = "param")
  private Object[] getJaxbParameter() {
    return parameter;
  }

  @SuppressWarnings("unused")
  private void setJaxbParameter(Object[] data) {
    // Works on a copy, then converts each XMLGregorianCalendar to a Date so that unmarshalled
    // values match the types processParamater keeps.
    data = ArrayTools.clone(data);
    int len=ArrayTools.length(data);
    for (int i = 0; i < len; i++) {
      Object obj=data[i];
      if (obj instanceof XMLGregorianCalendar) {
        data[i] = ((XMLGregorianCalendar) obj).toGregorianCalendar().getTime();
      }
    }
    this.parameter = data;
  }

  /**
   * No-argument constructor for JAXB, which then sets the fields itself.
   */
  private MessageInstance() {
    message = null;
  }

  private static <T> List<T> copyAsUnmodifiableList(Collection<T> messages) {
    List<T> res = null;
    if (messages != null) {
      res = Collections.unmodifiableList(new ArrayList<T>(messages));
    }
    return res;
  }

  public MessageInstance(
      Collection<MessageInstance> childMessages, Message message, Object... parameter) {
    this.message = message;
    this.parameter = processParamater(parameter);
    this.childInstances = copyAsUnmodifiableList(childMessages);
  }

  public MessageInstance(Message message, Object... parameter) {
    this.message = message;
    this.parameter = processParamater(parameter);
    this.childInstances = null;
  }

  public MessageInstance(Message message) {
    this.message = message;
    this.parameter = null;
    this.childInstances = null;
  }

  private static Object[] processParamater(Object[] parameter) {
    // A null or empty array is stored as null. Otherwise a copy is made and any value other than
    // null, Number, Date or String is replaced by its toString, e.g. [5, aList, null] becomes [5,
    // "[a]", null] for an ArrayList holding "a".
    if (parameter != null && parameter.length > 0) {
      parameter = ArrayTools.clone(parameter);
      for (int i = 0; i < parameter.length; i++) {
        Object obj = parameter[i];
        if (obj == null || obj instanceof Number || obj instanceof Date || obj instanceof String) {
          // keep it
        } else {
          parameter[i] = obj.toString();
        }
      }
      return parameter;
    } else {
      return null;
    }

  }

  public Object[] getParameters() {
    // Returns a copy so callers cannot change the stored parameters.
    return ArrayTools.clone(parameter);
  }

  public Message getMessage() {
    return message;
  }

  public List<MessageInstance> getChildMessageInstances() {
    return childInstances;
  }

  @Override
  public String toString() {
    // A null message yields an empty string instead of being assembled.
    return message != null ? MessageTools.assembleMessage(this) : "";
  }

  @Override
  public int hashCode() {
    if (hash == 0) {
      hash = Hash.hash(
          Integer.valueOf(MessageTools.hashCode(message)),
          Integer.valueOf(Arrays.hashCode(parameter)), childInstances);
    }
    return hash;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    if (!(obj instanceof MessageInstance)) {
      return false;
    }

    MessageInstance other = (MessageInstance) obj;
    // Compares the same parts that hashCode uses: the message, the parameters element by element,
    // and the child lists.
    return MessageTools.equals(message, other.message)
        && Arrays.equals(parameter, other.parameter)
        && Equals.equals(childInstances, other.childInstances);

  }
  
  /*
   * Alternative approach for serialization. Proxy must have all the fields and
   * must then be serialized.
   */
  private static class SerializationProxy implements Serializable {

    private static final long serialVersionUID = -5941809977564107557L;
    private final Message message;
    private final Object[] parameter;
    private final List<MessageInstance> childInstances;

    /**
     * Converts the message with MessageTools.asMessageByText before it is written; the parameters
     * and children are taken as they are.
     */
    public SerializationProxy(MessageInstance messageInstance) {
      message = MessageTools.asMessageByText(messageInstance.message);
      parameter = messageInstance.parameter;
      childInstances = messageInstance.childInstances;
    }

    /**
     * Rebuilds through the public constructor, so the parameters are normalized again and the
     * child list is wrapped anew as unmodifiable.
     */
    private Object readResolve() {
      return new MessageInstance(childInstances, message, parameter);
    }
  }

  /**
   * Serialization writes the proxy instead of this object.
   */
  private Object writeReplace() {
    return new SerializationProxy(this);
  }

  @SuppressWarnings("unchecked")
  private void readObject(ObjectInputStream s)
      throws IOException, ClassNotFoundException {

    s.defaultReadObject();

    message = (Message) s.readObject();
    parameter = (Object[]) s.readObject();
    childInstances = (List<MessageInstance>) s.readObject();

  }

}
