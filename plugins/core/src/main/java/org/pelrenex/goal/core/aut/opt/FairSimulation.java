package org.pelrenex.goal.core.aut.opt;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.aut.game.MemorylessStrategy;
import org.pelrenex.goal.core.aut.game.Solution;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Relation;

public class FairSimulation {
	
	/**
	 * This class represents states in the game for fair simulation.
	 * A state pairs a state of the first automaton with a state of the second automaton.
	 * A P0 state may additionally carry the label of a transition leading to the first state.
	 */
	public static class CompoundState extends GameState{
		private static final long serialVersionUID = -4760994060388876434L;
		/**
		 * the state of the first automaton
		 */
		private State state1 = null;
		/**
		 * the state of the second automaton
		 */
		private State state2 = null;
		/**
		 * For LOT-NBW, it is the transition label of the transition leading to state1. 
		 * For LOS-NBW, the label is null (since it is not used)
		 */
		private String symbol = null;
		
		/**
		 * This constructor always makes a P0 state, even when label is null; the three-argument
		 * form marks a P0 state.
		 */
		public CompoundState(int id, State s1, State s2, String label){
			super(id, GamePlayer.P0);
			this.state1 = s1;
			this.state2 = s2;
			this.symbol = label;
			if(label == null){
				this.setDescription(s1+", "+s2);	
			}else{
				this.setDescription(s1+", "+s2+", "+label);	
			}
		}
		
		/**
		 * Without a label the state always belongs to P1.
		 */
		public CompoundState(int id, State s1, State s2){
			super(id, GamePlayer.P1);
			this.state1 = s1;
			this.state2 = s2;
			this.setDescription(s1+", "+s2);
		}
		
		public State getFirstState(){
			return this.state1;
		}
		
		public State getSecondState(){
			return this.state2;
		}
		
		public String getSymbol(){
			return symbol;
		}
		
		
	}

	/**
	 * Building fair simulation game for deciding whether LOS-NBW <code>aut2</code> fairly simulates
	 * LOS-NBW <code>aut1</code>.
	 * @param aut1
	 * @param aut2
	 * @return
	 */
	private Game getFairSimulationGameForLOSNBW(FSA aut1, FSA aut2){
		//complete transitions of the two automata first
		aut1.completeTransitions();
		aut2.completeTransitions();
		BuchiAcc bacc1 = (BuchiAcc)aut1.getAcc();

		BuchiAcc bacc2 = (BuchiAcc)aut2.getAcc();
		
		AlphabetType atype = aut1.getAlphabetType();
		
		// Game edges carry only the empty label. Symbol matching is encoded by which game states
		// and edges exist, not by edge labels.
		Game game = new Game(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		String empty = AlphabetType.PROPOSITIONAL.getEmptyLabel();
		
		ParityAcc pacc = new ParityAcc();
		game.setAcc(pacc);
		
		// Ids increase across P0 and P1 states alike, so every game state gets a distinct id.
		int gsid = 0;
		
		BinaryMap<State, State, GameState> map0 = new BinaryMap<State, State, GameState>();
		BinaryMap<State, State, GameState> map1 = new BinaryMap<State, State, GameState>();
		for(State s1 : aut1.getStates()){
			for(State s2 : aut2.getStates()){
				CompoundState p0State = new CompoundState(gsid++, s1, s2, null);
				game.addState(p0State);
				map0.put(s1, s2, p0State);
				//Setting parity.
				//if s2 is in the Buchi acceptance condition set, then it is 0.
				//if s1 is in the Buchi acceptance condition set, and s2 is not, then it is 1
				//otherwise, it is 2
				pacc.setParity(p0State,bacc2.contains(s2)?0:(bacc1.contains(s1)?1:2));
				
				//a P1 state is only added if <s1, s2> is symbol simulated
				if(AbstractSimulation.isStateSymbolSimulated(atype, s1, s2)){
					CompoundState p1State = new CompoundState(gsid++, s1, s2);
					game.addState(p1State);
					map1.put(s1, s2, p1State);
					pacc.setParity(p1State, 2);
				}
			}
		}
		
		for(State s1 : map0.keySet()){
			for(State s2 : map0.get(s1).keySet()){
				GameState src = map0.get(s1, s2);
				
				//ignore s1

				//for each successor state of s2, if <s1, s2'> is symbol simulated, then there is a transition from p0State to 
				//the corresponding p1State.
				for(State succ2 : aut2.getSuccessors(s2)){
					// A P0 state whose s2-successors all fail the symbol test ends up with no
					// outgoing edge.
					if(map1.contains(s1, succ2)){
						GameState dst = map1.get(s1, succ2); 
						game.createTransition(src, dst, empty);						
					}
				}
			}
		}
		
		for(State s1 : map1.keySet()){
			for(State s2 : map1.get(s1).keySet()){
				GameState src = map1.get(s1, s2);
				for(State succ1 : aut1.getSuccessors(s1)){
					// Every pair <s1, s2> gets a P0 state, so this lookup always finds one for
					// succ1.
					GameState dst = map0.get(succ1, s2);
					game.createTransition(src, dst, empty);
				}
			}
		}
		
		game.setCompleteTransitions(true);
		return game;
	}

	/**
	 * Building fair simulation game for deciding whether NBW <code>aut2</code> fairly simulates
	 * NBW <code>aut1</code>.
	 * @param aut1
	 * @param aut2
	 * @return
	 */
	private Game getFairSimulationGameForLOTNBW(FSA aut1, FSA aut2){
		//complete transitions of the two automata first
		aut1.completeTransitions();
		aut2.completeTransitions();
		BuchiAcc bacc1 = (BuchiAcc)aut1.getAcc();

		BuchiAcc bacc2 = (BuchiAcc)aut2.getAcc();
		
		Game game = new Game(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		String empty = AlphabetType.PROPOSITIONAL.getEmptyLabel();
		
		ParityAcc pacc = new ParityAcc();
		game.setAcc(pacc);
		
		int gsid = 0;
		
		BinaryMap<State, State, Map<String, GameState>> map0 = new BinaryMap<State, State, Map<String, GameState>>();
		BinaryMap<State, State, GameState> map1 = new BinaryMap<State, State, GameState>();
		for(State s1 : aut1.getStates()){
			for(State s2 : aut2.getStates()){
				// If s1 has no incoming transition, this map stays empty and the pair has no P0
				// state, only a P1 state.
				Map<String, GameState> map = new HashMap<String, GameState>();

				//for each transition tran into s1, there is a possible symbol tran.getLabel()
				//we create one P0 game state for each possible symbol
				for(Transition tran : aut1.getTransitionsToState(s1)){
					String sym = tran.getLabel();
					// Transitions into s1 that share a label share one P0 state.
					if(!map.containsKey(sym)){
						CompoundState p0State = new CompoundState(gsid++, s1, s2, sym);
						game.addState(p0State);
						map.put(sym, p0State);
						
						//Setting parity.
						//if s2 is in the Buchi acceptance condition set, then it is 0.
						//if s1 is in the Buchi acceptance condition set, and s2 is not, then it is 1
						//otherwise, it is 2
						pacc.setParity(p0State, bacc2.contains(s2)?0:(bacc1.contains(s1)?1:2));						
					}
				}
				map0.put(s1, s2, map);
				
				CompoundState p1State = new CompoundState(gsid++, s1, s2);
				game.addState(p1State);
				map1.put(s1, s2, p1State);
				// Unlike the LOS game, P1 states here use the same parity rule as P0 states.
				pacc.setParity(p1State, bacc2.contains(s2)?0:(bacc1.contains(s1)?1:2));
			}
		}
		
		for(State s1 : map0.keySet()){
			for(State s2 : map0.get(s1).keySet()){
				for(String sym : map0.get(s1,s2).keySet()){
					GameState src = map0.get(s1, s2).get(sym);
					
					//ignore s1

					//for each sym-successor state s2' of s2, there is a transition from p0State to 
					//the p1State of <s1, s2'>.
					for(State succ2 : aut2.getSuccessors(s2, sym)){
						if(map1.contains(s1, succ2)){
							GameState dst = map1.get(s1, succ2); 
							game.createTransition(src, dst, empty);						
						}
					}					
				}

			}
		}
		
		for(State s1 : map1.keySet()){
			for(State s2 : map1.get(s1).keySet()){
				GameState src = map1.get(s1, s2);
				for(Transition tran : aut1.getTransitionsFromState(s1)){
					State succ1 = tran.getToState();
					String sym = tran.getLabel();
					
					// tran enters succ1 with label sym, so the P0 states of <succ1, s2> always
					// include one for sym and this lookup is never null.
					GameState dst = map0.get(succ1, s2).get(sym);
					game.createTransition(src, dst, empty);
				}
			}
		}
		
		game.setCompleteTransitions(true);
		return game;
	}
	
	
	public Game getFairSimulationGame(FSA aut){
		// The LOS test comes first, so an automaton that passes both tests gets the LOS game.
		if(OmegaUtil.isLOSNBW(aut)){
			return this.getFairSimulationGameForLOSNBW(aut, aut);
		}else if(OmegaUtil.isNBW(aut)){
			return this.getFairSimulationGameForLOTNBW(aut, aut);
		}
		
		throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
	}
	
	
	
	public Game getFairSimulationGame(FSA aut1, FSA aut2){
		// Both automata must agree on alphabet type and label position before either game is
		// built.
		if(aut1.getAlphabetType()!=aut2.getAlphabetType()){
			throw new IllegalArgumentException("The alphabet type is required to be the same.");
		}
		if(aut1.getLabelPosition()!=aut2.getLabelPosition()){
			throw new IllegalArgumentException("The label position is required to be the same.");
		}
		if(OmegaUtil.isLOSNBW(aut1) && OmegaUtil.isLOSNBW(aut2)){
			return this.getFairSimulationGameForLOSNBW(aut1, aut2);
		}else if(OmegaUtil.isNBW(aut1) && OmegaUtil.isNBW(aut2)){
			return this.getFairSimulationGameForLOTNBW(aut1,aut2);
		}
		else{
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
	}
	
	/**
	 * Compute the fair simulation relation set between states in <code>aut</code>.
	 * If the solver throws an {@link UnsupportedException}, the result will be null
	 * @param aut
	 * @return
	 */
	public Relation<State> getFairSimulationRelation(FSA aut){
		// Stays null when the solver throws, and the exception is only printed.
		Relation<State> relation = null;
		//using aut as both aut1 and aut2
		@SuppressWarnings("unchecked")
		GameSolver<MemorylessStrategy> solver = (GameSolver<MemorylessStrategy>)GameSolverRepository.get(Preference.getGameSolver(AcceptanceCondition.Parity));
		try {
			relation = this.getFairSimulationRelation(aut, solver);
		} catch (UnsupportedException e) {
			e.printStackTrace();
		}
		return relation;
		
	}
	
	/**
	 * Compute the fair simulation relation set between states in <code>aut</code>
	 * @param aut
	 * @param solver
	 * @return
	 * @throws UnsupportedException
	 */
	public Relation<State> getFairSimulationRelation(FSA aut, GameSolver<MemorylessStrategy> solver) throws UnsupportedException{
		Relation<State> relation = new Relation<State>();
		Game game = getFairSimulationGame(aut);
		Solution<MemorylessStrategy> solution = solver.solve(game);
		for(State s : solution.getWinningRegion(GamePlayer.P0)){
			CompoundState cs = (CompoundState)s;
			// Only P1 states are read. A pair has exactly one P1 state, but in the LOT game it may
			// have several P0 states, one per incoming label.
			if(cs.getPlayer()==GamePlayer.P1){
				relation.addRelation(cs.getFirstState(), cs.getSecondState());
			}
		}		
		return relation;
	}

	/**
	 * Compute the fair simulation relation between states of <code>aut1</code> and <code>aut2</code>.
	 * If the solver throws an {@link UnsupportedException}, the result will be null
	 * @param aut1
	 * @param aut2
	 * @return
	 */
	public Relation<State> getFairSimulationRelation(FSA aut1, FSA aut2){
		Relation<State> relation = null;
		@SuppressWarnings("unchecked")
		GameSolver<MemorylessStrategy> solver = (GameSolver<MemorylessStrategy>)GameSolverRepository.get(Preference.getGameSolver(AcceptanceCondition.Parity));
		try {
			relation = this.getFairSimulationRelation(aut1,aut2, solver);
		} catch (UnsupportedException e) {
			e.printStackTrace();
		}
		return relation;
	}
	
	/**
	 * Compute the fair simulation relation between states of <code>aut1</code> and <code>aut2</code>.
	 * @param aut1
	 * @param aut2
	 * @param solver
	 * @return
	 * @throws UnsupportedException
	 */
	public Relation<State> getFairSimulationRelation(FSA aut1,FSA aut2, GameSolver<MemorylessStrategy> solver) throws UnsupportedException{
		Relation<State> relation = new Relation<State>();
		Game game = getFairSimulationGame(aut1,aut2);
		Solution<MemorylessStrategy> solution = solver.solve(game);
		for(State s : solution.getWinningRegion(GamePlayer.P0)){	
			CompoundState cs = (CompoundState)s;
			//the first state is a state of aut1, the second one a state of aut2
			if(cs.getPlayer()==GamePlayer.P1){
				relation.addRelation(cs.getFirstState(), cs.getSecondState());
			}
		}		
		return relation;
	}
	
	/**
	 * Return true if <code>aut1</code> is fairly simulated by <code>aut2</code>.
	 * This can be done by checking whether for every initial state (s0) in <code>aut1</code>, there exists
	 * an initial state (s0') of <code>aut2</code> that fairly simulates s0.
	 * @param aut1
	 * @param aut2
	 * @return
	 */
	public boolean isFairlySimulated(FSA aut1, FSA aut2){
		boolean b = false;
		@SuppressWarnings("unchecked")
		GameSolver<MemorylessStrategy> solver = (GameSolver<MemorylessStrategy>)GameSolverRepository.get(Preference.getGameSolver(AcceptanceCondition.Parity));
		// On UnsupportedException the result stays false, the same as "not simulated".
		try {
			b = this.isFairlySimulated(aut1, aut2, solver);
		} catch (UnsupportedException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	/**
	 * @param aut1 return true if <code>aut1</code> is fairly simulated by <code>aut2</code>.
	 * This can be done by checking whether for every initial state (s0) in <code>aut1</code>, there exists
	 * an initial state (s0') of <code>aut2</code> that fairly simulates s0.
	 * @param aut2
	 * @param solver
	 * @return
	 * @throws UnsupportedException
	 */
	public boolean isFairlySimulated(FSA aut1,FSA aut2,GameSolver<MemorylessStrategy> solver) throws UnsupportedException{
		Relation<State> relation = this.getFairSimulationRelation(aut1,aut2, solver);
		// With no initial states in aut1 this returns true. If aut1 has initial states and aut2
		// has none, it returns false.
		for(State init1 : aut1.getInitialStates()){
			boolean b = false;
			for(State init2 : aut2.getInitialStates()){
				// A single initial state of aut2 that simulates init1 is enough, so the search
				// stops at the first match.
				if(relation.hasRelation(init1, init2)){
					b = true;
					break;
				}
			}
			if(!b){
				return false;
			}
		}
		return true;
		
	}
}
