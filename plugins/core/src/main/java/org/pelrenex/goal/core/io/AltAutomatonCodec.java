package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Alternating automata in GFF: the structure carries the alternation style,
 * and connectors are states marked with a connector attribute.
 */
public class AltAutomatonCodec extends AutomatonCodec {
	public static final String TYPE_NAME = "AlternatingAutomaton";

	public static final String ATTRIB_ALT_STYLE = "style";

	public static final String ATTRIB_CONNECTOR = "connector";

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
		return TYPE_NAME;
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof AltAutomaton;
	}

	@Override
	protected void addRootAttributes(Automaton aut, Element root) {
		root.setAttribute(ATTRIB_ALT_STYLE, ((AltAutomaton) aut).getAltStyle().toString());
	}

	/**
	 * Reads the alternation style of the structure; a structure without one is in DNF.
	 */
	protected AltStyle getAltStyle(Document doc) throws CodecException {
		String str = getRoot(doc).getAttribute(ATTRIB_ALT_STYLE).trim();
		if (str.isEmpty()) {
			return AltStyle.DNF;
		}
		try {
			return AltStyle.valueOf(str.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new CodecException("Unknown alternation style: " + str);
		}
	}

	@Override
	public Element encodeState(Document doc, State s) {
		Element e = super.encodeState(doc, s);
		if (s instanceof AltConnector) {
			e.setAttribute(ATTRIB_CONNECTOR, "true");
		}
		return e;
	}

	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {
		State s = super.decodeState(e, aut);
		State state = Boolean.parseBoolean(e.getAttribute(ATTRIB_CONNECTOR).trim()) 
				? new AltConnector(s.getID()) : new AltState(s.getID());
		state.copyInfo(s);
		return state;
	}

	@Override
	public AltTransition decodeTransition(Element e, Automaton aut) throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		AltTransition tran = new AltTransition(t.getID(), t.getFromState(), t.getToState());
		tran.copyInfo(t);
		return tran;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		return new AltAutomaton(atype, lpos, getAltStyle(doc));
	}

}
