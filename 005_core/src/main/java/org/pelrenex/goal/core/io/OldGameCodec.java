/*
 * Reads and writes game automata in the older XML format on top of OldAutomatonCodec. Each state
 * also gets a player, written as a child element holding 0 or 1 and turned back into a GamePlayer
 * when decoding. States and transitions from the base codec are rebuilt as their game types, and
 * the automaton is created as a Game.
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

public class OldGameCodec extends OldAutomatonCodec {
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
		return "Game";
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof Game;
	}

	@Override
	public void encodeState(Element e, State s) {
		super.encodeState(e, s);
		
		GameState gs = (GameState) s;
		
		Element p = e.getOwnerDocument().createElement("player");

		// Only P0 is written as "0"; any other player is written as "1".
		p.setTextContent((gs.getPlayer() == GamePlayer.P0) ? "0" : "1");
		
		e.appendChild(p);
	}

	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {
		State s = super.decodeState(e, aut);
		
		// The player must arrive here as the property "player" of the state decoded by the base
		// codec; if it is missing, the whole decode fails.
		String player_str = s.getProperty("player");
		if(player_str == null){
			throw new CodecException(
					"There should be exactly one player for a game state.");
		}
		
		// Cleared before copyInfo, so the player is held by the GameState constructor argument
		// rather than by the state's properties.
		s.setProperty("player", null);
		
		GamePlayer player = null;
		try{
			// Adding the "P" prefix turns "0" into "P0" and "1" into "P1". Text with no matching
			// constant, such as "2" or " 0", raises IllegalArgumentException, which is rethrown as
			// CodecException.
			player = GamePlayer.valueOf("P" + player_str);
		}
		catch(IllegalArgumentException ex){
			throw new CodecException(ex.getMessage());
		}
		
		GameState state = new GameState(s.getID(), player);
		
		state.copyInfo(s);
		
		return state;
	}

	@Override
	public void encodeTransition(Element e, Transition t) {
		super.encodeTransition(e, t);
	}

	@Override
	public GameTransition decodeTransition(Element e, Automaton aut)
			throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		
		GameTransition tran = new GameTransition(t.getID(), 
				t.getFromState(), t.getToState());
		
		tran.copyInfo(t);
		
		return tran;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		
		Game aut = new Game(atype, lpos);
		return aut;
	}
}
