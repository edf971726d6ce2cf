package com.zenlaro.portal.scripting.epcis.utils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

public class XMLUtils {

    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();

    /**
     * Writes an object of the EPCIS model as XML. Types that are no root element of the schema
     * (events, event lists, ...) are written as the element they form in an EPCIS document: named
     * after their type without the "Type" suffix, e.g. an ObjectEventType as &lt;ObjectEvent&gt;.
     *
     * @return the XML, or null for a null object
     */
    @SuppressWarnings("unchecked")
    public static String objectToXmlString(Object object) throws JAXBException {
        if (object == null) {
            return null;
        }

        Class<Object> type = (Class<Object>) object.getClass();
        Marshaller marshaller = getContext(type).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

        Object element = object;
        if (!type.isAnnotationPresent(XmlRootElement.class)) {
            String name = type.getSimpleName();
            if (name.endsWith("Type")) {
                name = name.substring(0, name.length() - 4);
            }
            // elements of a package whose schema qualifies local elements (SBDH) carry its namespace
            XmlSchema schema = type.getPackage().getAnnotation(XmlSchema.class);
            String namespace = schema != null && schema.elementFormDefault() == XmlNsForm.QUALIFIED ? schema.namespace() : "";
            element = new JAXBElement<Object>(new QName(namespace, name), type, object);
        }

        StringWriter writer = new StringWriter();
        marshaller.marshal(element, writer);
        return writer.toString();
    }

    /**
     * Reads an object of the EPCIS model from XML, e.g. an EPCISDocumentType from an EPCIS document or an
     * ObjectEventType from an &lt;ObjectEvent&gt; element.
     *
     * @return the object, or null for null XML
     */
    public static <T> T xmlStringToObject(String xml, Class<T> type) throws JAXBException {
        if (xml == null) {
            return null;
        }
        Unmarshaller unmarshaller = getContext(type).createUnmarshaller();
        return unmarshaller.unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
    }

    private static JAXBContext getContext(Class<?> type) throws JAXBException {
        JAXBContext context = CONTEXTS.get(type);
        if (context == null) {
            context = JAXBContext.newInstance(type);
            CONTEXTS.put(type, context);
        }
        return context;
    }
}
