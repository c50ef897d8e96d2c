/*
 * Reads and writes automata as GFF XML by handing the work to a list of per-type automaton codecs.
 * Reading takes the type attribute of the root structure element and delegates to the first codec
 * that accepts that type. Writing delegates to the first codec whose canEncode accepts the object.
 * The nested FSACodec covers plain finite state automata, and the constructor fixes the order in
 * which all codecs are tried.
 */
package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.List;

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

/**
 * The program's own file format (GFF): an XML document whose root element
 * "Structure" names the type of the automaton it holds. Each type is handled by
 * its own automaton codec.
 */
public class GFFCodec extends XMLCodec {

	/**
	 * Finite state automata: plain states and transitions.
	 */
	public static class FSACodec extends AutomatonCodec {
		public static final String TYPE_NAME = "FiniteStateAutomaton";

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
			return obj instanceof FSA;
		}

		/**
		 * The base codec reads the generic state data, which is then copied into a new FSAState
		 * with the same ID so the FSA is built from FSA-specific states.
		 */
		@Override
		public State decodeState(Element e, Automaton aut) throws CodecException {
			State s = super.decodeState(e, aut);
			FSAState state = new FSAState(s.getID());
			state.copyInfo(s);
			return state;
		}

		/**
		 * This follows the same pattern as decodeState: the generic transition's ID, end states
		 * and info move into an FSATransition.
		 */
		@Override
		public FSATransition decodeTransition(Element e, Automaton aut) throws CodecException {
			Transition t = super.decodeTransition(e, aut);
			FSATransition tran = new FSATransition(t.getID(), t.getFromState(), t.getToState());
			tran.copyInfo(t);
			return tran;
		}

		/**
		 * The empty FSA takes its alphabet type and label position from the document being read.
		 */
		@Override
		protected Automaton createAutomaton(Document doc) throws CodecException {
			Position lpos = getLabelPosition(doc);
			AlphabetType atype = getAlphabetType(doc);
			return new FSA(atype, lpos);
		}
	}

	/**
	 * The more specific codecs come first, since toDOM uses the first codec
	 * that accepts the object.
	 */
	private final List<AutomatonCodec> codecs = new ArrayList<AutomatonCodec>();

	/**
	 * The order also matters in fromDOM, which stops at the first codec accepting the type;
	 * FSACodec is tried last.
	 */
	public GFFCodec() {
		codecs.add(new TwoWayAltAutomatonCodec());
		codecs.add(new AltAutomatonCodec());
		codecs.add(new GameCodec());
		codecs.add(new FSACodec());
	}

	@Override
	public String getName() {
		return "GFF";
	}

	@Override
	public String getSuffix() {
		return ".gff";
	}

	@Override
	public String getDescription() {
		return "GFF (XML automaton file format)";
	}

	@Override
	public boolean canEncode(Editable obj) {
		for (Codec codec : codecs) {
			if (codec.canEncode(obj)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Editable fromDOM(Document doc) throws CodecException {
		Element root = getRootElement(doc, AutomatonCodec.TAG_STRUCTURE);
		String type = root.getAttribute(AutomatonCodec.ATTRIB_TYPE);
		for (AutomatonCodec codec : codecs) {
			if (codec.isTypeAccepted(type)) {
				return codec.fromDOM(doc);
			}
		}
		throw new CodecException("The type \"" + type + "\" is not supported.");
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		for (AutomatonCodec codec : codecs) {
			if (codec.canEncode(obj)) {
				return codec.toDOM(obj);
			}
		}
		throw new CodecException("The object is not supported by this codec.");
	}

}
