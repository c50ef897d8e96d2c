package org.pelrenex.goal.core.aut.game;

import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;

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

	public GameState createState(GamePlayer player) {
		return createState(null, player);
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
	public GameTransition[] getTransitionsFromState(State s) {
		return cast(super.getTransitionsFromState(s));
	}

	@Override
	public GameTransition[] getTransitionsFromStateToState(State from, State to) {
		return cast(super.getTransitionsFromStateToState(from, to));
	}

	@Override
	public GameTransition[] getTransitionsToState(State s) {
		return cast(super.getTransitionsToState(s));
	}

	private GameTransition[] cast(Transition[] trans) {
		GameTransition[] res = new GameTransition[trans.length];
		for (int i = 0; i < trans.length; i++) {
			res[i] = (GameTransition) trans[i];
		}
		return res;
	}

	/**
	 * The attractor of player to target in the whole game.
	 */
	public WinningPair<MemorylessStrategy> getAttractor(GamePlayer player, StateSet target) {
		return getAttractor(player, target, new StateSet(getStates()));
	}

	/**
	 * The states of subgame from which player can force the play, inside subgame, into target,
	 * with the moves that do so. A state of the opponent whose moves all stay in the attractor
	 * (or that has no move in subgame) is attracted too.
	 */
	public WinningPair<MemorylessStrategy> getAttractor(GamePlayer player, StateSet target, StateSet subgame) {
		StateSet attr = new StateSet();
		MemorylessStrategy strategy = new MemorylessStrategy();
		Map<State, Integer> count = new HashMap<State, Integer>();
		for (State s : subgame) {
			int n = 0;
			for (GameTransition t : getTransitionsFromState(s)) {
				if (subgame.contains(t.getToState())) {
					n++;
				}
			}
			count.put(s, n);
		}
		LinkedList<State> queue = new LinkedList<State>();
		for (State s : subgame) {
			if (target.contains(s)) {
				attr.add(s);
				queue.add(s);
			} else if (((GameState) s).getPlayer() != player && count.get(s) == 0) {
				attr.add(s);
				queue.add(s);
			}
		}
		while (!queue.isEmpty()) {
			State v = queue.removeFirst();
			for (GameTransition t : getTransitionsToState(v)) {
				State u = t.getFromState();
				if (!subgame.contains(u) || attr.contains(u)) {
					continue;
				}
				if (((GameState) u).getPlayer() == player) {
					strategy.addTransition(t);
					attr.add(u);
					queue.add(u);
				} else {
					int n = count.get(u) - 1;
					count.put(u, n);
					if (n == 0) {
						attr.add(u);
						queue.add(u);
					}
				}
			}
		}
		return new WinningPair<MemorylessStrategy>(attr, strategy);
	}

	/**
	 * The states of subgame without a move inside subgame, by owner; every player has an entry.
	 */
	public Map<GamePlayer, StateSet> getDeadEnds(StateSet subgame) {
		Map<GamePlayer, StateSet> map = new HashMap<GamePlayer, StateSet>();
		for (GamePlayer player : GamePlayer.values()) {
			map.put(player, getDeadEnds(player, subgame));
		}
		return map;
	}

	/**
	 * The states of player in subgame without a move inside subgame.
	 */
	public StateSet getDeadEnds(GamePlayer player, StateSet subgame) {
		StateSet dead = new StateSet();
		for (State s : subgame) {
			if (((GameState) s).getPlayer() != player) {
				continue;
			}
			boolean has_move = false;
			for (GameTransition t : getTransitionsFromState(s)) {
				if (subgame.contains(t.getToState())) {
					has_move = true;
					break;
				}
			}
			if (!has_move) {
				dead.add(s);
			}
		}
		return dead;
	}

	/**
	 * True if player can keep every play that starts in region inside it: each state of player
	 * there has a move into region, and no move of the opponent leaves region within subgame.
	 */
	public boolean isTrapping(GamePlayer player, StateSet region, StateSet subgame) {
		for (State s : region) {
			boolean own = ((GameState) s).getPlayer() == player;
			boolean inside = false;
			for (GameTransition t : getTransitionsFromState(s)) {
				State d = t.getToState();
				if (region.contains(d)) {
					inside = true;
				} else if (!own && subgame.contains(d)) {
					return false;
				}
			}
			if (own && !inside) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes from this game every state outside states and returns this game.
	 */
	public Game getSubgame(StateSet states) {
		for (State s : getStates()) {
			if (!states.contains(s)) {
				removeState(s);
			}
		}
		return this;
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
