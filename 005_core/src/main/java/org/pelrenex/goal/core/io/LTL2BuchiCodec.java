/*
 * Decodes an XML graph into a propositional Büchi automaton whose labels sit on transitions, and
 * refuses to encode. fromDOM checks the root element and creates as many states as its nodes
 * attribute gives. It then walks each child element to mark initial and accepting states and to
 * add guarded transitions. States are kept in the map field, keyed by their index as a string, so
 * the lookups in setInitial and createTransition depend on createStates having run first.
 */
package org.pelrenex.goal.core.io;

import java.util.HashMap;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LTL2BuchiCodec extends XMLCodec {
	private HashMap<String, State> map = new HashMap<String, State>();
	private AlphabetType atype = AlphabetType.PROPOSITIONAL;

	@Override
	public String getDescription() {
		return "LTL2Buchi";
	}

	@Override
	public String getName() {
		return "LTL2Buchi";
	}

	@Override
	public String getSuffix() {
		return ".ltl2buchi";
	}

	@Override
	public boolean canEncode(Editable obj) {
		return false;
	}

	@Override
	public boolean canDecode() {
		return true;
	}

	/**
	 * State i is stored under the key String.valueOf(i), so state ids in the file must be the
	 * decimal indices 0 to num-1 for later lookups to find them.
	 */
	private void createStates(FSA o, int num) {
		for (int i = 0; i < num; i++) {
			State s = o.createState();
			map.put(String.valueOf(i), s);
		}
	}

	private void createTransition(FSA o, String from, String to, String label) {
		// Turns the guard syntax into space-separated literals with ~ for negation before the
		// alphabet type formats it, e.g. "a&!b" becomes "a ~b".
		label = label.replaceAll("&", " ").replaceAll("!", "~");
		State f = map.get(from);
		State t = map.get(to);
		o.createTransition(f, t, atype.formatLabel(label));
	}

	private void setInitial(FSA o, String id) {
		State s = map.get(id);
		o.addInitialState(s);
	}

	@Override
	public Editable fromDOM(Document document) throws CodecException {
		FSA o = new FSA(atype, Position.OnTransition);
		BuchiAcc acc = new BuchiAcc();
		o.setAcc(acc);
		Element root = document.getDocumentElement();
		if (!root.getNodeName().equals("graph"))
			throw new CodecException("Unrecognizable LTL2Buchi file");
		int num_of_states = Integer.valueOf(root.getAttribute("nodes"));
		createStates(o, num_of_states);
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// The three element names are handled alike, and each must carry an id attribute that
			// names its state.
			if (node.getNodeName().equals("node") ||
					node.getNodeName().equals("type") ||
					node.getNodeName().equals("ac")) {
				Node id = node.getAttributes().getNamedItem("id");
				NodeList childs = node.getChildNodes();
				for (int j = 0; j < childs.getLength(); j++) {
					Node child = childs.item(j);
					Node succ = null;

					if (child.getNodeName().equals("init")) {
						setInitial(o, id.getTextContent());
					} else if (child.getNodeName().equals("accepting")) {
						acc.add(map.get(id.getTextContent()));
					} else if (child.getNodeName().equals("transition")) {
						succ = child.getAttributes().getNamedItem("to");
						// A transition without a guard child gets an empty label; if there are
						// several guards, the last one wins.
						String l = "";
						NodeList labels = child.getChildNodes();
						for (int k = 0; k < labels.getLength(); k++) {
							Node label = labels.item(k);
							if (label.getNodeName().equals("guard")) {
								l = label.getTextContent();
							}
						}

						createTransition(o, id.getTextContent(), succ.getTextContent(), l);

					}
				}
			} else if (!node.getNodeName().equals("#text")) {
				throw new CodecException("Unrecognizable LTL2Buchi file");
			}
		}

		return o;
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		throw new CodecException("This codec does not implement encoder functions.");
	}
}
