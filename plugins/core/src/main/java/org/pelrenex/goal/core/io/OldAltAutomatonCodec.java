/*
 * Reads and writes alternating automata in the older automaton XML layout, giving each state a
 * player element and each connector a negative sid. encodeState writes the sid and player, and
 * encodeTransition rewrites connector endpoints to the same negative ids. decodeState and
 * decodeTransition undo this with decodeID. createAutomaton decodes the state list once up front,
 * only to decide from the player values whether the automaton uses the DNF or CNF style.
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
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OldAltAutomatonCodec extends OldAutomatonCodec {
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
		return "afa";
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof AltAutomaton;
	}

	/**
	 * Negates a connector's ID so it cannot clash with an ordinary state's non-negative sid, e.g.
	 * connector 3 is written as -3; connector 0 would give 0, so it uses -Integer.MAX_VALUE
	 * instead.
	 */
	protected int convertID(AltConnector s) {
		int id = -s.getID();
		if (id == 0) {
			id = -Integer.MAX_VALUE;
		}
		return id;
	}

	/**
	 * Reverses convertID for a sid read from a file: -3 becomes connector 3 again, and
	 * -Integer.MAX_VALUE connector 0. Other sids are returned unchanged.
	 */
	protected int decodeID(int id) {
		if (id == -Integer.MAX_VALUE) {
			return 0;
		}
		return id < 0 ? -id : id;
	}

	@Override
	public void encodeState(Element e, State s) {
		super.encodeState(e, s);
		AltAutomaton aut = (AltAutomaton) s.getAutomaton();
		Element p = e.getOwnerDocument().createElement("player");

		// The player value records the style: in DNF, connectors get 1 and states get 0, and in
		// CNF the reverse; createAutomaton reads these pairs back to choose the style.
		if (aut.getAltStyle() == AltStyle.DNF) {
			if (s instanceof AltConnector) {
				AltConnector c = (AltConnector) s;
				p.setTextContent("1");
				e.setAttribute("sid", String.valueOf(convertID(c)));
			} else {
				p.setTextContent("0");
			}
		} else {
			if (s instanceof AltConnector) {
				AltConnector c = (AltConnector) s;
				p.setTextContent("0");
				e.setAttribute("sid", String.valueOf(convertID(c)));
			} else {
				p.setTextContent("1");
			}
		}
		e.appendChild(p);
	}

	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {
		State s = super.decodeState(e, aut);
		State state = null;
		Element[] children = XMLUtil.elementsOfNodeList(e.getChildNodes());

		// For player 0 or 1, the sign of sid alone picks the class: a non-negative sid makes an
		// AltState, and a negative one makes an AltConnector with its ID restored by decodeID.
		int id = Integer.parseInt(e.getAttribute("sid"));
		int player = 0;
		for (Element child : children) {
			if (child.getNodeName().equalsIgnoreCase("player")) {
				try {
					player = Integer.valueOf(child.getTextContent());
				} catch (NumberFormatException e1) {
					// do not change the player.
				}
			}
		}

		if (id >= 0 && player == 0) {
			state = new AltState(id);
		} else if (id < 0 && player == 1) {
			state = new AltConnector(decodeID(id));
		} else if (id >= 0 && player == 1) {
			state = new AltState(id);
		} else if (id < 0 && player == 0) {
			state = new AltConnector(decodeID(id));
		}
		state.copyInfo(s);
		return state;
	}

	@Override
	public void encodeTransition(Element e, Transition t) {
		super.encodeTransition(e, t);
		// Overwrites the endpoint texts that the base codec wrote for connectors, so they match
		// the negative sid on the connector's own state element.
		Element[] children = XMLUtil.elementsOfNodeList(e.getChildNodes());
		for (Element child : children) {
			if (child.getNodeName().equalsIgnoreCase("from")) {
				if (t.getFromState() instanceof AltConnector) {
					AltConnector c = (AltConnector) t.getFromState();
					child.setTextContent(String.valueOf(convertID(c)));
				}
			} else if (child.getNodeName().equalsIgnoreCase("to")) {
				if (t.getToState() instanceof AltConnector) {
					AltConnector c = (AltConnector) t.getToState();
					child.setTextContent(String.valueOf(convertID(c)));
				}
			}
		}
	}

	@Override
	public AltTransition decodeTransition(Element e, Automaton aut) throws CodecException {
		// A copy of the element gets the connector IDs back from the negative sids in from and to
		// before super looks the endpoints up.
		e = (Element) e.cloneNode(true);
		for (Element child : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
			if (child.getNodeName().equalsIgnoreCase("from") || child.getNodeName().equalsIgnoreCase("to")) {
				child.setTextContent(String.valueOf(decodeID(Integer.parseInt(child.getTextContent()))));
			}
		}
		Transition t = super.decodeTransition(e, aut);
		AltTransition tran = new AltTransition(t.getID(), t.getFromState(), t.getToState());
		tran.copyInfo(t);
		return tran;
	}

	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);

		List<State> states = new ArrayList<State>();
		Element root = getRoot(doc);
		Element[] childs = XMLUtil.elementsOfNodeList(root.getChildNodes());
		for (Element child : childs) {
			if (child.getNodeName().equalsIgnoreCase("StateSet")) {
				for (Element e : (XMLUtil.elementsOfNodeList(child.getChildNodes()))) {
					// States are decoded with no automaton, only to read their class and player,
					// and the list is discarded once the style is chosen.
					states.add(decodeState(e, null));
				}
			}
		}

		// The style starts as DNF and becomes CNF if any state is a non-connector with player 1 or
		// a connector with player 0, which is the pairing encodeState writes for CNF.
		AltStyle style = AltStyle.DNF;
		for (State s : states) {
			boolean connector = s instanceof AltConnector;
			int player = s.getProperty("player", 0);
			if ((!connector && player == 1) || (connector && player == 0)) {
				style = AltStyle.CNF;
			}
		}

		return new AltAutomaton(atype, lpos, style);
	}
}
