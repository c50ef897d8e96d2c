/*
 * Shrinks a Büchi automaton in place by merging states and deleting transitions, and keeps each
 * change only if a fair simulation check between the changed and unchanged automaton still holds.
 * Each round of optimize first merges pairs of states that simulate each other. It then drops
 * transitions whose target is simulated by another successor of the same source, and finally
 * prunes unreachable and dead states, repeating until a round removes nothing. The simulation
 * relation comes from a parity game over pairs of states, solved with the McNaughton-Zielonka
 * solver. In incremental mode one game lives through a whole stage and its edges are patched for
 * each tentative change and undone on failure; otherwise the automaton is cloned and checked
 * afresh for every change.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.SimpleMcNaughtonZielonkaSolver;
import org.pelrenex.goal.core.aut.game.SimpleParityGame;
import org.pelrenex.goal.core.aut.game.SimpleSolution;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.core.util.TrinaryMap;
import org.pelrenex.goal.core.util.Triple;

public class FairSimulationOptimizer extends AbstractAlgorithm implements
		AutomatonOptimizer<FSA> {

	/**
	 * Option key, the simple class name followed by "Incremental", that picks the incremental
	 * stages in optimize; the static block below sets its default to true.
	 */
	public static String O_INCREMENTAL = 
			org.pelrenex.goal.core.aut.opt.FairSimulationOptimizer.class.getSimpleName() + "Incremental";

	/**
	 * Wraps a fair simulation parity game together with its lookup tables, so the optimizer can
	 * add and remove game states and edges as the automaton changes without rebuilding the game.
	 */
	private class FairSimulationGame {
	
		private SimpleParityGame game = null;
		/**
		 * Player-0 game states keyed by first state, second state and symbol; lookups turn a null
		 * symbol into "" before querying.
		 */
		private TrinaryMap<State, State, String, Integer> map0 = null;
		/**
		 * Player-1 game states keyed by the pair of first and second state.
		 */
		private BinaryMap<State, State, Integer> map1 = null;
		
		/**
		 * Inverse tables from a game state id back to its components; player-1 ids get no entry in
		 * symbol_map.
		 */
		private Map<Integer, State> first_map = new HashMap<Integer, State>();
		private Map<Integer, State> second_map = new HashMap<Integer, State>();
		private Map<Integer, String> symbol_map = new HashMap<Integer, String>();
		
		/**
		 * Highest game state id in use, so new ids from createPlayer0State never collide with the
		 * ones the game was built with; with an empty game the first new id is 1.
		 */
		private int gsid = 0;
		
		public FairSimulationGame(
				SimpleParityGame g, 
				TrinaryMap<State, State, String, Integer> m0, 
				BinaryMap<State, State, Integer> m1) {
			this.game = g;
			this.map0 = m0;
			this.map1 = m1;
			
			// Scans every existing id for the maximum, because ids need not be dense or ordered.
			for (int s : game.getStates()) {
				gsid = Math.max(gsid, s);
			}
			// Fills the inverse tables from both forward maps, so each id in map0 or map1 can be
			// resolved back to its states.
			for (State s1 : map0.keySet()) {
				for (State s2 : map0.get(s1).keySet()) {
					for (String symbol : map0.get(s1).get(s2).keySet()) {
						int s = map0.get(s1, s2, symbol);
						first_map.put(s, s1);
						second_map.put(s, s2);
						symbol_map.put(s, symbol);
					}
				}
			}
			for (State s1 : map1.keySet()) {
				for (State s2 : map1.get(s1).keySet()) {
					int s = map1.get(s1, s2);
					first_map.put(s, s1);
					second_map.put(s, s2);
				}
			}
		}
	
		public SimpleParityGame getGame() {
			return game;
		}
		
		public State getFirstState(int s) {
			return first_map.get(s);
		}
		
		public State getSecondState(int s) {
			return second_map.get(s);
		}
		
		public String getSymbol(int s) {
			return symbol_map.get(s);
		}
		
		/**
		 * Adds a player-0 game state and records it in all four tables so later lookups and
		 * removeState see it.
		 */
		public Integer createPlayer0State(FSA aut1, State s1, FSA aut2, State s2, String symbol) {
			BuchiAcc bacc1 = (BuchiAcc)aut1.getAcc();
			BuchiAcc bacc2 = (BuchiAcc)aut2.getAcc();
			
			int s = ++gsid;
			
			// Priority 0 if the second state is accepting, otherwise 1 if the first state is
			// accepting, otherwise 2. For example, s1 accepting and s2 not gives 1.
			game.addState(s, GamePlayer.P0, bacc2.contains(s2) ? 0 : (bacc1.contains(s1) ? 1 : 2));
			map0.put(s1, s2, symbol, s);
			
			first_map.put(s, s1);
			second_map.put(s, s2);
			symbol_map.put(s, symbol);
			
			return s;
		}
		
		/**
		 * Clears the forward map entry through the inverse tables; it must run before
		 * game.removeState, since it asks the game for the state's player.
		 */
		public void removeState(int s) {
			if (game.getPlayer(s) == GamePlayer.P0) {
				map0.remove(
						first_map.remove(s), 
						second_map.remove(s), 
						symbol_map.remove(s));
			}
			else {
				map1.removeValue(
						first_map.remove(s), 
						second_map.remove(s));
			}
			game.removeState(s);
		}
		public void removeStates(Set<Integer> states) {
			for (int s : states) {
				removeState(s);
			}
		}
		
		public boolean hasPlayer0State(State s1, State s2, String sym) {
			sym = sym == null ? "" : sym;
			return map0.contains(s1, s2, sym);
		}
		
		public boolean hasPlayer1State(State s1, State s2) {
			return map1.contains(s1, s2);
		}
		
		/**
		 * Returns a fresh set of the player-1 ids whose first component is s1, so callers may
		 * change the game while iterating over it.
		 */
		public Set<Integer> getPlayer1StatesWithFirstState(State s1) {
			Set<Integer> res = new HashSet<Integer>();
			res.addAll(map1.get(s1).values());
			return res;
		}
		
		/**
		 * Walks every first state in map0, because map0 is indexed by first state before second
		 * state.
		 */
		public Set<Integer> getPlayer0StatesWithSecondState(State s2, String a) {
			a = a == null ? "" : a;
			Set<Integer> res = new HashSet<Integer>();
			for (Map<State, Map<String, Integer>> m0 : map0.values()) {
				Map<String, Integer> m1 = m0.get(s2);
				if (m1 != null && m1.containsKey(a)) {
					res.add(m1.get(a));
				}
			}
			return res;
		}
	
		public Integer getPlayer0CompoundState(State s1, State s2, String symbol) {
			symbol = symbol == null ? "" : symbol;
			return map0.get(s1, s2, symbol);
		}
		
		public Integer getPlayer1CompoundState(State s1, State s2) {
			return map1.get(s1, s2);
		}
		
	}
	static {
		Preference.setDefault(O_INCREMENTAL, true);
	}
	/**
	 * Builds the initial simulation game and runs the non-incremental fair simulation checks; one
	 * instance serves every call.
	 */
	private EfficientFairSimulation fs = new EfficientFairSimulation();

	public FairSimulationOptimizer() {
	}

	
	/**
	 * A game state counts as simulated only when it belongs to player 1 and lies in player 0's
	 * winning region.
	 */
	private boolean isFairSimulated(
			SimpleParityGame game, int s, SimpleSolution solution) {
		if (game.getPlayer(s) == GamePlayer.P1 &&
			solution.getWinningRegion(GamePlayer.P0).contains(s)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when every initial state of aut1 has some initial state of aut2 whose player-1 pair is
	 * won by player 0; an aut1 with no initial states gives true. Pairs pruned from the game count
	 * as not simulated.
	 */
	private boolean isFairSimulated(FSA aut1, FSA aut2, 
			FairSimulationGame sg, SimpleSolution solution) {
		
		for (State s1 : aut1.getInitialStates()) {
			boolean sim = false;
			for (State s2 : aut2.getInitialStates()) {
				if (sg.hasPlayer1State(s1, s2) && 
					isFairSimulated(sg.getGame(), 
							sg.getPlayer1CompoundState(s1, s2), solution)) {
					sim = true;
					break;
				}
			}
			if (!sim) return false;
		}
		return true;
	}
	
	/**
	 * Turns each player-1 state won by player 0 into the pair (first state, second state), so a
	 * pair (p, q) in the relation means q fairly simulates p.
	 */
	public Relation<State> getSimulationRelationFromSolution(
			FairSimulationGame sg, SimpleSolution solution) {
		Relation<State> relation = new Relation<State>();
		SimpleParityGame game = sg.getGame();
		for (int s : solution.getWinningRegion(GamePlayer.P0)) {
			if (game.getPlayer(s) == GamePlayer.P1) {
				relation.addRelation(
						sg.getFirstState(s),
						sg.getSecondState(s));
			}
		}
		return relation;
	}
	
	/**
	 * Keeps the pairs related in both directions. The ID ordering records each pair once and drops
	 * self pairs, so (3,7) is kept and (7,3) and (3,3) are not.
	 */
	private Set<Pair<State, State>> getSimulationEquivalentStates(
			Relation<State> relation) {
		Set<Pair<State, State>> res = new HashSet<Pair<State,State>>();
		
		for (State s1 : relation.getDomain()) {
			for (State s2 : relation.getRelated(s1)) {
				if (!relation.hasRelation(s2, s1)) {
					continue;
				}
				if (s1.getID() < s2.getID()) {
					res.add(Pair.create(s1, s2));
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Collects the transitions that would give s1 and s2 identical outgoing and incoming edges.
	 * For example, s1 -a-> t with no s2 -a-> t adds the triple (s2, a, t). Only transitions absent
	 * from the automaton are returned.
	 */
	private Set<Triple<State, String, State>> getMissingTransitions(
			FSA aut, State s1, State s2) {
		Set<Triple<State, String, State>> res = new HashSet<Triple<State,String,State>>();
		for (Transition t : aut.getTransitionsFromState(s1)) {
			if (aut.getTransitionFromStateToState(s2, t.getToState(), t.getLabel()) == null) {
				res.add(Triple.create(s2, t.getLabel(), t.getToState()));
			}
		}
		for (Transition t : aut.getTransitionsFromState(s2)) {
			if (aut.getTransitionFromStateToState(s1, t.getToState(), t.getLabel()) == null) {
				res.add(Triple.create(s1, t.getLabel(), t.getToState()));
			}
		}
		for (Transition t : aut.getTransitionsToState(s1)) {
			if (aut.getTransitionFromStateToState(t.getFromState(), s2, t.getLabel()) == null) {
				res.add(Triple.create(t.getFromState(), t.getLabel(), s2));
			}
		}
		for (Transition t : aut.getTransitionsToState(s2)) {
			if (aut.getTransitionFromStateToState(t.getFromState(), s1, t.getLabel()) == null) {
				res.add(Triple.create(t.getFromState(), t.getLabel(), s1));
			}
		}
		
		return res;
	}
	
	/**
	 * Throws if a triple already exists, which guards against adding the same edge twice.
	 */
	private void addTransitions(FSA aut, Set<Triple<State, String, State>> trans) {
		for (Triple<State, String, State> tran : trans) {
			State src = tran.getFirst();
			State dst = tran.getThird();
			String symbol = tran.getSecond();
			if (aut.containsTransition(src, dst, symbol)) {
				throw new IllegalArgumentException("ERROR: Adding an existing transition: " + tran);
			}
			aut.createTransition(src, dst, symbol);
		}
	}
	/**
	 * Undoes addTransitions by looking up and removing each transition named by a triple.
	 */
	private void removeTransitions(FSA aut, Set<Triple<State, String, State>> trans) {
		for (Triple<State, String, State> tran : trans) {
			Transition t = aut.getTransitionFromStateToState(
					tran.getFirst(), tran.getThird(), tran.getSecond());
			aut.removeTransition(t);
		}
	}
	
	/**
	 * Selects each transition src -> dst for which some other successor of src simulates dst;
	 * these are the only transitions that stage 2 tries to delete.
	 */
	private TransitionSet getTransitionRemovalCandidates(
			FSA aut, Relation<State> relation) {
		TransitionSet res = new TransitionSet();
		for (State src : aut.getStates()) {
			for (Transition tran : aut.getTransitionsFromState(src)) {
				State dst = tran.getToState();
				for (State other : aut.getSuccessors(src)) {
					if (other == dst) continue;
					if (relation.hasRelation(dst, other)) {
						res.add(tran);
						break;
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Adds every missing transition before merging, so the surviving state keeps all edges of both
	 * states.
	 */
	private State makeEquivalentAndMerge(FSA aut, State s1, State s2) {
		Set<Triple<State, String, State>> trans = getMissingTransitions(aut, s1, s2);
		addTransitions(aut, trans);
		return mergeState(aut, s1, s2);
	}
	
	private State mergeState(FSA aut, State s1, State s2) {
		BuchiAcc bacc = (BuchiAcc)aut.getAcc();
		// Keeps an accepting state: s1 survives if accepting, else s2. If s1 is not accepting and
		// s2 is, s2 survives and s1 is removed.
		State survival = bacc.contains(s1) ? s1 : s2;
		State removed  = survival == s2 ? s1 : s2;
		if (aut.containsInitialState(removed)) {	// Keep the initial status on the surviving state.
			aut.addInitialState(survival);
		}
		aut.removeState(removed);
		// Returns the removed state so callers can skip later pairs that mention it.
		return removed;
	}
	
	/**
	 * Mirrors new edges of the first automaton in the game. For each player-1 pair (s1, s2), it
	 * reuses or creates the player-0 state (succ1, s2, a) and links it to every (succ1, succ2)
	 * still in the game. It returns only the ids created here, so a failed attempt can delete
	 * exactly those.
	 */
	private Set<Integer> addTransitionsToFirstAutomaton(FSA aut, FairSimulationGame sg,
			Set<Triple<State, String, State>> trans) {
		Set<Integer> res = new HashSet<Integer>();
		
		SimpleParityGame game = sg.getGame();
		for (Triple<State, String, State> tran : trans) {
			State s1 = tran.getFirst();
			State succ1 = tran.getThird();
			String symbol = tran.getSecond();
			
			for (int src : sg.getPlayer1StatesWithFirstState(s1)) {
				State s2 = sg.getSecondState(src);
				Integer dst = sg.getPlayer0CompoundState(succ1, s2, symbol);
				if (dst == null) {
					dst = sg.createPlayer0State(aut, succ1, aut, s2, symbol);
					res.add(dst);
					
					// Only a newly created player-0 state needs its outgoing edges; a reused one
					// already has them.
					for (State succ2 : aut.getSuccessors(s2, symbol)) {
						if (sg.hasPlayer1State(succ1, succ2)) {
							game.addTransition(dst, sg.getPlayer1CompoundState(succ1, succ2));
						}
					}
				}
				game.addTransition(src, dst);
			}
		}
		
		return res;
	}
	
	/**
	 * Undoes addTransitionsToFirstAutomaton: player-0 states created by the attempt are deleted
	 * whole, while states that existed before only lose the edge from src.
	 */
	private void removeTransitionsFromFirstAutomaton(
			FairSimulationGame sg,
			Set<Triple<State, String, State>> trans,
			Set<Integer> created) {

		SimpleParityGame game = sg.getGame();
		for (Triple<State, String, State> tran : trans) {
			State s1 = tran.getFirst();
			State succ1 = tran.getThird();
			String symbol = tran.getSecond();
			
			for (int src : sg.getPlayer1StatesWithFirstState(s1)) {
				State s2 = sg.getSecondState(src);
				// Skips pairs with no matching player-0 state, such as ones pruned from the game
				// earlier.
				if (!sg.hasPlayer0State(succ1, s2, symbol)) {
					continue;
				}
				int dst = sg.getPlayer0CompoundState(succ1, s2, symbol);
				if (created.contains(dst)) {
					sg.removeState(dst);
				}
				else {
					game.removeTransition(src, dst);
				}
			}
		}
	}
	
	/**
	 * Restores the player-0 to player-1 edges that the second automaton's transition s2 -a-> succ2
	 * induces, for every (s1, s2, a) whose pair (s1, succ2) still exists.
	 */
	private void addTransitionToSecondAutomaton(
			FairSimulationGame sg, Transition tran) {
		
		SimpleParityGame game = sg.getGame();
		
		State s2 = tran.getFromState();
		State succ2 = tran.getToState();
		
		for (int src : sg.getPlayer0StatesWithSecondState(s2, tran.getLabel())) {
			State s1 = sg.getFirstState(src);
			if (!sg.hasPlayer1State(s1, succ2)) {
				continue;
			}
			int dst = sg.getPlayer1CompoundState(s1, succ2);
			game.addTransition(src, dst);
		}
	}
	
	/**
	 * Removes from the game the edges induced by deleting the transition s2 -a-> succ2 in the
	 * second automaton.
	 */
	private void removeTransitionFromSecondAutomaton(FairSimulationGame sg, Transition tran) {
		SimpleParityGame game = sg.getGame();
		
		State s2 = tran.getFromState();
		State succ2 = tran.getToState();
		
		for (int src : sg.getPlayer0StatesWithSecondState(s2, tran.getLabel())) {
			State s1 = sg.getFirstState(src);
			if (!sg.hasPlayer1State(s1, succ2)) {
				continue;
			}
			int dst = sg.getPlayer1CompoundState(s1, succ2);
			game.removeTransition(src, dst);
		}
	}
	
	/**
	 * Incremental stage 1. The relation and the candidate pairs are computed once, and the same
	 * automaton plays both sides of the game.
	 */
	private void mergeStatesMZIncremental(FSA aut) {
		appendStageMessage("Stage 1: Merge fair simulation equivalent states.\n");
		StateSet removed = new StateSet();
		SimpleMcNaughtonZielonkaSolver mz = new SimpleMcNaughtonZielonkaSolver();

		appendStepMessage("Computing the fair simulation relation.\n");
		TrinaryMap<State, State, String, Integer> map0 = 
				new TrinaryMap<State, State, String, Integer>();
		BinaryMap<State, State, Integer> map1 = 
				new BinaryMap<State, State, Integer>();
		Map<Integer, Pair<State, State>> map = new HashMap<Integer, Pair<State,State>>();

		SimpleParityGame game = fs.getFairSimulationGame(aut, map0, map1, map);
		FairSimulationGame sg = new FairSimulationGame(game, map0, map1);
		
		SimpleSolution solution = mz.solve(game);
		Relation<State> relation = getSimulationRelationFromSolution(sg, solution);
		
		appendStepMessage("Size of fair simulation game: " + game.getStateSize() + " states.\n");
		
		// Prunes the states that player 1 wins, keeping later solves smaller.
		sg.removeStates(solution.getWinningRegion(GamePlayer.P1));

		for (Pair<State, State> pair : getSimulationEquivalentStates(relation)) {
			State s1 = pair.getLeft();
			State s2 = pair.getRight();
			// A merge earlier in this loop may have deleted one of the states, so any pair that
			// mentions it is skipped.
			if (removed.contains(s1) || removed.contains(s2)) {
				continue;
			}
			appendStepMessage("Trying to merge states: " + s1 + " and " + s2 + ": ");
			
			Set<Triple<State, String, State>> trans = getMissingTransitions(aut, s1, s2); 
			// Only the game changes here; the automaton stays untouched until the check succeeds.
			Set<Integer> created = addTransitionsToFirstAutomaton(aut, sg, trans);
			
			solution = mz.solve(game);
			if (isFairSimulated(aut, aut, sg, solution)) {
				appendStepMessage("Successful.\n");
				// makeEquivalentAndMerge recomputes the missing transitions on the unchanged
				// automaton, so it adds the same set the game was just patched with.
				removed.add(makeEquivalentAndMerge(aut, s1, s2));
				sg.removeStates(solution.getWinningRegion(GamePlayer.P1));
			}
			else {
				appendStepMessage("Failed.\n");
				// Restores the game so the next pair is tested against the automaton as it really
				// is.
				removeTransitionsFromFirstAutomaton(sg, trans, created);
			}
		}
	}
	
	/**
	 * Non-incremental stage 1: the game is solved only once, for the candidate pairs, and each
	 * merge is checked against a clone taken before that attempt.
	 */
	private void mergeStatesMZ(FSA aut) {
		appendStageMessage("Stage 1: Merge fair simulation equivalent states.\n");
		StateSet removed = new StateSet();
		SimpleMcNaughtonZielonkaSolver mz = new SimpleMcNaughtonZielonkaSolver();

		appendStepMessage("Computing the fair simulation relation.\n");
		TrinaryMap<State, State, String, Integer> map0 = 
				new TrinaryMap<State, State, String, Integer>();
		BinaryMap<State, State, Integer> map1 = 
				new BinaryMap<State, State, Integer>();
		Map<Integer, Pair<State, State>> map = new HashMap<Integer, Pair<State,State>>();

		SimpleParityGame game = fs.getFairSimulationGame(aut, map0, map1, map);
		FairSimulationGame sg = new FairSimulationGame(game, map0, map1);
		
		SimpleSolution solution = mz.solve(game);
		Relation<State> relation = getSimulationRelationFromSolution(sg, solution);
		
		appendStepMessage("Size of fair simulation game: " + game.getStateSize() + " states.\n");
		
		for (Pair<State, State> pair : getSimulationEquivalentStates(relation)) {
			State s1 = pair.getLeft();
			State s2 = pair.getRight();
			if (removed.contains(s1) || removed.contains(s2)) {
				continue;
			}
			appendStepMessage("Trying to merge states: " + s1 + " and " + s2 + ": ");
			
			FSA orig = aut.clone();
			Set<Triple<State, String, State>> trans = getMissingTransitions(aut, s1, s2); 
			// The edges go into the automaton itself, so on success only mergeState is needed and
			// on failure they are removed again.
			addTransitions(aut, trans);
			if (fs.isFairlySimulated(aut, orig)) {
				appendStepMessage("Successful.\n");
				removed.add(mergeState(aut, s1, s2));
			}
			else {
				appendStepMessage("Failed.\n");
				removeTransitions(aut, trans);
			}
		}
	}
	
	/**
	 * Incremental stage 2: each candidate transition is removed only on the second side of the
	 * game, then checked by solving again.
	 */
	private void removeTransitionsMZIncremental(FSA aut) {
		appendStageMessage("Stage 2: Remove redundant transitions.\n");	
		SimpleMcNaughtonZielonkaSolver mz = new SimpleMcNaughtonZielonkaSolver();

		appendStepMessage("Computing the fair simulation relation.\n");
		TrinaryMap<State, State, String, Integer> map0 = 
				new TrinaryMap<State, State, String, Integer>();
		BinaryMap<State, State, Integer> map1 = 
				new BinaryMap<State, State, Integer>();
		Map<Integer, Pair<State, State>> map = new HashMap<Integer, Pair<State,State>>();

		SimpleParityGame game = fs.getFairSimulationGame(aut, map0, map1, map);
		FairSimulationGame sg = new FairSimulationGame(game, map0, map1);
		
		SimpleSolution solution = mz.solve(game);
		Relation<State> relation = getSimulationRelationFromSolution(sg, solution);
		
		appendStepMessage("Size of fair simulation game: " + game.getStateSize() + " states.\n");
		
		sg.removeStates(solution.getWinningRegion(GamePlayer.P1));

		for (Transition tran : getTransitionRemovalCandidates(aut, relation)) {
			appendStepMessage("Trying to remove the transition " + tran + ": ");
			
			removeTransitionFromSecondAutomaton(sg, tran);
			
			solution = mz.solve(game);
			// On success the transition is removed from the automaton too, and the newly lost
			// states are pruned as in stage 1.
			if (isFairSimulated(aut, aut, sg, solution)) {
				appendStepMessage("Successful.\n");
				aut.removeTransition(tran);
				sg.removeStates(solution.getWinningRegion(GamePlayer.P1));
			}
			else {
				appendStepMessage("Failed.\n");
				// Re-adds the game edges removed above, leaving the game matching the unchanged
				// automaton.
				addTransitionToSecondAutomaton(sg, tran);
			}
		}
	}
	
	/**
	 * Non-incremental stage 2: the transition is removed first and put back if the check against
	 * the clone fails.
	 */
	private void removeTransitionsMZ(FSA aut) {
		appendStageMessage("Stage 2: Remove redundant transitions.\n");	
		SimpleMcNaughtonZielonkaSolver mz = new SimpleMcNaughtonZielonkaSolver();

		appendStepMessage("Computing the fair simulation relation.\n");
		TrinaryMap<State, State, String, Integer> map0 = 
				new TrinaryMap<State, State, String, Integer>();
		BinaryMap<State, State, Integer> map1 = 
				new BinaryMap<State, State, Integer>();
		Map<Integer, Pair<State, State>> map = new HashMap<Integer, Pair<State,State>>();

		SimpleParityGame game = fs.getFairSimulationGame(aut, map0, map1, map);
		FairSimulationGame sg = new FairSimulationGame(game, map0, map1);
		
		SimpleSolution solution = mz.solve(game);
		Relation<State> relation = getSimulationRelationFromSolution(sg, solution);
		
		appendStepMessage("Size of fair simulation game: " + game.getStateSize() + " states.\n");
		
		for (Transition tran : getTransitionRemovalCandidates(aut, relation)) {
			appendStepMessage("Trying to remove the transition " + tran + ": ");
			
			FSA orig = aut.clone();
			
			aut.removeTransition(tran);
			
			// The arguments are passed in the opposite order from the merge check in
			// mergeStatesMZ.
			if (fs.isFairlySimulated(orig, aut)) {
				appendStepMessage("Successful.\n");
			}
			else {
				appendStepMessage("Failed.\n");
				aut.addTransition(tran);
			}
		}
	}
	
	
	/**
	 * Changes only automata accepted as NBW or LOSNBW; any other automaton returns at once,
	 * unchanged.
	 */
	@Override
	public void optimize(FSA aut) {		
		if (!OmegaUtil.isLOSNBW(aut) && !OmegaUtil.isNBW(aut)) {
			return;
		}
		
		// Runs once before the rounds, so every stage works on the completed transition set.
		aut.completeTransitions();
		int ssize, tsize, round = 0;
		// A round repeats only while the state or transition count fell; since both counts are
		// finite, the loop ends.
		do {
			appendStageMessage("Round " + (++round) + "\n");
			ssize = aut.getStateSize();
			tsize = aut.getTransitionSize();
			if (getOptions().getPropertyAsBoolean(O_INCREMENTAL)) {
				mergeStatesMZIncremental(aut);
				removeTransitionsMZIncremental(aut);
			}
			else {
				mergeStatesMZ(aut);
				removeTransitionsMZ(aut);
			}
			// Merges and transition deletions can leave states that are unreachable or dead, so
			// both are pruned before the sizes are compared.
			StateReducer.removeUnreachable(aut);
			StateReducer.removeDead(aut);
		} while (aut.getStateSize() < ssize || aut.getTransitionSize() < tsize);
	}
	
}
