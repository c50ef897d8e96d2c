package org.pelrenex.goal.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML based codec.
 *
 */
public abstract class XMLCodec implements Codec {
	
	/**
	 * The default charset for a XML file is "UTF-8".
	 */
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	protected XMLCodec(){
		
	}
	
	@Override
	public boolean canDecode(){
		return true;
	}
	
	/**
	 * Get the charset of the XML file. 
	 * The default charset is UTF-8.
	 * 
	 * @return the charset of the XML file
	 */
	public String getCharset(){
		return DEFAULT_CHARSET;
	}
	
	
	/**
	 * Extract the editable object from the XML document, 
	 * which is stored in the given DOM structure.
	 * 
	 * @param doc
	 *            the XML document
	 * @return
	 *            the decoded editable object
	 * @throws CodecException
	 *             when some errors occur.
	 */
	public abstract Editable fromDOM(Document doc) throws CodecException;
	
	/**
	 * Generate an XML document of the given editable object.
	 * 
	 * @param obj
	 *            the editable object
	 * @return
	 *            the DOM document object, representing the XML document
	 * @throws CodecException
	 *             when some errors occur.
	 */
	public abstract Document toDOM(Editable obj) throws CodecException;
	
	/**
	 * Extra output properties (javax.xml.transform.OutputKeys) used when the
	 * document is written. None by default.
	 * 
	 * @return the output properties
	 */
	protected Properties getOutputProperties() {
		return new Properties();
	}
	

	
	/**
	 * Checks if the DOM contains exactly one root element and if the 
	 * name of the root element is correct. Returns the root element of 
	 * the DOM, or throws an exception if the root element is not correct.
	 * 
	 * @param doc the DOM document
	 * @param tagName
	 *            the name of the root element
	 * @return
	 *            the root element
	 * @throws CodecException
	 *             when some errors occur.
	 */
	protected Element getRootElement(Document doc, String tagName) throws CodecException{
		// Zero root elements and several root elements both fail the length check below.
		Element[] elms = XMLUtil.elementsOfNodeList(doc.getChildNodes());
		
		if(elms.length != 1){
			throw new CodecException(
					"Invalid XML file: More than one root elements are found.");
		}
		
		// Compared ignoring case, so "GFF" and "gff" match the same tag name.
		if(!elms[0].getNodeName().equalsIgnoreCase(tagName)){
			throw new CodecException(
					"The name of the root element should be \"" + 
					tagName + "\".");
		}
		
		return elms[0];
	}
	
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		if(!canEncode(obj)){
			throw new CodecException("The object is not supported by this codec.");
		}
		
		try{
			Document dom = toDOM(obj);
			
			Source s = new DOMSource(dom);
			Result r = new StreamResult(out);
			
			Transformer t = TransformerFactory.newInstance().newTransformer();
			
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Xalan-style property, also understood by the transformer bundled with the JDK. It
			// sets four spaces per nesting level.
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			// Set last, so a subclass's own values win over the defaults above.
			t.setOutputProperties(getOutputProperties());
            t.transform(s,r);
		}
		
		catch(TransformerConfigurationException e1){
            throw new CodecException(e1.getMessage());
        }
        catch(TransformerFactoryConfigurationError e2){
            throw new CodecException(e2.getMessage());
        }
        catch(TransformerException e3){
            throw new CodecException(e3.getMessage());
        }
        catch(ClassCastException e4){
        	throw new CodecException("The object is not supported by this codec.");
        }
	}

	@Override
	public Editable decode(InputStream in) throws CodecException {
		Editable ret = null;
		
		try {
			// Bytes are decoded through getCharset, which subclasses may override. Because the
			// parser gets characters rather than bytes, the encoding named in the XML declaration
			// does not change how the bytes are read.
			InputStreamReader isr = new InputStreamReader(in, getCharset());
			
			// external entities are not resolved when reading a file
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references are kept as nodes instead of being replaced by their content.
			factory.setExpandEntityReferences(false);
			
			Document doc = factory.newDocumentBuilder().parse(new InputSource(isr));
			
			ret = fromDOM(doc);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			// The parser's own message is dropped; every malformed input gets this same text.
			throw new CodecException(
					"Failed to parse the XML file. The XML file may not be valid.");
		} catch (ParserConfigurationException e) {
			throw new CodecException(e.getMessage());
		} catch (IOException e) {
			throw new CodecException(e.getMessage());
		}
		
		return ret;
	}

}
