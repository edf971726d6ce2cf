package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.W3CDomHandler;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;

/**
 * Builds the DOM of unmarshalled xsd:any content with Xerces (org.apache.xerces.dom), the DOM the EPCIS
 * converters read; the default handler would build the JDK's own DOM.
 */
public class XercesDomHandler extends W3CDomHandler {

    public XercesDomHandler() {
        super(newDocumentBuilder());
    }

    private static DocumentBuilder newDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

}
