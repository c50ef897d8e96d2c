/*
 * Reads and writes finite automata in the older XML format by extending OldAutomatonCodec.
 * Encoding is left entirely to the base codec. When decoding, each state and transition the base
 * codec produces is rebuilt as an FSAState or FSATransition with the same ID and end states, and
 * the rest of its information is moved over with copyInfo.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.aut.fsa.FSATransition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OldFSACodec extends OldAutomatonCodec {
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
	public String getType() {
		return "fa";
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof FSA;
	}

	@Override
	public void encodeState(Element e, State s) {
		super.encodeState(e, s);
	}

	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {
		State s = super.decodeState(e, aut);
		
		// Only the ID goes to the constructor; copyInfo carries the remaining information over
		// from the generic state returned by the base codec.
		FSAState state = new FSAState(s.getID());
		
		state.copyInfo(s);
		
		return state;
	}

	@Override
	public void encodeTransition(Element e, Transition t) {
		super.encodeTransition(e, t);
	}

	@Override
	public FSATransition decodeTransition(Element e,
			Automaton aut) throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		
		FSATransition tran = new FSATransition(
				t.getID(), t.getFromState(), t.getToState());
		
		tran.copyInfo(t);
		
		return tran;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		// The FSA takes its label position and alphabet type from the document, read by the base
		// codec's helpers.
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		
		return new FSA(atype, lpos);
	}
}
