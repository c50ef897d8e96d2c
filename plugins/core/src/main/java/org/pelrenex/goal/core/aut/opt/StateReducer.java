package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.GraphicComponent;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TBuchiAcc;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.TMullerAcc;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.TRabinAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * This class provides basic method to delete 
 * <ul>
 * <li> dead states and </li>
 * <li> unreachable states. </li>
 * </ul>
 *
 */
public class StateReducer implements AutomatonOptimizer<Automaton> {

	private static Logger log = Logger.getLogger(StateReducer.class.toString());
	
	/**
	 * Returns true when the component agrees with the acceptance condition. It also returns true
	 * for acceptance types not listed here, and for a component that is neither a State nor a
	 * Transition.
	 */
	private static boolean isGoodAcceptingComponent(Automaton aut, GraphicComponent comp) {
		Acc<?> acc = aut.getAcc();
		
		// A state or transition is considered to be a part of a good accepting component,
		// iff it is consistent with the acceptance condition. For example, for a Büchi 
		// acceptance condition, we say a state is good iff it is accepting.
		
		boolean b = true;
		
		if(comp instanceof State){
			// This is for states.
			
			if(acc instanceof BuchiAcc){
				b = acc.contains(comp);
			}else if(acc instanceof CoBuchiAcc){
				b = !acc.contains(comp);
			}else if(acc instanceof GeneralizedBuchiAcc){
				// An empty generalized Büchi condition places no constraint, so every state counts
				// as good.
				b = acc.size() == 0 || acc.contains(comp);
			}else if(acc instanceof MullerAcc){
				b = acc.contains(comp);
			}else if(acc instanceof RabinAcc){
				return ((RabinAcc) acc).rightContains(comp);
			}else if(acc instanceof ParityAcc){
				// A state whose parity is even counts as good.
				b = ((ParityAcc) acc).getParity((State) comp) % 2 == 0;
			}			
			
		}else if(comp instanceof Transition){
			// This is for transitions.
			
			if(acc instanceof TBuchiAcc){
				b = acc.contains(comp);
			}else if(acc instanceof TGeneralizedBuchiAcc){
				b = acc.size() == 0 || acc.contains(comp);
			}else if(acc instanceof TMullerAcc){
				b = acc.contains(comp);
			}else if(acc instanceof TRabinAcc){
				b = ((TRabinAcc) acc).rightContains(comp);
			}			
			
			// This is checked outside the else-if chain above, so a TParityAcc result replaces
			// whatever the chain set.
			if(acc instanceof TParityAcc){
				b = ((TParityAcc) acc).getParity((Transition) comp) % 2 == 0;
			}						
		}

		return b;	
	}
	
	/**
	 * Removes any state that is not reachable from an initial state.
	 * @param omega the input automaton
	 */
	public static void removeUnreachable(Automaton omega) {
		HashMap<Integer, State> hash = new HashMap<Integer, State>();
		for (State s : omega.getStates()) {
			hash.put(s.getID(), s);
		}
		ArrayList<State> queue = new ArrayList<State>(omega.getInitialStates());
		while (!queue.isEmpty()) {
			State from = queue.remove(0);
			// Removing the ID marks the state as visited, so states reached again, including along
			// cycles, are expanded only once.
			Object obj = hash.remove(from.getID());
			if (obj == null) {
				continue;
			}
			for (Transition t : omega.getTransitionsFromState(from)) {
				queue.add(t.getToState());
			}
		}
		for (State s : hash.values()) {
			omega.removeState(s);
		}
		
		// If nothing remains, OmegaUtil.empty normalizes the automaton to its empty form.
		if(omega.getStateSize() == 0){
			OmegaUtil.empty(omega);
		}
		
		// At this point hash holds exactly the states that were removed.
		log.fine("StateReducer: " + hash.size() + " unreachable states are removed." );
	}
	
	/**
	 * Removes any dead state from the input omega-automaton.
	 * A state is said to be dead if 
	 * <ul>
	 * <li> It is squatted in a dead end path, or </li>
	 * <li> It cannot reach a good accepting component. </li>
	 * </ul>
	 * @param aut the input automaton
	 */
	public static void removeDead(Automaton aut) {
		
		int count = 0;
		
		Acc<?> acc = aut.getAcc();
		Position pos = acc.getAcceptanceOn();
		
		boolean run = true;
				
		// Removing states in either stage also removes transitions. That can make other states
		// dead, so both stages repeat until a pass removes nothing.
		while(run){
			run = false;
			
			/**
			 * Stage 1.
			 * Remove any state that cannot reach a good accepting component.
			 */
		
			HashMap<Integer, State> hash = new HashMap<Integer, State>();
			
			ArrayList<State> queue = new ArrayList<State>();
				
			// Put all good accepting states (if the acceptance condition is state-based) or 
			// all states with some outgoing good accepting transition (if the 
			// acceptance condition is transition-based) in to the queue.
			
			for(State s: aut.getStates()){
				// Make sure the input does not have duplicates of the same state.
				if(queue.contains(s)){
					continue;
				}
				
				hash.put(s.getID(), s);
				
				// Check if the state is an accepting good state.
				if(pos == Position.OnState && isGoodAcceptingComponent(aut, s)){
					queue.add(s);
					
				// Check if any outgoing transition is a good accepting transition.
				}else if(pos == Position.OnTransition){
					
					boolean contains = false;
					
					for(Transition tran: aut.getTransitionsFromState(s)){
						
						if(isGoodAcceptingComponent(aut, tran)){
							contains = true;
							break;
						}					
					}
					
					if(contains){
						queue.add(s);
					}
				}
			}
		
			// Backward search over incoming transitions. Whatever is left in hash cannot reach a
			// seed.
			while (!queue.isEmpty()) {
				State to = queue.remove(0);
				Object obj = hash.remove(to.getID());
				if (obj == null) {
					continue;
				}
				for (Transition t : aut.getTransitionsToState(to)) {
					queue.add(t.getFromState());
				}
			}
			
			for (State s : hash.values()) {
				count += removeDeadState(aut, s);
				run = true;
			}
			
			/**
			 * Stage 2.
			 * Remove any state that has no further continuation, i.e. it's squatted in a dead end path.
			 */
			ArrayList<State> statesList = new ArrayList<State>();
			
			ArrayList<State> oldList = new ArrayList<State>();
			
			for(State s: aut.getStates()){
				statesList.add(s);
			}

			// Removing a dead end can create new dead ends among its predecessors. The loop stops
			// once a pass keeps every state, which shows as equal list sizes. Over finite words
			// (classic acceptance) a run may end in a state, so dead ends stay.
			while(!(acc instanceof ClassicAcc) && statesList.size() != oldList.size()){
				
				oldList = statesList;
				statesList = new ArrayList<State>();
				
				for(int i = 0; i < oldList.size(); i++){
					State s = oldList.get(i);
					Transition[] trans = aut.getTransitionsFromState(s);
					if(trans.length == 0){
						count += removeDeadState(aut, s);
						run = true;
					}else{
						statesList.add(s);
					}
				}
			}
		}
		
		if(aut.getStateSize() == 0){
			OmegaUtil.empty(aut);
		}
		
		log.fine("StateReducer: " + count +" dead states are removed." );
		
	}



	/**
	 * Removes the dead state s and returns the number of states removed. In a DNF alternating
	 * automaton a connector stands for the conjunction of its targets, so the connectors leading
	 * to s are dead too and go with it.
	 */
	private static int removeDeadState(Automaton aut, State s) {
		Transition[] in = aut.getTransitionsToState(s);
		if (!aut.removeState(s)) {
			return 0;
		}
		int count = 1;
		if (aut instanceof AbstractAltAutomaton && ((AbstractAltAutomaton) aut).getAltStyle() == AltStyle.DNF) {
			for (Transition t : in) {
				if (t.getFromState() instanceof AltConnector) {
					count += removeDeadState(aut, t.getFromState());
				}
			}
		}
		return count;
	}

	/**
	 * Returns the states that removeDead would remove from aut, which is left unchanged.
	 */
	public static StateSet getDeadStates(Automaton aut) {
		Automaton copy = aut.clone();
		removeDead(copy);
		StateSet dead = new StateSet();
		for (State s : aut.getStates()) {
			// The clone keeps the state IDs; a state made by OmegaUtil.empty gets a new one.
			if (copy.getStateByID(s.getID()) == null) {
				dead.add(s);
			}
		}
		return dead;
	}

	/**
	 * Removes the unreachable states, then the dead ones.
	 */
	@Override
	public void optimize(Automaton aut) {
		removeUnreachable(aut);
		removeDead(aut);
	}
}
