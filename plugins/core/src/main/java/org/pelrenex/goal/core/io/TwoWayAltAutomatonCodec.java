/*
 * Extends the alternating-automaton XML codec to two-way alternating automata by adding transition
 * directions. Each decoded transition is rebuilt as a TwoWayAltTransition and given the direction
 * named by its "direction" attribute. Encoding writes that attribute back, and the automaton is
 * created with the label position, alphabet type and alternation style read from the document.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TwoWayAltAutomatonCodec extends AltAutomatonCodec{
	public static final String TYPE_NAME = "TwoWayAlternatingAutomaton";
	
	public static final String ATTRIB_TRANSITION_DIRECTION = "direction";
	
	@Override
	public String getType(){
		return TYPE_NAME;
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof TwoWayAltAutomaton;
	}

	@Override
	public AltTransition decodeTransition(Element e, Automaton aut) 
			throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		
		TwoWayAltTransition tran = new TwoWayAltTransition(t.getID(), 
				t.getFromState(), t.getToState());
		tran.copyInfo(t);
		
		Direction dir = null;
		// getAttribute returns an empty string when the attribute is absent, so a missing
		// direction means FORWARD. The value is trimmed and upper-cased first, so " forward "
		// becomes "FORWARD" before valueOf.
		String str = e.getAttribute(ATTRIB_TRANSITION_DIRECTION).trim().toUpperCase();
		if(str.isEmpty()){
			dir = Direction.FORWARD;
		}
		else{
			try{
				dir = Direction.valueOf(str);
			}
			catch(Exception ex){
				throw new CodecException("Unknown transition direction: " + str);
			}
		}
		
		tran.setDirection(dir);
		return tran;
	}
	
	@Override
	public Element encodeTransition(Document doc, Transition t) {
		Element e = super.encodeTransition(doc, t);
		
		// Other transition types get no direction attribute, so they decode as FORWARD.
		if(t instanceof TwoWayAltTransition){
			TwoWayAltTransition tran = (TwoWayAltTransition) t;
			e.setAttribute(ATTRIB_TRANSITION_DIRECTION, tran.getDirection().toString());
		}
		
		return e;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected Automaton createAutomaton(Document doc) 
			throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		AltStyle style = super.getAltStyle(doc);
		
		return new TwoWayAltAutomaton(atype, lpos, style);
	}
}
