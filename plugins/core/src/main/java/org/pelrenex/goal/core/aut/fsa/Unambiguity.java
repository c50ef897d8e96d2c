/*
 * Decides whether a nondeterministic Büchi automaton is unambiguous by pairing it with itself.
 * isUnambiguous copies and trims the input, then takeSynchronousProduct explores pairs of states
 * reachable by reading the same symbol in both copies, under a generalized Büchi condition that
 * needs each copy to accept. After trimming the product, the automaton is judged unambiguous
 * exactly when the product has the same number of states and transitions as the trimmed automaton.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;

/**
 * This class provides an algorithm to check if a Buchi automaton is unambiguous or not.
 */
public class Unambiguity {

	/**
	 * Property keys under which each product state stores its left and right component; prefixing
	 * the class keeps them apart from other properties.
	 */
	private static final String AUTOMATON1 = Unambiguity.class+".Automaton1";
	private static final String AUTOMATON2 = Unambiguity.class+".Automaton2";
	
	private State createState(Automaton aut, State s1, State s2) {
		State res = aut.createState();
		res.getProperties().put(AUTOMATON1, s1);
		res.getProperties().put(AUTOMATON2, s2);
		res.setDescription(s1.getDisplayName()+", "+s2.getDisplayName());
		return res;
	}
	
	private FSA takeSynchronousProduct(FSA aut) {
	  FSA product = (FSA)aut.newInstance();
  	product.expandAlphabet(aut.getAtomicPropositions());

  	BinaryMap<State, State, State> map = new BinaryMap<State, State, State>();
  	Stack<State> stack = new Stack<State>();
  	
  	// Every pair of initial states starts a product run, including each state paired with itself.
  	for (State init1 : aut.getInitialStates()) {
      for (State init2 : aut.getInitialStates()) {
      	State init = createState(product, init1, init2);
      	product.addInitialState(init);
      	map.put(init1, init2, init);
        stack.push(init);
      }
    }
  	
		// Depth-first worklist over state pairs; the map ensures each pair is created and pushed
		// once, so the loop ends.
		while (!stack.isEmpty()) {
			State pred = stack.pop();
			State pred1 = (State) pred.getProperties().get(AUTOMATON1);
			State pred2 = (State) pred.getProperties().get(AUTOMATON2);
			for (Transition tran1 : aut.getTransitionsFromState(pred1)) {
				String symbol = tran1.getLabel();
				State succ1 = tran1.getToState();
				// Only transitions of the second component with the same label are taken, so both
				// runs read the same word.
				for (Transition tran2 : aut.getTransitionsFromState(pred2, symbol)) {
					State succ2 = tran2.getToState();
					State succ = map.get(succ1, succ2);
					if (succ == null) {
						succ = createState(product, succ1, succ2);
						map.put(succ1, succ2, succ);
						stack.push(succ);
					}
					// Added whether the successor is new or already known, so every synchronized
					// edge appears.
					product.createTransition(pred, succ, symbol);
				}
			}
		}
		
		// isUnambiguous checks isNBW before calling this, so the condition is a single Büchi set.
		BuchiAcc acc = (BuchiAcc)aut.getAcc();
		// First set holds pairs whose left state accepts, second those whose right state accepts,
		// so an accepting product run needs both runs to accept.
		GeneralizedBuchiAcc pacc = new GeneralizedBuchiAcc();
		
		StateSet aset1 = new StateSet();
		StateSet aset2 = new StateSet();
		pacc.add(aset1);
		pacc.add(aset2);
		product.setAcc(pacc);
		
		for (Pair<State, State> pair : map.keyPairs()) {
			State s1 = pair.getLeft();
			State s2 = pair.getRight();
			State s = map.get(s1, s2);
			if (acc.contains(s1)) {
				aset1.add(s);
			}
			if (acc.contains(s2)) {
				aset2.add(s);
			}
		}
		
		product.completeTransitions();
		
		return product;
  }
	
	/**
	 * Check if a Buchi automaton is unambiguous or not.
	 * 
	 * @param aut A Buchi automaton.
	 * @return <code>true</code> if <code>aut</code> is unambiguous, <code>false</code> otherwise.
	 * @throws IllegalArgumentException If <code>aut</code> is not a NBW.
	 */
	public boolean isUnambiguous(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		// Works on a copy so the caller's automaton is left unchanged.
		aut = aut.clone();
		aut.completeTransitions();
		StateReducer.removeDead(aut);
		StateReducer.removeUnreachable(aut);
		
		FSA product = takeSynchronousProduct(aut);
		StateReducer.removeDead(product);
		StateReducer.removeUnreachable(product);
		
		// For example, 3 states against 4 product states means some surviving pair leaves the
		// diagonal, giving false.
		if (aut.getStateSize() == product.getStateSize() &&
				aut.getTransitionSize() == product.getTransitionSize()) {
			return true;
		} else {
			return false;
		}
	}
	
}
