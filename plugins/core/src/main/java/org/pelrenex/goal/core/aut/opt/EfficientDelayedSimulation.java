/*
 * Builds a two-player parity game for delayed simulation between Büchi automata and reads the
 * simulation relation off the winner. P0 positions hold a pair of states plus a pending flag and
 * move in the second automaton. P1 positions move in the first automaton. The builders fill a
 * caller-supplied map from P1 position ids to state pairs. The relation methods solve the game
 * with a McNaughton–Zielonka solver and keep each mapped pair whose position lies in P0's winning
 * region.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.HashMap;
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
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.core.util.TrinaryMap;
import org.pelrenex.goal.core.util.Triple;

public class EfficientDelayedSimulation {

	/**
	 * State-labeled variant: P1 positions exist only for pairs whose state symbols satisfy
	 * isStateSymbolSimulated. P0 may pick any successor of s2 that lands on such a pair. The map
	 * argument is cleared and refilled.
	 */
	@SuppressWarnings("unchecked")
	private SimpleParityGame getDelayedSimulationGameForLOSNBW(FSA aut1, FSA aut2, Map<Integer, Pair<State, State>> map){

		// Both automata are completed before their states and successors are read, so the game is
		// built from the completed transition sets.
		aut1.completeTransitions();
		aut2.completeTransitions();
		
		AlphabetType atype = aut1.getAlphabetType();
		BuchiAcc bacc1 = (BuchiAcc)aut1.getAcc();
		BuchiAcc bacc2 = (BuchiAcc)aut2.getAcc();

		SimpleParityGame game = new SimpleParityGame();
		int gsid = 0;

		// map0 and map1 index P0 and P1 positions by (s1, s2, flag); ids come from gsid in
		// creation order starting at 0.
		TrinaryMap<State, State, Boolean, Integer> map0 = new TrinaryMap<>();
		TrinaryMap<State, State, Boolean, Integer> map1 = new TrinaryMap<>();

		map.clear();
		for(State s1 : aut1.getStates()){
			for(State s2 : aut2.getStates()){
				// Each pair gets P0 positions for both flag values, since a move of aut1 can set
				// the flag whatever s2 is.
				for(Boolean b : new Boolean[]{true, false}){
					int id = gsid++;
					game.addState(id, GamePlayer.P0, 2);
					map0.put(s1, s2, b, id);
				}
				if(AbstractSimulation.isStateSymbolSimulated(atype, s1, s2)){
					// b marks a pending obligation: aut1 has visited an accepting state
					// that aut2 has not yet answered; such states get the odd priority
					for(Boolean b : bacc2.contains(s2) ? new Boolean[]{false} : new Boolean[]{true, false}){
						int id = gsid++;
						game.addState(id, GamePlayer.P1, b ? 1 : 0);
						map1.put(s1, s2, b, id);
						
						// Only the P1 position whose flag matches the pair's start value is
						// recorded, that value being true exactly when s1 is accepting and s2 is
						// not. For example, s1 accepting and s2 not records only the true
						// position; both accepting records only the false one.
						boolean acc1 = aut1.getAcc().contains(s1), acc2 = aut2.getAcc().contains(s2);
						if((acc1 && !acc2 && b) || ((!acc1 || acc2) && !b)){
							map.put(id, Pair.create(s1, s2));
						}
					}
				}
			}
		}

		// P0 edges clear the flag when aut2 reaches an accepting successor. A successor whose
		// target pair has no P1 position gives no edge, so a P0 position can end up with no moves.
		for(Triple<State, State, Boolean> triple : map0.keyTriples()){
			State s1 = triple.getFirst(), s2 = triple.getSecond();
			Boolean b = triple.getThird();

			int src = map0.get(s1, s2, b);
			for(State succ2 : aut2.getSuccessors(s2)){
				boolean bb = bacc2.contains(succ2) ? false : b;
				if(map1.contains(s1, succ2, bb)){
					int dst = map1.get(s1, succ2, bb);
					game.addTransition(src, dst);
				}
			}
		}

		// P1 edges: one per successor of s1, setting the flag on entering an accepting state of
		// aut1. map0 holds every pair and flag, so the lookup cannot miss.
		for(Triple<State, State, Boolean> triple : map1.keyTriples()){
			State s1 = triple.getFirst(), s2 = triple.getSecond();
			Boolean b = triple.getThird();

			int src = map1.get(s1, s2, b);
			for(State succ1 : aut1.getSuccessors(s1)){
				boolean bb = bacc1.contains(succ1) ? true : b;
				int dst = map0.get(succ1, s2, bb);
				game.addTransition(src, dst);
			}
		}

		return game;
	}

	/**
	 * Transition-labeled variant: P0 positions also remember the label of the aut1 transition just
	 * taken, so aut2 must answer with a transition carrying the same label.
	 */
	@SuppressWarnings("unchecked")
	private SimpleParityGame getDelayedSimulationGameForLOTNBW(FSA aut1, FSA aut2, Map<Integer, Pair<State, State>> map){

		aut1.completeTransitions();
		aut2.completeTransitions();

		BuchiAcc bacc1 = (BuchiAcc)aut1.getAcc();
		BuchiAcc bacc2 = (BuchiAcc)aut2.getAcc();

		SimpleParityGame game = new SimpleParityGame();
		int gsid = 0;

		TrinaryMap<State, State, Boolean, Map<String, Integer>> map0 = new TrinaryMap<>();
		TrinaryMap<State, State, Boolean, Integer> map1 = new TrinaryMap<>();

		map.clear();
		for(State s1 : aut1.getStates()){
			for(State s2 : aut2.getStates()){
				for(Boolean b : new Boolean[]{true, false}){
					// one P0 state per label of the transitions entering s1
					Map<String, Integer> m = new HashMap<>();
					// A state of aut1 with no incoming transitions gets an empty map and so no P0
					// positions. P1 moves only ever target states reached by some transition, so
					// none are missing.
					for(Transition tran : aut1.getTransitionsToState(s1)){
						String sym = tran.getLabel();
						if(!m.containsKey(sym)){
							int id = gsid++;
							game.addState(id, GamePlayer.P0, 2);
							m.put(sym, id);
						}
					}
					map0.put(s1, s2, b, m);
				}
				// Unlike the state-labeled variant, every pair gets P1 positions, because label
				// matching is enforced on the P0 moves instead.
				for(Boolean b : bacc2.contains(s2) ? new Boolean[]{false} : new Boolean[]{true, false}){
					int id = gsid++;
					game.addState(id, GamePlayer.P1, b ? 1 : 0);
					map1.put(s1, s2, b, id);
					
					boolean acc1 = aut1.getAcc().contains(s1), acc2 = aut2.getAcc().contains(s2);
					if((acc1 && !acc2 && b) || ((!acc1 || acc2) && !b)){
						map.put(id, Pair.create(s1, s2));
					}
				}
			}
		}

		for(Triple<State, State, Boolean> triple : map0.keyTriples()){
			State s1 = triple.getFirst(), s2 = triple.getSecond();
			Boolean b = triple.getThird();

			for(String sym : map0.get(s1, s2, b).keySet()){
				int src = map0.get(s1, s2, b).get(sym);
				// Only successors of s2 under sym are offered; this is where the labels are
				// matched.
				for(State succ2 : aut2.getSuccessors(s2, sym)){
					boolean bb = bacc2.contains(succ2) ? false : b;
					if(map1.contains(s1, succ2, bb)){
						int dst = map1.get(s1, succ2, bb);
						game.addTransition(src, dst);
					}
				}
			}
		}

		for(Triple<State, State, Boolean> triple : map1.keyTriples()){
			State s1 = triple.getFirst(), s2 = triple.getSecond();
			Boolean b = triple.getThird();

			int src = map1.get(s1, s2, b);
			for(Transition tran : aut1.getTransitionsFromState(s1)){
				State succ1 = tran.getToState();
				String sym = tran.getLabel();
				
				boolean bb = bacc1.contains(succ1) ? true : b;
				// sym labels a transition into succ1, so the inner map built for succ1 always
				// contains it.
				int dst = map0.get(succ1, s2, bb).get(sym);
				game.addTransition(src, dst);
			}
		}

		return game;
	}

	/**
	 * Compares an automaton with itself by passing the same object as both sides; any other
	 * acceptance kind raises IllegalArgumentException.
	 */
	public SimpleParityGame getDelayedSimulationGame(FSA aut, Map<Integer, Pair<State, State>> map){
		if(OmegaUtil.isLOSNBW(aut)){
			return getDelayedSimulationGameForLOSNBW(aut, aut, map);
		}
		if(OmegaUtil.isNBW(aut)){
			return getDelayedSimulationGameForLOTNBW(aut, aut, map);
		}
		throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
	}

	/**
	 * Both automata must agree on alphabet type and label position and both pass the same kind
	 * check, otherwise an IllegalArgumentException is thrown.
	 */
	public SimpleParityGame getDelayedSimulationGame(FSA aut1, FSA aut2, Map<Integer, Pair<State, State>> map){

		if(aut1.getAlphabetType() != aut2.getAlphabetType()){
			throw new IllegalArgumentException("The alphabet type is required to be the same.");
		}
		if(aut1.getLabelPosition() != aut2.getLabelPosition()){
			throw new IllegalArgumentException("The label position is required to be the same.");
		}
		if(OmegaUtil.isLOSNBW(aut1) && OmegaUtil.isLOSNBW(aut2)){
			return getDelayedSimulationGameForLOSNBW(aut1, aut2, map);
		}
		if(OmegaUtil.isNBW(aut1) && OmegaUtil.isNBW(aut2)){
			return getDelayedSimulationGameForLOTNBW(aut1, aut2, map);
		}
		throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
	}

	public Relation<State> getDelayedSimulationRelation(FSA aut){

		Relation<State> relation = new Relation<>();

		Map<Integer, Pair<State, State>> map = new HashMap<>();
		SimpleParityGame game = getDelayedSimulationGame(aut, map);
		SimpleMcNaughtonZielonkaSolver solver = new SimpleMcNaughtonZielonkaSolver();

		SimpleSolution solution = solver.solveWinningRegions(game);
		Set<Integer> region = solution.getWinningRegion(GamePlayer.P0);
		// Map keys are P1 position ids; a pair is related when P0 wins from its recorded start
		// position.
		for(int s : map.keySet()){
			if(region.contains(s)){
				Pair<State, State> pair = map.get(s);
				relation.addRelation(pair.getLeft(), pair.getRight());
			}
		}

		return relation;
	}

	public Relation<State> getDelayedSimulationRelation(FSA aut1, FSA aut2){

		Relation<State> relation = new Relation<>();

		Map<Integer, Pair<State, State>> map = new HashMap<>();
		SimpleParityGame game = getDelayedSimulationGame(aut1, aut2, map);
		SimpleMcNaughtonZielonkaSolver solver = new SimpleMcNaughtonZielonkaSolver();

		SimpleSolution solution = solver.solveWinningRegions(game);
		Set<Integer> region = solution.getWinningRegion(GamePlayer.P0);
		for(int s : map.keySet()){
			if(region.contains(s)){
				Pair<State, State> pair = map.get(s);
				relation.addRelation(pair.getLeft(), pair.getRight());
			}
		}

		return relation;
	}

	/**
	 * True when each initial state of aut1 is related to at least one initial state of aut2; an
	 * aut1 with no initial states yields true.
	 */
	public boolean isDelayedSimulated(FSA aut1, FSA aut2){
		Relation<State> relation = getDelayedSimulationRelation(aut1, aut2);
		for(State init1 : aut1.getInitialStates()){
			boolean b = false;
			for(State init2 : aut2.getInitialStates()){
				if(relation.hasRelation(init1, init2)){
					b = true;
				}
			}
			if(!b){
				return false;
			}
		}
		return true;
	}

}
