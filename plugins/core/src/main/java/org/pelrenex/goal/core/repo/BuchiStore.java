/*
 * Reads the remote store's automata list as an XML document, turns each child element into a
 * RemoteEntry, and fetches an entry's thumbnail image. Every URL is fixed when the class is
 * initialised, from STORE_URL plus a path. getEntries relies on getAllAutomata for the document,
 * and getThumbnail uses the file name that getEntries stored in the entry.
 */
package org.pelrenex.goal.core.repo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.pelrenex.goal.core.aut.fsa.SemanticallyDeterministic;
import org.pelrenex.goal.core.aut.fsa.SpecPattern;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Client for the remote automata store; every URL is built from STORE_URL, which the system
 * property "buchistore.url" can override.
 */
public class BuchiStore {
	
	/**
	 * Read once when the class is initialised, so the system property must be set before first
	 * use; the URLs below are joined from it at that moment and do not follow later changes to the
	 * property.
	 */
	public static final String STORE_URL=System.getProperty("buchistore.url", "http://buchistore.example/");
	
	public static final String GFF_URL=STORE_URL+"system/uploads/";
	
	public static final String THUMBNAIL_URL=STORE_URL+"system/uploads/image/";
	
	private static final String AJAX_AUTOMATA=STORE_URL+"index.php/ajax/automata/";
	
	public static final String GFF_EXTENSION=".gff";
	
	public static final String THUMBNAIL_EXTENSION=".jpg";
	
	public static final String UPLOAD_URL=STORE_URL+"index.php/upload/do_upload";

	
	/**
	 * Get the list of automata in the remote buchi repository in an xml document
	 * @return a xml document representing the automata
	 */
	private static Document getAllAutomata()throws IOException, SAXException{
		// Stays null when the URL is malformed: the stack trace is printed and null is returned,
		// while I/O and XML parse failures propagate to the caller.
		Document doc=null;
		try {
			URL url=new URL(AJAX_AUTOMATA);
			
			URLConnection conn=url.openConnection();
			doc=XMLUtil.open(new InputSource(conn.getInputStream()));
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return doc;
	}
	
	/**
	 * Get all entries in the remote buchi repository
	 */
	public static RemoteEntry[] getEntries()throws IOException, SAXException{
		List<RemoteEntry> entries=new ArrayList<RemoteEntry>();
		Document doc=getAllAutomata();
		Element root=doc.getDocumentElement();
		
		TemporalHierarchy[] hierarchy=TemporalHierarchy.values();
		SpecPattern[] pattern=SpecPattern.values();
		SemanticallyDeterministic[] determinable=SemanticallyDeterministic.values();
		
		// Only element children of the root are visited, so text and whitespace nodes between the
		// entries are skipped.
		for(Element elm:XMLUtil.elementsOfNodeList(root.getChildNodes())){
			String filename=elm.getAttribute("filename");
			String formula=elm.getAttribute("formula");
			String description=elm.getAttribute("description");
			
			URI uri=null;
			try {
				uri=new URL(GFF_URL+filename+GFF_EXTENSION).toURI();
			}catch (URISyntaxException e) {
				//Skip entries whose file name does not form a valid URI.
				continue;
			}
			
			RemoteEntry entry=new RemoteEntry(formula);
			entry.setURI(uri);
			entry.setFilename(filename);
			entry.setDescription(description);
			
			
			// An absent attribute reads as an empty string, which Integer.valueOf rejects with
			// NumberFormatException; the numeric field is then left unset and the entry is still
			// kept.
			try{
				entry.setRank(Integer.valueOf(elm.getAttribute("rank")));
			}catch (NumberFormatException e) {
			}
			try{
				entry.setStateSize(Integer.valueOf(elm.getAttribute("states")));
			}catch (NumberFormatException e) {
			}
			try{
				entry.setTransitionSize(Integer.valueOf(elm.getAttribute("trans")));
			}catch (NumberFormatException e) {
			}
			
			try{
				// The store numbers hierarchies from 1, so the value is shifted to the enum
				// ordinal: "1" selects hierarchy[0], while 0, negative or too large values leave
				// the hierarchy unset.
				int hierarchyIndex=Integer.valueOf(elm.getAttribute("hierarchy"))-1;
				if(hierarchyIndex>=0 && hierarchyIndex<hierarchy.length){
					entry.setTemporalHierarchy(hierarchy[hierarchyIndex]);
				}
			}catch (NumberFormatException e) {
			}
			
			try{
				int patternIndex=Integer.valueOf(elm.getAttribute("pattern"))-1;
				if(patternIndex>=0 && patternIndex<pattern.length){
					entry.setSpecPattern(pattern[patternIndex]);
				}
			}catch (NumberFormatException e) {
			}
			
			try{
				// Unlike hierarchy and pattern, this value is used as a 0-based ordinal with no
				// shift: "0" selects determinable[0].
				int determinableIndex=Integer.valueOf(elm.getAttribute("determinable"));
				if(determinableIndex>=0 && determinableIndex<determinable.length){
					entry.setSemanticallyDeterministic(determinable[determinableIndex]);
				}
			}catch (NumberFormatException e) {
			}
			
			entry.setAuthor(elm.getAttribute("author"));
			entry.setDate(elm.getAttribute("date"));
			entries.add(entry);
		}
		
		return entries.toArray(new RemoteEntry[0]);
	}
	
	/**
	 * Get the thumbnail of the automata
	 */
	public static BufferedImage getThumbnail(RemoteEntry entry){
		// A malformed URL or a read error yields null, and ImageIO.read also returns null when no
		// registered reader accepts the data.
		try {
			URL url=new URL(THUMBNAIL_URL+entry.getFilename()+THUMBNAIL_EXTENSION);
			
			return ImageIO.read(url);
			
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return null;
	}
}
