package org.pelrenex.goal.core.aut.game;

import java.awt.Point;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;

public class Game extends Automaton {
	private static final long serialVersionUID = 95020887107962779L;

	/**
	 * Read once at class load; when assertions are disabled, addState does not check the state
	 * type.
	 */
	private static final boolean assertionsOff;
	static {
		assertionsOff = !Game.class.desiredAssertionStatus();
	}

	public Game(AlphabetType atype, Position lpos) {
		super(atype, lpos);
	}

	@Override
	public boolean addState(State s) {
		// With assertions enabled, only GameState instances may be added.
		if (!(s instanceof GameState) && !assertionsOff) {
			throw new AssertionError();
		}
		return super.addState(s);
	}

	@Override
	public GameState newState(int id) {
		// New states belong to player P0 until setPlayer changes them.
		return new GameState(id, GamePlayer.P0);
	}

	@Override
	public GameState createState() {
		return (GameState) super.createState();
	}

	@Override
	public GameState createState(Point p) {
		return (GameState) super.createState(p);
	}

	public GameState createState(Point p, GamePlayer player) {
		
		// Pre-increments the inherited gsid counter to get the new state's id.
		GameState s = new GameState(++gsid, player);
		s.setPosition(p);
		addState(s);
		return s;
	}

	@Override
	public GameTransition newTransition(int id, State from, State to) {
		// Both endpoints must be GameState; any other state throws IllegalArgumentException.
		if (from instanceof GameState && to instanceof GameState) {
			return new GameTransition(id, from, to);
		} else {
			throw new IllegalArgumentException("The state is not a game state.");
		}
	}

	@Override
	public GameTransition createTransition(State from, State to, String label) {
		return (GameTransition) super.createTransition(from, to, label);
	}

	@Override
	public Game clone() {
		return (Game) super.clone();
	}

	@Override
	protected Automaton newInstance() {
		return new Game(getAlphabetType(), getLabelPosition());
	}

}
