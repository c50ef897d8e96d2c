package org.pelrenex.goal.core.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers shared by the XML codecs.
 */
public class XMLUtil {

	/**
	 * A new document builder whose parser resolves no external entities, as when reading files in
	 * XMLCodec. A parser that cannot be configured so is an error of the Java installation and
	 * throws IllegalStateException.
	 */
	public static DocumentBuilder getDocumentBuilder() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Parses the XML document read from the source.
	 */
	public static Document open(InputSource source) throws IOException, SAXException {
		return getDocumentBuilder().parse(source);
	}

	/**
	 * The element nodes of the list in their order; text, comment and other nodes are skipped.
	 */
	public static Element[] elementsOfNodeList(NodeList nodes) {
		List<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) n);
			}
		}
		return elements.toArray(new Element[elements.size()]);
	}

}
