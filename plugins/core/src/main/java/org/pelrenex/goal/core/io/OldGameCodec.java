/*
 * Reads and writes two-player games in the first-generation XML layout on top of the generic
 * automaton codec. Every state gets a player element holding 0 or 1. On decoding, that value is
 * taken from the state's properties, turned into a GamePlayer and then removed. Plain states and
 * transitions are rebuilt as their game types.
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
        return "game";
    }

    @Override
    public boolean canEncode(Editable obj) {
        return obj instanceof Game;
    }
    
    @Override
    public void encodeState(Element e, State s) {
        super.encodeState(e, s);

        // The cast assumes every state of an encoded game is a GameState. P0 is written as 0 and
        // any other player as 1.
        GameState gs = (GameState) s;
        Element p = e.getOwnerDocument().createElement("player");
        p.setTextContent(gs.getPlayer() == GamePlayer.P0 ? "0" : "1");
        e.appendChild(p);
    }

    @Override
    public State decodeState(Element e, Automaton aut) throws CodecException {
        State s = super.decodeState(e, aut);

        // The player value is taken from the properties of the state the superclass decoded, and a
        // state without one is rejected.
        String player_str = s.getProperties().getProperty("player");

        if (player_str == null) {
            throw new CodecException("There should be " +
                    "exactly one player for a game state.");
        }
        
        // Remove it from the property list.
        s.getProperties().setProperty("player", null);
        
        // The text is prefixed with P and matched to an enum constant, so 0 gives P0 and 1 gives
        // P1. Any other text, such as 2, fails valueOf and is rethrown as a CodecException.
        GamePlayer player = null;
        try {
            player = GamePlayer.valueOf("P" + player_str);
        } catch (IllegalArgumentException ee) {
            throw new CodecException(ee.getMessage());
        }

        // A new GameState takes the decoded ID and player, then copies the remaining information,
        // which no longer holds the player entry.
        GameState state = new GameState(s.getID(), player);
        state.copyInfo(s);

        return state;
    }

    @Override
    public void encodeTransition(Element e, Transition t) {
        super.encodeTransition(e, t);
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

        // Only the label position and the alphabet type from the document shape the new game.
        return new Game(atype, lpos);
    }

}
