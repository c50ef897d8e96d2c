/*
 * Reads and writes game automata as the generic automaton XML, with an added Player element on
 * each state. On decode, the base codec builds a plain state or transition, and decodeState and
 * decodeTransition rebuild it as a GameState or GameTransition with the same ID and copied info.
 * createAutomaton makes the Game from the document's label position and alphabet type. Only Game
 * objects can be encoded.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.aut.game.GameTransition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GameCodec extends AutomatonCodec {
	public static final String TYPE_NAME = "Game";

	public static final String TAG_PLAYER = "Player";

	public GameCodec() {
		// Registers the Player tag with the base codec's built-in state tags, under its lowercase
		// key.
		STATE_BUILTIN.put(TAG_PLAYER.toLowerCase(), TAG_PLAYER);
	}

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
		return obj instanceof Game;
	}

	@Override
	public Element encodeState(Document doc, State s) {
		Element e = super.encodeState(doc, s);
		GameState gs = (GameState) s;
		Element p = doc.createElement(TAG_PLAYER);
		p.setTextContent(gs.getPlayer().toString());
		e.appendChild(p);
		return e;
	}

	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {
		State s = super.decodeState(e, aut);
		// A state without a Player property is rejected, since every game state needs an owner.
		String player_str = s.getProperty(TAG_PLAYER);
		if (player_str == null) {
			throw new CodecException("There should be exactly one player for a game state.");
		}
		// The player is cleared from the ordinary properties before copyInfo, so the decoded state
		// holds it only as its GamePlayer.
		s.setProperty(TAG_PLAYER, null);
		GamePlayer player = null;
		try {
			// The text must match a GamePlayer constant exactly, and an unknown name is reported
			// as a CodecException.
			player = GamePlayer.valueOf(player_str);
		} catch (IllegalArgumentException ee) {
			throw new CodecException(ee.getMessage());
		}
		GameState state = new GameState(s.getID(), player);
		state.copyInfo(s);
		return state;
	}

	@Override
	public Element encodeTransition(Document doc, Transition t) {
		return super.encodeTransition(doc, t);
	}

	@Override
	public GameTransition decodeTransition(Element e, Automaton aut) throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		GameTransition tran = new GameTransition(t.getID(), t.getFromState(), t.getToState());
		tran.copyInfo(t);
		return tran;
	}

	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		return new Game(atype, lpos);
	}
}
