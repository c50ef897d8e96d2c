package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML codec class for {@link TwoWayAltAutomaton}.
 * @see TwoWayAltAutomaton
 */
public class TwoWayAltAutomatonCodec extends AbstractAltAutomatonCodec {

	/** The XML tag name for two way alternating automaton. */
	public static final String TYPE_NAME = "TwoWayAlternatingAutomaton";
	
	/** The direction attribute tag in the XML file. */
	public static final String ATTRIB_TRANSITION_DIRECTION = "direction";
	
	/** The final state set tag in the XML file. */
	public static final String TAG_FINAL_STATE_SET = "FinalStateSet";
	
	@Override
	public String getType() {
		return TYPE_NAME;
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof TwoWayAltAutomaton;
	}
	
	@Override
	public AltTransition decodeTransition(Element e, Automaton aut)
			throws CodecException {
		// The superclass parses the ID, endpoints and info; its result is rewrapped as a
		// TwoWayAltTransition with the same ID and endpoints, and copyInfo carries over the rest.
		Transition t = super.decodeTransition(e, aut);
		
		TwoWayAltTransition tran = new TwoWayAltTransition(t.getID(),t.getFromState(),t.getToState());
		tran.copyInfo(t);
		Direction dir = null;
		
		// The value is trimmed and uppercased so that " backward " matches the constant BACKWARD.
		// An absent attribute reads as an empty string, so the transition defaults to FORWARD.
		String value = e.getAttribute(ATTRIB_TRANSITION_DIRECTION).trim().toUpperCase();
		
		if(value.isEmpty()){
			dir = Direction.FORWARD;
		}else{
			try{
				// Any text that is not a Direction constant name makes valueOf throw, and the
				// error is reported as a CodecException that names the value.
				dir = Direction.valueOf(value);
			}catch(Exception ex){
				throw new CodecException("Unknown transition direction: " + value);
			}
		}
		
		tran.setDirection(dir);
		
		return tran;
	}

	@Override
	public Element encodeTransition(Document doc, Transition t) {
		Element e = super.encodeTransition(doc, t);
		// Transitions that are not two-way get no direction attribute, and decodeTransition reads
		// them back as FORWARD.
		if(t instanceof TwoWayAltTransition){
			TwoWayAltTransition tran = (TwoWayAltTransition)t;
			e.setAttribute(ATTRIB_TRANSITION_DIRECTION, tran.getDirection().toString());
		}
		return e;
	}
	
	@Override
	protected TwoWayAltAutomaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		AltStyle style = super.getAltStyle(doc);
		TwoWayAltAutomaton aut = new TwoWayAltAutomaton(atype,lpos,style);
		
		return aut;
	}
	
	@Override
	public Automaton fromDOM(Document doc) throws CodecException {
		Automaton aut = super.fromDOM(doc);
		if(aut instanceof TwoWayAltAutomaton){
			TwoWayAltAutomaton twaut = (TwoWayAltAutomaton) aut;
			Element root = getRoot(doc);
			Element[] children = XMLUtil.elementsOfNodeList(root.getChildNodes());
			
			for (int i = 0; i < children.length; i++) {
				Element child = children[i];
				// Each child of the set holds a state ID as its text. Text that is not numeric
				// makes parseInt throw a NumberFormatException, and IDs that do not resolve to an
				// AltState are skipped.
				if(child.getNodeName().equalsIgnoreCase(TAG_FINAL_STATE_SET)){
					Element[] finalNodes = XMLUtil.elementsOfNodeList(child.getChildNodes());
					for (int j = 0; j < finalNodes.length; j++) {
						Node node = finalNodes[j];
						State s = twaut.getStateByID(Integer.parseInt(node.getTextContent()));
						if(s instanceof AltState){
							twaut.addFinalState((AltState)s);
						}
					}
				}
			}
			
			return aut;
		}
		
		return aut;
	}
	@Override
	public Document toDOM(Editable obj) throws CodecException {
		Document doc = super.toDOM(obj);
		Element root = getRoot(doc);
		TwoWayAltAutomaton aut = (TwoWayAltAutomaton)obj;
		
		Element finals = doc.createElement(TAG_FINAL_STATE_SET);
		
		// Each final state becomes one ID child element in the shape that fromDOM parses back.
		for(Element e : encodeGraphComponentIDSet(doc, aut.getFinalStates())){
			finals.appendChild(e);
		}
		root.appendChild(finals);
		return doc;
	}
}
