package org.pelrenex.goal.core.aut.game;

import java.util.HashMap;
import java.util.LinkedList;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Solves parity games (the least colour seen infinitely often decides: even for P0, odd for P1)
 * with Jurdzinski's small progress measures. For a player, every state gets a tuple that counts,
 * for each colour of the opponent, how often that colour may still be seen before a better one;
 * tuples are lifted until nothing changes. The states whose tuple stays below top are the ones
 * the player wins, and moving to a successor with the least tuple is a winning strategy.
 */
public class SmallProgressMeasureSolver extends AbstractGameSolver<MemorylessStrategy> {

	/**
	 * A tuple of counters, one per colour, or top. Only the colours of the opponent of the player
	 * may count above 0; colour i may count up to the number of states of colour i.
	 */
	public static class Tuple implements Comparable<Tuple> {

		private final ParityAcc acc;
		private final GamePlayer player;
		private final int[] max;
		private final int[] values;
		private boolean top = false;

		public Tuple(Game game, StateSet subgame, GamePlayer player) {
			this.acc = (ParityAcc) game.getAcc();
			this.player = player;
			int size = acc.size();
			for (State s : subgame) {
				size = Math.max(size, colour(s) + 1);
			}
			this.max = new int[size];
			for (State s : subgame) {
				int c = colour(s);
				if (c % 2 != player.getID()) {
					max[c]++;
				}
			}
			this.values = new int[size];
		}

		public Tuple(Tuple tuple) {
			this.acc = tuple.acc;
			this.player = tuple.player;
			this.max = tuple.max;
			this.values = tuple.values.clone();
			this.top = tuple.top;
		}

		/**
		 * The colour of a state; a state without one counts as the largest odd colour.
		 */
		private int colour(State s) {
			int p = acc.getParity(s);
			return p >= 0 ? p : (acc.size() % 2 == 1 ? acc.size() : acc.size() + 1);
		}

		public ParityAcc getAcc() {
			return acc;
		}

		public GamePlayer getPlayer() {
			return player;
		}

		public int size() {
			return values.length;
		}

		public int get(int i) {
			return values[i];
		}

		public void set(int i, int v) {
			values[i] = v;
		}

		public int getMax(int i) {
			return max[i];
		}

		public boolean isTop() {
			return top;
		}

		public void toTop() {
			top = true;
		}

		@Override
		public Tuple clone() {
			return new Tuple(this);
		}

		/**
		 * The least tuple that is at least this one on the colours up to the colour of s, and
		 * greater there if that colour is the opponent's.
		 */
		public Tuple getLeastUpperTuple(GameState s) {
			Tuple tuple = clone();
			if (tuple.isTop()) {
				return tuple;
			}
			int c = colour(s);
			for (int i = c + 1; i < tuple.size(); i++) {
				tuple.set(i, 0);
			}
			if (c % 2 != player.getID()) {
				int i = c;
				while (i >= 0 && tuple.get(i) >= tuple.getMax(i)) {
					tuple.set(i, 0);
					i--;
				}
				if (i < 0) {
					tuple.toTop();
				} else {
					tuple.set(i, tuple.get(i) + 1);
				}
			}
			return tuple;
		}

		@Override
		public int compareTo(Tuple t) {
			if (top || t.top) {
				return (top ? 1 : 0) - (t.top ? 1 : 0);
			}
			for (int i = 0; i < values.length; i++) {
				if (values[i] != t.values[i]) {
					return values[i] < t.values[i] ? -1 : 1;
				}
			}
			return 0;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Tuple && compareTo((Tuple) obj) == 0;
		}

		@Override
		public int hashCode() {
			return top ? -1 : java.util.Arrays.hashCode(values);
		}

		@Override
		public String toString() {
			return top ? "T" : java.util.Arrays.toString(values);
		}
	}

	/**
	 * A tuple for every state of a subgame.
	 */
	public static class ProgressMeasure extends HashMap<GameState, Tuple> {

		private static final long serialVersionUID = 5113845436307373395L;

		public ProgressMeasure() {
		}

		/**
		 * Every state of subgame starts with the least tuple.
		 */
		public ProgressMeasure(Game game, StateSet subgame, GamePlayer player) {
			for (State s : subgame) {
				put((GameState) s, new Tuple(game, subgame, player));
			}
		}

		/**
		 * Deep copy: lifting the copy leaves this measure as it is.
		 */
		@Override
		public ProgressMeasure clone() {
			ProgressMeasure pm = new ProgressMeasure();
			for (GameState s : keySet()) {
				pm.put(s, get(s).clone());
			}
			return pm;
		}

		/**
		 * True if no tuple of this measure is above the one of pm, and one is below it.
		 */
		public boolean lt(ProgressMeasure pm) {
			boolean less = false;
			for (GameState s : keySet()) {
				int c = get(s).compareTo(pm.get(s));
				if (c > 0) {
					return false;
				}
				less |= c < 0;
			}
			return less;
		}
	}

	public SmallProgressMeasureSolver() {
		super("Small Progress Measures");
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNPG(g);
	}

	/**
	 * The tuple state v could take from its successors in subgame: the least lifted successor
	 * tuple if player moves at v, the greatest otherwise; null if v has no move in subgame.
	 */
	private Tuple best(Game game, StateSet subgame, GamePlayer player, ProgressMeasure pm, GameState v) {
		Tuple best = null;
		boolean own = v.getPlayer() == player;
		for (GameTransition t : game.getTransitionsFromState(v)) {
			GameState w = t.getToState();
			if (!subgame.contains(w)) {
				continue;
			}
			Tuple u = pm.get(w).getLeastUpperTuple(v);
			if (best == null || (own ? u.compareTo(best) < 0 : u.compareTo(best) > 0)) {
				best = u;
			}
		}
		return best;
	}

	/**
	 * A copy of pm in which the tuple of v is lifted once. A state of player without a move in
	 * subgame is lost by player and goes to top.
	 */
	public ProgressMeasure lift(Game game, StateSet subgame, GamePlayer player, ProgressMeasure pm, GameState v) {
		ProgressMeasure res = pm.clone();
		liftInPlace(game, subgame, player, res, v);
		return res;
	}

	private boolean liftInPlace(Game game, StateSet subgame, GamePlayer player, ProgressMeasure pm, GameState v) {
		Tuple old = pm.get(v);
		Tuple best = best(game, subgame, player, pm, v);
		if (best == null) {
			if (v.getPlayer() != player || old.isTop()) {
				return false;
			}
			best = old.clone();
			best.toTop();
		}
		if (best.compareTo(old) > 0) {
			pm.put(v, best);
			return true;
		}
		return false;
	}

	/**
	 * Lifts the measure of player on subgame until nothing changes.
	 */
	public ProgressMeasure getFixpoint(Game game, StateSet subgame, GamePlayer player) {
		ProgressMeasure pm = new ProgressMeasure(game, subgame, player);
		LinkedList<GameState> queue = new LinkedList<GameState>();
		for (State s : subgame) {
			queue.add((GameState) s);
		}
		StateSet queued = new StateSet(subgame);
		while (!queue.isEmpty()) {
			GameState v = queue.removeFirst();
			queued.remove(v);
			if (liftInPlace(game, subgame, player, pm, v)) {
				// only the predecessors of v can be lifted by its new tuple
				for (GameTransition t : game.getTransitionsToState(v)) {
					GameState u = t.getFromState();
					if (subgame.contains(u) && !queued.contains(u)) {
						queued.add(u);
						queue.add(u);
					}
				}
			}
		}
		return pm;
	}

	/**
	 * The region of player (the states whose tuple is below top) and, for the states of player
	 * there, a move to the successor with the least tuple.
	 */
	public WinningPair<MemorylessStrategy> getSolution(Game game, StateSet subgame, GamePlayer player, ProgressMeasure pm) {
		StateSet region = new StateSet();
		MemorylessStrategy strategy = new MemorylessStrategy();
		for (State s : subgame) {
			GameState v = (GameState) s;
			if (pm.get(v).isTop()) {
				continue;
			}
			region.add(v);
			if (v.getPlayer() != player) {
				continue;
			}
			GameTransition move = null;
			Tuple least = null;
			for (GameTransition t : game.getTransitionsFromState(v)) {
				if (!subgame.contains(t.getToState())) {
					continue;
				}
				Tuple u = pm.get(t.getToState()).getLeastUpperTuple(v);
				if (least == null || u.compareTo(least) < 0) {
					least = u;
					move = t;
				}
			}
			if (move != null) {
				strategy.addTransition(move);
			}
		}
		return new WinningPair<MemorylessStrategy>(region, strategy);
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame) throws UnsupportedException {
		if (!OmegaUtil.isNPG(game)) {
			throw new UnsupportedException("The game solver " + getName()
					+ " only supports parity games.");
		}
		MemorylessSolution solution = new MemorylessSolution();
		for (GamePlayer player : GamePlayer.values()) {
			appendStageMessage("Lifting the progress measure of " + player + ".\n");
			ProgressMeasure pm = getFixpoint(game, subgame, player);
			WinningPair<MemorylessStrategy> pair = getSolution(game, subgame, player, pm);
			appendStepMessage("Winning region of " + player + " = " + pair.getWinningRegion() + "\n");
			solution.set(player, pair.getWinningRegion(), pair.getStrategy());
		}
		fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));
		return solution;
	}
}
