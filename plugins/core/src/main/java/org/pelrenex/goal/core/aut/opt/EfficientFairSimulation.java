package org.pelrenex.goal.core.aut.opt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.SimpleMcNaughtonZielonkaSolver;
import org.pelrenex.goal.core.aut.game.SimpleParityGame;
import org.pelrenex.goal.core.aut.game.SimpleSolution;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.core.util.TrinaryMap;

/**
 * Fair simulation for Buchi automata, computed by solving a parity game.
 */
public class EfficientFairSimulation {

	private SimpleParityGame getFairSimulationGameForLOSNBW(FSA aut1, FSA aut2,
			Map<Integer, Pair<State, State>> map) {
		return getFairSimulationGameForLOSNBW(aut1, aut2,
				new BinaryMap<State, State, Integer>(),
				new BinaryMap<State, State, Integer>(), map);
	}

	private SimpleParityGame getFairSimulationGameForLOSNBW(FSA aut1, FSA aut2,
			BinaryMap<State, State, Integer> map0,
			BinaryMap<State, State, Integer> map1,
			Map<Integer, Pair<State, State>> map) {
		// Ensure the complete labels.
		aut1.completeTransitions();
		aut2.completeTransitions();

		BuchiAcc bacc1 = (BuchiAcc) aut1.getAcc();
		BuchiAcc bacc2 = (BuchiAcc) aut2.getAcc();

		AlphabetType atype = aut1.getAlphabetType();

		SimpleParityGame game = new SimpleParityGame();
		int gsid = 0;

		map0.clear();
		map1.clear();
		map.clear();
		for (State s1 : aut1.getStates()) {
			for (State s2 : aut2.getStates()) {
				// These priorities encode the fair condition when the smallest priority seen
				// infinitely often decides and even priorities go to P0. A play that meets
				// accepting s1 infinitely often is then lost by P0 only if it meets accepting s2
				// finitely often.
				int id = gsid++;
				// If s2 is a Buchi state, it has priority 0. Otherwise, if
				// s1 is a Buchi state, it has priority 1; else, it has
				// priority 2.
				game.addState(id, GamePlayer.P0,
						bacc2.contains(s2) ? 0 : (bacc1.contains(s1) ? 1
								: 2));

				map0.put(s1, s2, Integer.valueOf(id));

				// Pairs whose state symbols do not match get no P1 state, so P0 can never move
				// into them. Only P1 states are entered into map, so the relation holds only for
				// matching pairs.
				if (!AbstractSimulation.isStateSymbolSimulated(atype, s1, s2)) {
					continue;
				}

				id = gsid++;
				// Priority 2 is the largest used, so passing through a P1 state never changes
				// which of 0 or 1 decides the play.
				game.addState(id, GamePlayer.P1, 2);

				map1.put(s1, s2, Integer.valueOf(id));

				map.put(id, Pair.create(s1, s2));
			}
		}

		for (State s1 : map0.keySet()) {
			for (State s2 : map0.get(s1).keySet()) {
				int src = map0.get(s1, s2).intValue();
				for (State succ2 : aut2.getSuccessors(s2)) {
					// P0 answers a move of s1 only with successors of s2 whose symbol matches s1.
					if (!map1.contains(s1, succ2)) {
						continue;
					}
					int dst = map1.get(s1, succ2).intValue();
					game.addTransition(src, dst);
				}
			}
		}

		for (State s1 : map1.keySet()) {
			for (State s2 : map1.get(s1).keySet()) {
				int src = map1.get(s1, s2).intValue();
				for (State succ1 : aut1.getSuccessors(s1)) {
					// Never missing, since map0 holds a P0 state for every pair of aut1 and aut2
					// states.
					int dst = map0.get(succ1, s2).intValue();
					game.addTransition(src, dst);
				}
			}
		}

		return game;
	}

	private SimpleParityGame getFairSimulationGameForLOTNBW(FSA aut1, FSA aut2,
			Map<Integer, Pair<State, State>> map) {
		return getFairSimulationGameForLOTNBW(aut1, aut2,
				new TrinaryMap<State, State, String, Integer>(),
				new BinaryMap<State, State, Integer>(), map);
	}

	private SimpleParityGame getFairSimulationGameForLOTNBW(FSA aut1, FSA aut2,
			TrinaryMap<State, State, String, Integer> map0,
			BinaryMap<State, State, Integer> map1,
			Map<Integer, Pair<State, State>> map) {
		// Ensure the complete labels.
		aut1.completeTransitions();
		aut2.completeTransitions();

		BuchiAcc bacc1 = (BuchiAcc) aut1.getAcc();
		BuchiAcc bacc2 = (BuchiAcc) aut2.getAcc();

		SimpleParityGame game = new SimpleParityGame();
		int gsid = 0;

		map0.clear();
		map1.clear();
		map.clear();
		for (State s1 : aut1.getStates()) {
			for (State s2 : aut2.getStates()) {
				int id;
				// One P0 state is made per distinct label entering s1, recording the symbol that
				// P0 must match. For example, if s1 is entered by a and b, the pair (s1, s2) gets
				// two P0 ids followed by one P1 id. A state with no incoming transitions gets no
				// P0 states.
				Set<String> symbols = new HashSet<String>();
				for (Transition tran : aut1.getTransitionsToState(s1)) {
					String sym = tran.getLabel();
					if (symbols.contains(sym)) {
						continue;
					}
					symbols.add(sym);

					id = gsid++;
					// If s2 is a Buchi state, it has priority 0. Otherwise,
					// if s1 is a Buchi state, it has priority 1; else, it
					// has priority 2.
					game.addState(id, GamePlayer.P0, bacc2.contains(s2) ? 0
							: (bacc1.contains(s1) ? 1 : 2));

					map0.put(s1, s2, sym, Integer.valueOf(id));
				}

				// If s2 is a Buchi state, it has priority 0. Otherwise, if s1
				// is a Buchi state, it has priority 1; else, it has priority 2.
				id = gsid++;
				// Every pair gets a P1 state here, with the same priority as its P0 states.
				game.addState(id, GamePlayer.P1, bacc2.contains(s2) ? 0
						: (bacc1.contains(s1) ? 1 : 2));

				map1.put(s1, s2, Integer.valueOf(id));

				// Only P1 state IDs are keys of map. The relation is read from these, one entry
				// per state pair.
				map.put(id, Pair.create(s1, s2));
			}
		}

		for (State s1 : map0.keySet()) {
			for (State s2 : map0.get(s1).keySet()) {
				for (String sym : map0.get(s1).get(s2).keySet()) {
					int src = map0.get(s1, s2, sym).intValue();
					// P0 must follow a transition of s2 with the same symbol that P1 used to reach
					// s1.
					for (State succ2 : aut2.getSuccessors(s2, sym)) {
						if (!map1.contains(s1, succ2)) {
							continue;
						}
						int dst = map1.get(s1, succ2).intValue();
						game.addTransition(src, dst);
					}
				}
			}
		}

		for (State s1 : map1.keySet()) {
			for (State s2 : map1.get(s1).keySet()) {
				int src = map1.get(s1, s2).intValue();
				for (Transition tran : aut1.getTransitionsFromState(s1)) {
					State succ1 = tran.getToState();
					String sym = tran.getLabel();
					// Never missing, because tran enters succ1 with sym, so (succ1, s2, sym) got a
					// P0 state above.
					int dst = map0.get(succ1, s2, sym).intValue();
					game.addTransition(src, dst);
				}
			}
		}

		return game;
	}

	/**
	 * Construct the game used to solve the simulation problem by fair
	 * simulation. <code>aut</code> is simulated over itself.
	 * 
	 * @param aut
	 *            Input automaton.
	 * @param map
	 *            The IDs of added states to pair of simulated states.
	 * @return The fair simulation game for the given automaton.
	 */
	public SimpleParityGame getFairSimulationGame(FSA aut,
			Map<Integer, Pair<State, State>> map) {
		// The LOSNBW check comes first, so an automaton that passes both checks gets the
		// state-labelled game.
		if (OmegaUtil.isLOSNBW(aut)) {
			return getFairSimulationGameForLOSNBW(aut, aut, map);
		}

		if (OmegaUtil.isNBW(aut)) {
			return getFairSimulationGameForLOTNBW(aut, aut, map);
		}

		throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
	}

	/**
	 * Construct the game used to solve the simulation problem by fair
	 * simulation. <code>aut</code> is simulated over itself.
	 * 
	 * @param aut
	 *            Input automaton.
	 * @param map0
	 *            The IDs of added eve states to triple of simulated states and
	 *            simulating symbol.
	 * @param map1
	 *            The IDs of added adam states to pair of simulated states.
	 * @param map
	 *            The IDs of all added states to pair of simulated states.
	 * @return The fair simulation game for the given automaton.
	 */
	public SimpleParityGame getFairSimulationGame(FSA aut,
			TrinaryMap<State, State, String, Integer> map0,
			BinaryMap<State, State, Integer> map1,
			Map<Integer, Pair<State, State>> map) {
		if (OmegaUtil.isLOSNBW(aut)) {
			BinaryMap<State, State, Integer> m0 = new BinaryMap<>();
			SimpleParityGame game = getFairSimulationGameForLOSNBW(aut, aut,
					m0, map1, map);

			map0.clear();
			for (State s1 : m0.keySet()) {
				for (State s2 : m0.get(s1).keySet()) {
					// The LOSNBW game has one P0 state per pair, so every entry is put under the
					// same symbol key to fit the three-key map.
					map0.put(s1, s2, "", m0.get(s1, s2));
				}
			}
			return game;
		}

		if (OmegaUtil.isNBW(aut)) {
			return getFairSimulationGameForLOTNBW(aut, aut, map0, map1, map);
		}

		throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
	}

	/**
	 * Construct the game used to solve the simulation problem by fair
	 * simulation. <code>aut1</code> is simulated <code>aut2</code>.
	 * 
	 * @param aut1
	 *            Input automaton, which is simulated by <code>aut2</code>.
	 * @param aut2
	 *            Input automaton, which is simulating <code>aut1</code>.
	 * @param map
	 *            The IDs of added states to pair of simulated states.
	 * @return The fair simulation game for the given automaton.
	 */
	public SimpleParityGame getFairSimulationGame(FSA aut1, FSA aut2,
			Map<Integer, Pair<State, State>> map) {
		// States of aut1 are matched against states and labels of aut2, so both must use the same
		// alphabet type and label position.
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"The alphabet type is required to be the same.");
		}
		if (aut1.getLabelPosition() != aut2.getLabelPosition()) {
			throw new IllegalArgumentException(
					"The label position is required to be the same.");
		}

		if (OmegaUtil.isLOSNBW(aut1) && OmegaUtil.isLOSNBW(aut2)) {
			return getFairSimulationGameForLOSNBW(aut1, aut2, map);
		}

		if (OmegaUtil.isNBW(aut1) && OmegaUtil.isNBW(aut2)) {
			return getFairSimulationGameForLOTNBW(aut1, aut2, map);
		}

		throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
	}

	/**
	 * Construct the game used to solve the simulation problem by fair
	 * simulation. <code>aut1</code> is simulated <code>aut2</code>.
	 * 
	 * @param aut1
	 *            Input automaton, which is simulated by <code>aut2</code>.
	 * @param aut2
	 *            Input automaton, which is simulating <code>aut1</code>.
	 * @param map0
	 *            The IDs of added eve states to triple of simulated states and
	 *            simulating symbol.
	 * @param map1
	 *            The IDs of added adam states to pair of simulated states.
	 * @param map
	 *            The IDs of all added states to pair of simulated states.
	 * @return The fair simulation game for the given automaton.
	 */
	public SimpleParityGame getFairSimulationGame(FSA aut1, FSA aut2,
			TrinaryMap<State, State, String, Integer> map0,
			BinaryMap<State, State, Integer> map1,
			Map<Integer, Pair<State, State>> map) {
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"The alphabet type is required to be the same.");
		}
		if (aut1.getLabelPosition() != aut2.getLabelPosition()) {
			throw new IllegalArgumentException(
					"The label position is required to be the same.");
		}

		if (OmegaUtil.isLOSNBW(aut1) && OmegaUtil.isLOSNBW(aut2)) {
			BinaryMap<State, State, Integer> m0 = new BinaryMap<>();
			SimpleParityGame game = getFairSimulationGameForLOSNBW(aut1, aut2,
					m0, map1, map);
			// As in the single-automaton overload, map0 is cleared first, so no earlier entries
			// are kept.
			map0.clear();
			for (State s1 : m0.keySet()) {
				for (State s2 : m0.get(s1).keySet()) {
					map0.put(s1, s2, "", m0.get(s1, s2));
				}
			}
			return game;
		}

		if (OmegaUtil.isNBW(aut1) && OmegaUtil.isNBW(aut2)) {
			return getFairSimulationGameForLOTNBW(aut1, aut2, map0, map1, map);
		}

		throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
	}

	/**
	 * Get the fair simulation relation for an automaton <code>aut</code> over
	 * itself.
	 * 
	 * @param aut
	 *            An automaton to be simulated over itself.
	 * @return The fair simulation relation for <code>aut</code> over itself.
	 */
	public Relation<State> getFairSimulationRelation(FSA aut) {
		Relation<State> relation = new Relation<>();

		Map<Integer, Pair<State, State>> map = new HashMap<Integer, Pair<State, State>>();
		SimpleParityGame game = getFairSimulationGame(aut, map);

		SimpleMcNaughtonZielonkaSolver solver = new SimpleMcNaughtonZielonkaSolver();
		// A pair is in the relation exactly when its P1 state lies in P0's winning region.
		SimpleSolution solution = solver.solveWinningRegions(game);

		Set<Integer> region = solution
				.getWinningRegion(GamePlayer.P0);

		for (int s : map.keySet()) {
			if (region.contains(s)) {
				Pair<State, State> pair = map.get(s);
				relation.addRelation(pair.getLeft(), pair.getRight());
			}
		}
		return relation;
	}

	/**
	 * Get the fair simulation relation for an automaton <code>aut1</code> and
	 * <code>aut2</code>.
	 * 
	 * @param aut1
	 *            An automaton to be simulated.
	 * @param aut2
	 *            An automaton to simulate.
	 * @return The fair simulation relation for <code>aut1</code> by
	 *         <code>aut2</code>.
	 */
	public Relation<State> getFairSimulationRelation(FSA aut1, FSA aut2) {
		Relation<State> relation = new Relation<>();

		Map<Integer, Pair<State, State>> map = new HashMap<Integer, Pair<State, State>>();
		SimpleParityGame game = getFairSimulationGame(aut1, aut2, map);

		SimpleMcNaughtonZielonkaSolver solver = new SimpleMcNaughtonZielonkaSolver();
		SimpleSolution solution = solver.solveWinningRegions(game);

		Set<Integer> region = solution
				.getWinningRegion(GamePlayer.P0);

		for (int s : map.keySet()) {
			if (region.contains(s)) {
				Pair<State, State> pair = map.get(s);
				relation.addRelation(pair.getLeft(), pair.getRight());
			}
		}
		return relation;
	}

	/**
	 * Test whether one automaton (<code>aut1</code>) is fairly simulated by
	 * another one (<code>aut2</code>).
	 * 
	 * @param aut1
	 *            An automaton to be tested.
	 * @param aut2
	 *            An automaton for simulation testing over.
	 * @return true if <code>aut1</code> is fairly simulated by
	 *         <code>aut2</code>.
	 */
	public boolean isFairlySimulated(FSA aut1, FSA aut2) {
		Relation<State> relation = getFairSimulationRelation(aut1, aut2);

		// Every initial state of aut1 must be related to some initial state of aut2. If aut1 has
		// no initial states, the result is true.
		for (State init1 : aut1.getInitialStates()) {
			boolean b = false;
			for (State init2 : aut2.getInitialStates()) {
				if (relation.hasRelation(init1, init2)) {
					b = true;
					break;
				}
			}
			if (!b) {
				return false;
			}
		}
		return true;
	}
}
