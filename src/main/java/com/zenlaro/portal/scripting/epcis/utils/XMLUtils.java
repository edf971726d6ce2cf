package com.zenlaro.portal.scripting.epcis.utils;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;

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
        JAXBContext context = CONTEXTS.get(type);
        if (context == null) {
            context = JAXBContext.newInstance(type);
            CONTEXTS.put(type, context);
        }

        Marshaller marshaller = context.createMarshaller();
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
}
