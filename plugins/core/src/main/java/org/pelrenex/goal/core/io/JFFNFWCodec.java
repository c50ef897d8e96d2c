package org.pelrenex.goal.core.io;

import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JFFNFWCodec extends XMLCodec{
	
	/**
	 *  Tags for the content.
	 */
	public static final String TAG_STRUCTURE = "structure";
    public static final String TAG_AUTOMATON = "automaton";
	public static final String ATTRIB_NAME = "name";
	public static final String TAG_LABEL = "label";
	public static final String TAG_STATE = "state";
	public static final String TAG_X = "x";
	public static final String TAG_Y = "y";
	public static final String TAG_INITIAL = "initial";
	public static final String TAG_FINAL = "final";
	public static final String TAG_TRANSITION = "transition";
	public static final String TAG_READ = "read";
	public static final String TAG_TRANSITION_FROM_STATE = "from";
	public static final String TAG_TRANSITION_TO_STATE = "to";

	public static final String ATTRIB_ID = "id";
	public static final String TAG_TYPE = "type";

	protected JFFNFWCodec(){}
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getSuffix() {
		return null;
	}
	
	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public boolean canEncode(Editable obj) {
		return OmegaUtil.isNFW(obj);
	}
	
	private String getType(){
		return "fa";
	}
	
	/**
	 * Writes the ID and display name as attributes and the position as x and y child texts. The
	 * label element is left out when the label is empty. Initial and final are empty marker
	 * elements, added only when the state's own automaton lists it as initial or in its acceptance
	 * condition.
	 */
	public Element encodeState(Document doc, State s){
		Element e = doc.createElement(TAG_STATE);
		e.setAttribute(ATTRIB_ID, String.valueOf(s.getID()));
		e.setAttribute(ATTRIB_NAME, String.valueOf(s.getDisplayName()));
		
		Element x = doc.createElement(TAG_X);
		x.setTextContent(String.valueOf(s.getPosition().getX()));
		e.appendChild(x);
		Element y = doc.createElement(TAG_Y);
		y.setTextContent(String.valueOf(s.getPosition().getY()));
		e.appendChild(y);
		
		if(!s.getLabel().isEmpty()){
			Element label = doc.createElement(TAG_LABEL);
			label.setTextContent(s.getLabel());
			e.appendChild(label);
		}
		
		if(s.getAutomaton().containsInitialState(s)){
			e.appendChild(doc.createElement(TAG_INITIAL));
		}
		
		if(s.getAutomaton().getAcc().contains(s)){
			e.appendChild(doc.createElement(TAG_FINAL));
		}
		
		return e;
	}

	/**
	 * Adds the new state to aut before reading its children, so an initial or final marker can
	 * register it at once. The final marker casts aut's acceptance to ClassicAcc, which fromDOM
	 * sets up beforehand. Any failure, such as a non-numeric id attribute, is reported as a
	 * CodecException.
	 */
	public State decodeState(Element e, Automaton aut) throws CodecException{
		if(!e.getNodeName().equalsIgnoreCase(TAG_STATE)){
			throw new CodecException("The node name of a state should be \"" + TAG_STATE + "\".");
		}
		try{
			State s = new FSAState(Integer.parseInt(e.getAttribute(ATTRIB_ID)));
			s.setName(e.getAttribute(ATTRIB_NAME));
			aut.addState(s);
			
			// Coordinates default to 0 when x or y is missing, and a repeated x or y child
			// overwrites the earlier value.
			double x = 0, y = 0;
			for(Element child : XMLUtil.elementsOfNodeList(e.getChildNodes())){
				String name = child.getNodeName();
				String value = child.getTextContent();

				if(name.equalsIgnoreCase(TAG_X)){
					x = Double.valueOf(value);
				}
				else if(name.equalsIgnoreCase(TAG_Y)){
					y = Double.valueOf(value);
				}
				else if(name.equalsIgnoreCase(TAG_LABEL)){
					s.setLabel(value);
				}
				else if(name.equalsIgnoreCase(TAG_INITIAL)){
					aut.addInitialState(s);
				}
				else if(name.equalsIgnoreCase(TAG_FINAL)){
					((ClassicAcc)aut.getAcc()).add(s);
				}
			}
			// The int cast drops fractions toward zero, so x text 12.7 gives 12 and -3.9 gives -3.
			s.setPosition(new Point((int)x, (int)y));
			return s;
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new CodecException("Error in decoding the XML element: " + e.toString());
		}
	}
	
	public Element encodeTransition(Document doc, Transition t){
		Element e = doc.createElement(TAG_TRANSITION);
		
		Element from = doc.createElement(TAG_TRANSITION_FROM_STATE);
		from.setTextContent(String.valueOf(t.getFromState().getID()));
		e.appendChild(from);
		Element to = doc.createElement(TAG_TRANSITION_TO_STATE);
		to.setTextContent(String.valueOf(t.getToState().getID()));
		e.appendChild(to);
		Element read = doc.createElement(TAG_READ);
		read.setTextContent(t.getLabel());
		e.appendChild(read);
		
		return e;
	}

	/**
	 * Reads the from, to and read child texts, where a later duplicate child overrides an earlier
	 * one, then resolves both IDs against states already added to aut.
	 */
	public Transition decodeTransition(Element e, Automaton aut) throws CodecException{
		if(!e.getNodeName().equalsIgnoreCase(TAG_TRANSITION)){
			throw new CodecException("The node name of a transition should be \"" + TAG_TRANSITION + "\".");
		}
		
		// -1 marks an ID that was never read, so an explicit -1 in the XML is also reported as
		// undefined.
		int fid = -1;
		int tid = -1;
		State from = null;
		State to = null;
		String symbol = null;
		try{
		for(Element child : XMLUtil.elementsOfNodeList(e.getChildNodes())){
			String name = child.getNodeName();
			String value = child.getTextContent();
			
			if(name.equalsIgnoreCase(TAG_TRANSITION_FROM_STATE)){
				fid = Integer.parseInt(value);
			}
			else if(name.equalsIgnoreCase(TAG_TRANSITION_TO_STATE)){
				tid = Integer.parseInt(value);
			}
			else if(name.equalsIgnoreCase(TAG_READ)){
				symbol = value;
			}
		}
		}
		catch(NumberFormatException ex){
			ex.printStackTrace();
			throw new CodecException("Error in decoding the XML element: " + e.toString());
		}
		if(fid == -1 || tid == -1){
			throw new CodecException("The source state or the destination state of a transition is not defined.");
		}
		if(symbol == null){
			throw new CodecException("The label of a transition is not defined.");
		}
		
		from = aut.getStateByID(fid);
		to = aut.getStateByID(tid);
		if(from == null || to == null){
			throw new CodecException("The source state or the destination state of a transition cannot be found in the automaton.");
		}
		// A read element that is present but blank stands for the empty label. A transition whose
		// read text is only spaces is therefore created on the classical empty label rather than
		// rejected.
		if(symbol.trim().isEmpty()){
			symbol = AlphabetType.CLASSICAL.getEmptyLabel();
		}
		symbol = aut.getAlphabetType().formatLabel(symbol);
		return aut.createTransition(from, to, symbol);
	}
	
	protected Element getRoot(Document doc) throws CodecException{
		return getRootElement(doc, TAG_STRUCTURE);
	}

	/**
	 * Takes the trimmed text of the last type child of the root; a root with no type child is an
	 * error.
	 */
	protected String getType(Document doc) throws CodecException{
		Element root = getRoot(doc);
		
		String type = null;
		for(Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())){
			String name = child.getNodeName();
			String value = child.getTextContent();
			
			if(name.equalsIgnoreCase(TAG_TYPE)){
				type = value.trim();
			}
		}
		if(type == null){
			throw new CodecException("The type of the structure is not defined.");
		}
		return type;
	}

	/**
	 * Collects the distinct, trimmed, non-blank read texts from the transitions of the last
	 * automaton element. Because they pass through a HashSet, they come back in no fixed order.
	 */
	protected String[] getAlphabet(Document doc) throws CodecException{
		Element root = getRoot(doc);
		
		Set<String> symbols = new HashSet<String>();
		
		Element automaton = null;
		for(Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())){
			if(child.getNodeName().equals(TAG_AUTOMATON)){
				automaton = child;
			}
		}
		
		if(automaton != null){
			for(Element tran : XMLUtil.elementsOfNodeList(automaton.getChildNodes())){
				if(tran.getNodeName().equals(TAG_TRANSITION)){
					for(Element read : XMLUtil.elementsOfNodeList(tran.getChildNodes())){
						if(read.getNodeName().equals(TAG_READ)){
							String value = read.getTextContent().trim();
							if(!value.isEmpty()){
								symbols.add(value);
							}
						}
					}
				}
			}
		}
		return symbols.toArray(new String[0]);
	}
	
	@Override
	public FSA fromDOM(Document doc) throws CodecException {
		Element root = getRoot(doc);
		
		String type = getType(doc);
		// The comparison ignores case, so FA is accepted as well as fa.
		if(!type.equalsIgnoreCase(this.getType())){
			throw new CodecException("The type \"" + type + "\" is not supported.");
		}
		
		// The alphabet must be in place before any transition is created. An
		// IllegalArgumentException from expandAlphabet becomes a CodecException with the same
		// message.
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.setAcc(new ClassicAcc());
		try{
			aut.expandAlphabet(this.getAlphabet(doc));
		}
		catch(IllegalArgumentException e){
			e.printStackTrace();
			throw new CodecException(e.getMessage());
		}
		
		// When the root holds several automaton elements, only the last one is decoded.
		Element automaton = null;
		for(Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())){
			if(child.getNodeName().equalsIgnoreCase(TAG_AUTOMATON)){
				automaton = child;
			}
		}
		
		if(automaton != null){
			for(Element child : XMLUtil.elementsOfNodeList(automaton.getChildNodes())){
				String key = child.getNodeName();
				if(key.equalsIgnoreCase(TAG_STATE)){
					decodeState(child, aut);
				}
				else if(key.equalsIgnoreCase(TAG_TRANSITION)){
					decodeTransition(child, aut);
				}
			}
		}
		aut.updateTransitionDisplay();
		
		return aut;
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		if(!OmegaUtil.isNFW(obj)){
			throw new CodecException("The input is not supported by this codec.");
		}
		
		FSA aut = (FSA)obj;
		
		Document doc = XMLUtil.getDocumentBuilder().newDocument();
		Element root = doc.createElement(TAG_STRUCTURE);
		doc.appendChild(root);
		
		Element type = doc.createElement(TAG_TYPE);
		type.setTextContent(getType());
		root.appendChild(type);
		
		Element automaton = doc.createElement(TAG_AUTOMATON);
		root.appendChild(automaton);
		// States go out before transitions so that fromDOM, reading in document order, finds both
		// ends of each transition by ID.
		for(State state : aut.getStates()){
			Element e = encodeState(doc, state);
			automaton.appendChild(e);
		}
		for(Transition tran : aut.getTransitions()){
			Element e = encodeTransition(doc, tran);
			automaton.appendChild(e);
		}
		
		return doc;
	}
}
