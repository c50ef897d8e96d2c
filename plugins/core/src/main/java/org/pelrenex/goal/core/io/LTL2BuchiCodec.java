/*
 * Builds a propositional Büchi automaton with transition labels from an XML document with a graph
 * root; encoding is refused. The root's nodes attribute gives the state count, and each node, type
 * or ac child lists one state's initial mark, accepting mark and guarded outgoing transitions.
 * States are created up front and keyed "0" to "n-1" in the map, so every id and to value must be
 * one of those strings.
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
	
	/**
	 * Keys are the decimal strings given to the created states; a later decode replaces these
	 * entries rather than clearing the map.
	 */
	private HashMap<String, State> map;
	
	private AlphabetType atype;
	
	public LTL2BuchiCodec() {
		map = new HashMap<String, State>();
		atype = AlphabetType.PROPOSITIONAL;
	}
	
	public String getDescription() {
		return "LTL2Buchi";
	}

	public String getName() {
		return "LTL2Buchi";
	}

	public String getSuffix() {
		return ".ltl2buchi";
	}

	public boolean canEncode(Editable obj) {
		return false;
	}

	public boolean canDecode() {
		return true;
	}
	
	private void createStates(FSA o, int num) {
		for(int i = 0; i < num; i++) {
			State s = o.createState();
			map.put(String.valueOf(i), s);
		}
	}
	
	/**
	 * A guard such as "a&!b" becomes "a ~b" before formatting, and the label's propositions join
	 * the alphabet as each transition is made.
	 */
	private void createTransition(FSA o, String from, String to, String label) {
		label = label.replaceAll("&", " ").replaceAll("!", "~");
		label = atype.formatLabel(label);
		State f = map.get(from);
		State t = map.get(to);
		o.createTransition(f, t, label);
		o.expandAlphabet(atype.getPropositions(label).toArray(new String[0]));
	}
	
	private void setInitial(FSA o, String id) {
		State s = map.get(id);
		o.addInitialState(s);
	}

	public Editable fromDOM(Document document) throws CodecException {
		FSA o = new FSA(atype, Position.OnTransition);
		BuchiAcc acc = new BuchiAcc();
		o.setAcc(acc);
		Element root = document.getDocumentElement();
		if(!root.getNodeName().equals("graph")) {
			throw new CodecException("Unrecognizable LTL2Buchi file");
		}
		
		// The attribute must be a decimal count; if it is missing, getAttribute returns an empty
		// string and Integer.valueOf throws NumberFormatException.
		int num_of_states = Integer.valueOf(root.getAttribute("nodes"));
		
		createStates(o, num_of_states);
		
		NodeList nodes = root.getChildNodes();
		
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);			
			if(node.getNodeName().equals("node") || 
					node.getNodeName().equals("type") || 
					node.getNodeName().equals("ac")) {
				Node id = node.getAttributes().getNamedItem("id");
				// Each child is handled on its own, so init, accepting and transition entries may
				// come in any order and number.
				NodeList childs = node.getChildNodes();
				for(int j = 0; j < childs.getLength(); j++) {
					Node child = childs.item(j);
					Node succ = null;
					if(child.getNodeName().equals("init")) {
						setInitial(o, id.getTextContent());
					}
					else if(child.getNodeName().equals("accepting")) {
						acc.add(map.get(id.getTextContent()));
					}
					else if(child.getNodeName().equals("transition")) {
						succ = child.getAttributes().getNamedItem("to");
						String l = "";
						// Only the last guard child is kept; with none, the label stays empty.
						NodeList labels = child.getChildNodes();
						for(int k = 0; k < labels.getLength(); k++) {
							Node label = labels.item(k);
							if(label.getNodeName().equals("guard")) {
								l = label.getTextContent();
							}
						}
						createTransition(o, id.getTextContent(), succ.getTextContent(), l);
					}
				}
			}
			else if(!node.getNodeName().equals("#text")) {
				throw new CodecException("Unrecognizable LTL2Buchi file");
			}
		}
		
		return o;
	}


	public Document toDOM(Editable obj) throws CodecException {
		throw new CodecException("This codec does not implement encoder functions.");
	}
}
