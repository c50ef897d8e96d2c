/*
 * Stores a collection of automata in one XML document by running a shared GFFCodec on each member.
 * Writing copies each member's document root under the collection root. Reading copies each
 * structure child into a document of its own and decodes it there.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableCollection;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Several objects in one GFF file: the root element "StructureCollection"
 * holds one "Structure" element for each object, as GFFCodec writes it.
 */
public class GFFCollectionCodec extends XMLCodec {
	public static final String TAG_COLLECTION = "StructureCollection";

	private final GFFCodec gff = new GFFCodec();

	@Override
	public String getName() {
		return "GFF Collection";
	}

	@Override
	public String getSuffix() {
		return ".gff";
	}

	@Override
	public String getDescription() {
		return "GFF collection of several objects";
	}

	@Override
	public boolean canEncode(Editable obj) {
		// Every member must be encodable by the GFF codec; an empty collection passes and is
		// written as a bare collection element.
		if (!(obj instanceof EditableCollection)) {
			return false;
		}
		for (Editable e : (EditableCollection) obj) {
			if (!gff.canEncode(e)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Editable fromDOM(Document doc) throws CodecException {
		Element root = getRootElement(doc, TAG_COLLECTION);
		EditableCollection collection = new EditableCollection();
		for (Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
			if (!child.getNodeName().equalsIgnoreCase(AutomatonCodec.TAG_STRUCTURE)) {
				continue;
			}
			// GFFCodec.fromDOM reads a whole document, so the child is deep-imported as the root
			// of a fresh one.
			Document sub = XMLUtil.getDocumentBuilder().newDocument();
			sub.appendChild(sub.importNode(child, true));
			collection.add(gff.fromDOM(sub));
		}
		return collection;
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		if (!canEncode(obj)) {
			throw new CodecException("The object is not supported by this codec.");
		}
		Document doc = XMLUtil.getDocumentBuilder().newDocument();
		Element root = doc.createElement(TAG_COLLECTION);
		doc.appendChild(root);
		for (Editable e : (EditableCollection) obj) {
			// A node from another DOM document cannot be appended directly, so the member's root
			// is deep-imported first.
			Node node = doc.importNode(gff.toDOM(e).getDocumentElement(), true);
			root.appendChild(node);
		}
		return doc;
	}

}
