package com.sap.it.commons.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * A collection of convenience methods to help you to serialize and de-serialize JAXB beans.
 * 
 * @param <T> The base type of the object instances which the tool can serialize/deserialize.
 */
public final class JAXBTools<T> {

	/**
	 * Built once per instance from clazz and reused for every unmarshaller and marshaller this
	 * instance creates.
	 */
	private final JAXBContext jc;

	private final XMLInputFactory xif;

	private final Class<T> clazz;

	/**
	 * @param clazz The base class of objects to create a de-serializing tool for 
	 * 	which have been bound to a {@link JAXBContext}.
	 * @throws JAXBException If the given class is not a valid JAXB binding.
	 */
	public JAXBTools(final Class<T> clazz) throws JAXBException {
		this.clazz = clazz;
		this.jc = JAXBContext.newInstance(clazz);
		// DTD support and external entities are switched off so parsed XML cannot pull in external
		// content.
		this.xif = XMLInputFactory.newFactory();
		// Turn off entity resolution
		this.xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        this.xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
	}

	/**
	 * Returns the JAXB Element for a given object which is not annotated with XmlRootElement
	 * 
	 * @param object The object to wrap, may be {@code null}.
	 * @return A {@link JAXBElement} wrapping the object, or the object itself if it is
	 * 	{@code null} or annotated with XmlRootElement.
	 */
	public static Object wrap(final Object object) {
		// A null object is returned unchanged.
		if (object != null) {
			XmlRootElement xmlRoot = object.getClass().getAnnotation(XmlRootElement.class);
			if (xmlRoot == null)
				return new JAXBElement<Object>(new QName(object.getClass().getCanonicalName()), (Class<Object>) object.getClass(), object);
		}
		return object;
	}
	
	/**
	 * The object argument is not used; only the format flag affects the marshaller.
	 */
	private static Marshaller createMarshaller(final JAXBContext jc, final Object object, Boolean formatFlag) throws JAXBException {
		Marshaller m = jc.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatFlag);
		return m;
	}


	/**
	 * De-serializes an object from the specified source.
	 * 
	 * @param clazz The base class of the objects to be deserialized.
	 * @param source A {@link StreamSource} containing the XML representation of the object(s).
	 * @return The reconstructed object(s) from the {@code source}.
	 * @throws JAXBException If an error occurs while de-serializing.
	 */	
	public static <T> T deSerialize(final Class<T> clazz, final StreamSource source) throws JAXBException {
		// Builds a new context and factory on every call; keep a JAXBTools instance to reuse them.
		final JAXBTools<T> tool = new JAXBTools<T>(clazz);
		return tool.deSerialize(source);
	}
	
	/**
	 * De-serializes an object from the specified source.
	 * 
	 * @param source A {@link StreamSource} containing the XML representation of the object(s).
	 * @return The reconstructed object from the {@code source}.
	 * @throws JAXBException If a transformation error occurs.
	 */	
	public T deSerialize(final StreamSource source) throws JAXBException {
		XMLStreamReader xsr = null;
		try {
			xsr = xif.createXMLStreamReader(source);
			Unmarshaller u = jc.createUnmarshaller();
			// Unmarshalling by declared type also works for classes without @XmlRootElement
			JAXBElement<T> x = u.unmarshal(xsr, clazz);
			
			// Returns only the bound value; the element name in the XML is not checked against
			// clazz.
			return x.getValue();
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		} finally {
			if (xsr != null) {
				try {
					xsr.close();
				} catch (XMLStreamException e) {
					// A failure while closing replaces any exception already thrown from the try
					// block.
					throw new JAXBException(e);
				}
			}
		}
	
	}


	/**
	 * Serializes the argument object into String.
	 * 
	 * @param object The object/ graph to be serialized.
	 * @return The created XML source of the argument {@code object}.
	 * @throws JAXBException If an error occurs while serializing.
	 */	
	public static String serialize(final Object object) throws JAXBException {
		// The context comes from the object's runtime class, so a null object fails with
		// NullPointerException.
		Marshaller m = createMarshaller(JAXBContext.newInstance(object.getClass()),object,Boolean.TRUE);
		StringWriter sw = new StringWriter(1024);
		m.marshal(JAXBTools.wrap(object),sw);
		return sw.toString();
	}
	
	/**
	 * Serializes the argument object into String.
	 * 
	 * @param object The object/ graph to be serialized.
	 * @param formatFlag Whether the output is formatted.
	 * @return The created XML source of the argument {@code object}.
	 * @throws JAXBException If an error occurs while serializing.
	 */	
	public String serialize(final Object object, final boolean formatFlag) throws JAXBException {
		// Uses this instance's context, so the object must be bindable by the class given to the
		// constructor.
		Marshaller m = createMarshaller(jc,object,formatFlag);
		StringWriter sw = new StringWriter(1024);
		m.marshal(JAXBTools.wrap(object),sw);
		return sw.toString();
	}

	/**
	 * Serializes the argument object into an unformatted String.
	 * 
	 * @param object The object/ graph to be serialized.
	 * @return The created XML source of the argument {@code object}.
	 * @throws JAXBException If an error occurs while serializing.
	 */	
	public static String serializeUnFormatted(final Object object) throws JAXBException {
		Marshaller m = createMarshaller(JAXBContext.newInstance(object.getClass()),object, Boolean.FALSE);
		StringWriter sw = new StringWriter(1024);
		m.marshal(JAXBTools.wrap(object),sw);
		return sw.toString();
	}

	/**
	 * Serializes the argument object into the specified file.
	 * 
	 * @param object The object/ graph to be serialized.
	 * @param file The file to be written to.
	 * @throws JAXBException If an error occurs while serializing.
	 */	
	public static void serialize(final Object object, final File file) throws JAXBException {
		Marshaller m = createMarshaller(JAXBContext.newInstance(object.getClass()),object, Boolean.TRUE);
		m.marshal(JAXBTools.wrap(object), file);

	}

	/**
	 * De-serializes an object from the specified stream. The stream
	 * must be closed outside this method by the client.
	 * 
	 * @param clazz The base class of the objects to be deserialized.
	 * @param in The XML representation of the object(s) to be deserialized.
	 * @return The reconstructed object(s) from {@code in}.
	 * @throws JAXBException If an error occurs while de-serializing.
	 * @throws IOException If an I/O error occurs when de-serializing.
	 */
	public static <T> T deSerialize(final Class<T> clazz, final InputStream in) throws JAXBException, IOException {	
		return deSerialize(clazz,new StreamSource(in));		
	}

	/**
	 * De-serializes an object from the specified file. The stream for the file
	 * is opened / closed automatically in this method.
	 * 
	 * @param clazz The base class of the objects to be deserialized.
	 * @param file A file containing the XML representation of the object(s) to be de-serialized.
	 * @return The reconstructed object(s) from the {@code file}.
	 * @throws JAXBException If an error occurs while de-serializing.
	 * @throws IOException If an I/O error occurs when de-serializing.
	 */
	public static <T> T deSerialize(final Class<T> clazz, final File file) throws JAXBException, IOException {
		// A missing file fails here with an IOException before any parsing.
		final FileInputStream fis = new FileInputStream(file);
		try {
			return deSerialize(clazz,fis);
		} finally {			
			// Closing errors are swallowed so they do not mask the result or the parse error.
			IoTools.closeConsumeException(fis);
		}
	}

	/**
	 * De-serializes an object from the specified string.
	 * 
	 * @param clazz The base class of the object to be deserialized.
	 * @param source A XML representation of the object(s) to be de-serialized.
	 * @return The reconstructed object(s) from the {@code source}.
	 * @throws JAXBException If an error occurs while de-serializing.
	 */
	public static <T> T deSerialize(final Class<T> clazz, final String source) throws JAXBException {
		return deSerialize(clazz, new StreamSource(new StringReader(source)));
	}

	/**
	 * @param <T> The type of {@code object}.
	 * @param object The object to clone. Must be a valid JAXB bean.
	 * @return The cloned object.
	 * @throws JAXBException If an error occurs during serialization or de-serialization of the given argument.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T clone(final T object) throws JAXBException{
		// Deep copy by a round trip through XML; only state JAXB maps survives.
		// Deserializes as the object's runtime class, so the clone has the same concrete type.
		return JAXBTools.deSerialize((Class<T>) object.getClass(), JAXBTools.serialize(object));
	}
	
	public static File getFileLocation(final Class<?> clazz) {
        // Without the com.sap.it.op.config property the parent is null and the file resolves
        // relative to the working directory.
        String configLocation = System.getProperty("com.sap.it.op.config");
		return new File(configLocation, clazz.getCanonicalName() + ".xml");
			
	}
	
	/**
     * Used to save a config to a file
     * 
     * @param object The config object to save.
     * @return {@code true} if the config was saved, {@code false} otherwise.
     */
    public static boolean saveFileConfig(final Object object) {
        try {
        	Marshaller m = createMarshaller(JAXBContext.newInstance(object.getClass()),object,Boolean.TRUE);
            // Overwrites the file named after the class, so objects of one class share a single
            // config file.
            m.marshal(JAXBTools.wrap(object), getFileLocation(object.getClass()));
            return true;
        } catch (JAXBException exception) {
            // Marshalling errors are reported only as false; the cause is dropped.
            return false;
        }
    }
	
    /**
     * Loads an object from local storage
     * 
     * @param clazz The class of the config object to load.
     * @return The loaded object, or {@code null} if the file doesn't exist or can't be read.
     */
    public static <T> T loadFileConfig(final Class<T> clazz) {
        T object = null;
        File file = getFileLocation(clazz);
       // A missing file yields null, the same as an unreadable one.
       if (file.exists()) {
            try {
            	object = deSerialize(clazz,new StreamSource(file));
            } catch (JAXBException exp) {
                return null;
            }
        }
        return object;
    }
    
}
