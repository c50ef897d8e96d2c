/*
 * Translates an LTL formula into a generalized Büchi automaton with propositional labels on
 * states, built as a tableau on the fly. translate puts the formula in negation normal form, makes
 * the initial states from its cover, then runs forward traces in rounds: each traced state gets
 * the cover of its next obligations as successors. When a successor's predecessor requirements
 * fail, backTrace records a conflict and adds refined copies of the source that carry those
 * requirements, with the source's incoming edges. ltl2state and state2ltl link formula sets to
 * states, refinementMap passes later edges on to refinements, and toBeSetU queues work for the
 * next round. Afterwards invalid initial states are dropped, acceptance sets are built from
 * fairness subformulas, and unreachable and dead states are removed.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.util.QPTLUtils;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.LTLFilterRules;
import org.pelrenex.goal.core.util.Strings;

public class ExtendedOnTheFlyNGBWBuilder extends AbstractTranslator<LTL, FSA> {
	private final Logger log = Logger.getLogger(getClass().toString());
	
	/**
	 * Supplies the name, the formula check, cover computation and the satisfaction tests used
	 * throughout the construction.
	 */
	private ExtendedOnTheFly instance = null;
	
	/**
	 * Set by translate to the preprocessed formula in negation normal form; setACC reads its
	 * fairness subformulas.
	 */
	protected LTL ltl = null;
	
	/*
	 * Internal data structures that are used for the translation.
	 */
	private Map<Set<LTL>, State> ltl2state = new HashMap<Set<LTL>, State>();
	
	/**
	 * Inverse of ltl2state; createState is the only place that fills either map, so the two stay
	 * in step.
	 */
	private Map<State, Set<LTL>> state2ltl = new HashMap<State, Set<LTL>>();
	
	/**
	 * Formula sets marked initial; backTrace also reads it so that refinements of an initial state
	 * become initial too.
	 */
	private Set<Set<LTL>> setI = new HashSet<Set<LTL>>();
	
	/**
	 * Pairs of states whose edge failed the predecessor check; addTransition refuses these pairs,
	 * so the same backward inconsistency is not traced twice.
	 */
	private Map<State, Set<State>> conflicts = new HashMap<State, Set<State>>();
	
	/**
	 * States waiting for a forward trace; translate moves them into the next round of its loop.
	 */
	private Set<Set<LTL>> toBeSetU = new HashSet<Set<LTL>>();
	
	/**
	 * Maps an original formula set to the refined sets backTrace made from it, so an edge added
	 * later into the original is also tried into each refinement.
	 */
	private Map<Set<LTL>, Set<Set<LTL>>> refinementMap = new HashMap<Set<LTL>, Set<Set<LTL>>>();
	
	private FSA omega = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
	
	/**
	 * Refinements wired straight to a target in backTrace instead of being traced; if one shows up
	 * again in a cover it is queued, and it leaves this set once traced.
	 */
	private HashSet<Set<LTL>> unexpanded = new HashSet<Set<LTL>>();
	
	public static final boolean opt = true;
	
	protected ExtendedOnTheFlyNGBWBuilder(ExtendedOnTheFly instance) {
		super(instance.getName());
		this.instance = instance;
	}
	
	@Override
	public boolean isApplicable(Object obj) {
		return obj instanceof LTL;
	}
	
	@Override
	public FSA getIntermediateResult() {
		return omega;
	}
	
	private void outputMessage(String msg) {
		log.fine(msg);
		appendStepMessage(msg);
	}
	
	private String stateToString(Set<LTL> s) {
		// The display name is prefixed only once the set has a state; an empty set prints as
		// {True}.
		String name = ltl2state.get(s) == null ? "" : ltl2state.get(s).getDisplayName() + ": ";
		String set = s.isEmpty() ? "{True}" : s.toString();
		return name + set;
	}
	
	private String setToString(Set<Set<LTL>> s) {
		String ret = null;
		if (!s.isEmpty()) {
			String[] strs = new String[s.size()];
			int i = 0;
			for (Set<LTL> t : s) {
				strs[i++] = stateToString(t);
			}
			ret = "{" + Strings.concat(strs, ", ") + "}";
		} else {
			ret = "{ }";
		}
		return ret;
	}
	
	/**
	 * The state 'pred' satisfies the predecessor requirements of the state 'succ'.
	 */
	private boolean satPred(Set<LTL> pred, Set<LTL> succ) {
		// Both the previous and before obligations of succ, with their operator stripped, must
		// hold in pred; with no such obligations any predecessor passes.
		Set<LTL> requirements = new HashSet<LTL>();
		requirements.addAll(ExtendedOnTheFlyUtil.getPreviousLTLMinusPrevious(succ));
		requirements.addAll(ExtendedOnTheFlyUtil.getBeforeLTLMinusBefore(succ));
		if (!requirements.isEmpty() && !instance.isSatisfy(pred, requirements)) {
			return false;
		}
		return true;
	}
	
	/**
	 * The state 'succ' satisfies the successor requirements of the state 'pred'.
	 */
	private boolean satSucc(Set<LTL> pred, Set<LTL> succ) {
		Set<LTL> requirements = new HashSet<LTL>();
		// Only the next obligations of pred are checked against succ.
		requirements.addAll(ExtendedOnTheFlyUtil.getNextLTLMinusNext(pred));
		if (!requirements.isEmpty() && !instance.isSatisfy(succ, requirements)) {
			return false;
		}
		return true;
	}
	
	private void addTransition(Set<LTL> s, Set<LTL> t) {
		State s_state = ltl2state.get(s);
		State t_state = ltl2state.get(t);
		
		//existing transition
		int num_of_trans = omega.getTransitionsFromStateToState(s_state, t_state).length;
		// Besides avoiding duplicate edges, this early return bounds the recursion below, since a
		// refinement already connected from s is not visited again.
		if (isConflict(s_state, t_state)
				|| (num_of_trans > 0)
				) {
			
			return; //conflicting or already existing transition
		}
		
		// If t's predecessor requirements fail in s, no edge is made; backTrace records the
		// conflict and refines s instead.
		if (satPred(s, t)) {
			omega.createTransition(s_state, t_state, null);
			outputMessage("Add transition.\n"
						+ "  From " + stateToString(s) + "\n"
						+ "  To   " + stateToString(t) + "\n"
						);
			
			// A transition has been added from s to t. Also try to add transitions from s
			// to the refinements of t, if there are any.
			if (refinementMap.containsKey(state2ltl.get(t_state))) {
				// Iterates over a copy because the recursive calls can reach backTrace, which
				// inserts into refinementMap sets.
				Set<LTL>[] needToDuplicate = refinementMap.get(state2ltl.get(t_state)).toArray(new Set[0]);
				for (int i = 0; i < needToDuplicate.length; i++) {
					Set<LTL> r = needToDuplicate[i];
					outputMessage("Trying to add a transition to refined state.\n"
							+ "  From " + stateToString(s) + "\n"
							+ "  To   " + stateToString(r) + "\n"
							);
					addTransition(s, r);
				}
			}
			pause();
		} else {
			backTrace(s, t);
		}
	}
	
	private void addRefinedState(Set<LTL> s, Set<LTL> t) {
		outputMessage("Add refinement relation.\n"
				+ "  Original: " + stateToString(s) + "\n"
				+ "  Refined : " + stateToString(t) + "\n"
				);
		
		// Refinements are grouped by their original, so one original can have several.
		if (refinementMap.containsKey(s)) {
			refinementMap.get(s).add(t);
		} else {
			Set<Set<LTL>> set = new HashSet<Set<LTL>>();
			set.add(t);
			refinementMap.put(s, set);
		}
	}
	
	private void addConflict(Set<LTL> s, Set<LTL> t) {
		State ss = ltl2state.get(s);
		State tt = ltl2state.get(t);
		
		// Conflicts are grouped by source state; isConflict looks up the target in the source's
		// set.
		if (conflicts.containsKey(ss)) {
			conflicts.get(ss).add(tt);
		} else {
			Set<State> set = new HashSet<State>();
			set.add(tt);
			conflicts.put(ss, set);
		}
		
		outputMessage("Add conflict.\n"
				+ "  From " + stateToString(s) + "\n"
				+ "  To   " + stateToString(t) + "\n"
				);
		pause();
	}
	
	private boolean isConflict(State s, State t) {
		boolean ret = false;
		if (conflicts.containsKey(s)) {
			ret = conflicts.get(s).contains(t);
		}
		return ret;
	}
	
	private void addToInitial(Set<LTL> s) {
		setI.add(s);
		
		omega.addInitialState(ltl2state.get(s));
		outputMessage("Add to initial: " + stateToString(s) + "\n");
		pause();
	}
	
	private void delayForwardTrace(Set<LTL> s) {
		toBeSetU.add(s);
	}
	
	private void forwardTrace(Set<LTL> s) {
		// The successors of s are the cover of its next obligations with the operator stripped.
		Set<LTL> next = ExtendedOnTheFlyUtil.getNextLTLMinusNext(s);
		Set<Set<LTL>> cover = instance.getCover(next);
		outputMessage("Forward trace state: " + stateToString(s) + "\n"
				+ "The cover of " + stateToString(next) + " is: \n"
				+ "    " + setToString(cover) + "\n"
				);
		pause();
		
		// Removed before the loop, so if s appears in its own cover it gets a self-loop but is not
		// queued again.
		unexpanded.remove(s);
		
		// New sets are created and queued; existing sets are queued only while still marked
		// unexpanded, so traced states are not traced again.
		for (Set<LTL> r : cover) {
			if (!ltl2state.containsKey(r)) {
				createState(r);
				delayForwardTrace(r);
			} else {
				if (unexpanded.contains(r)) {
					delayForwardTrace(r);
				}
			}
			
			addTransition(s, r);
			
		}
		stagePause("Finished forward trace for " + stateToString(s) + "\n");
	}
	
	private void backTrace(Set<LTL> s, Set<LTL> t) {
		outputMessage("The transition from " + stateToString(s) + " to " + stateToString(t) + " is backward inconsistent.\n"
				+ "Backtrace started: " + stateToString(s) + " -> " + stateToString(t) + "\n"
				);
		
		// The same predecessor obligations of t that satPred found missing in s.
		Set<LTL> pred = new HashSet<LTL>();
		pred.addAll(ExtendedOnTheFlyUtil.getPreviousLTLMinusPrevious(t));
		pred.addAll(ExtendedOnTheFlyUtil.getBeforeLTLMinusBefore(t));
		
		// Recorded first so that any later addTransition from s to t returns at once.
		addConflict(s, t);
		
		// Each refined state must hold everything in s plus what t needs from its predecessors;
		// the cover of that union lists them.
		Set<LTL> tbc = new HashSet<LTL>();
		tbc.addAll(s);
		tbc.addAll(pred);
		Set<Set<LTL>> newCover = instance.getCover(tbc);
		
		//enumerate the states r in the cover of s together with the predecessor requirements of t
		for (Set<LTL> r : newCover) {
			//create refined state r
			if (!ltl2state.containsKey(r)) {
				outputMessage("Create a refined state of " + stateToString(s) + "\n");
				createState(r);
			}
			//if s is in I (initial), add r to I
			if (setI.contains(s)) {
				addToInitial(r);
			}
			//record r as a refinement of s
			addRefinedState(s, r);
			//copy the predecessors of s to r
			copyPredecessors(s, r);
			
			//
			// If r satisfies the successor requirements towards t, connect r to t directly
			// and keep r marked as unexpanded; otherwise leave r to the forward trace.
			//
			if (satSucc(r, t)) {
				unexpanded.add(r);
				addTransition(r, t);
			} else {
				delayForwardTrace(r);
			}
		}
		
		outputMessage("Backtrace done: " + stateToString(s) + " -> " + stateToString(t) + "\n");
		pause();
	}
	
	@Override
	public FSA translate(LTL obj) throws UnsupportedException {
		// The formula is preprocessed and put into negation normal form before the instance checks
		// and stores it.
		ltl = ExtendedOnTheFlyUtil.preprocessFormula(obj).getNegationNormalForm();
		instance.check(ltl);
		instance.setFormula(ltl);
		
		// The alphabet is exactly the free propositions of the formula.
		for (Proposition prop : ltl.getFreeVariables()) {
			omega.expandAlphabet(prop.toString());
		}
		// Starts with no acceptance sets; setACC adds them once all states exist.
		omega.setAcc(new GeneralizedBuchiAcc());
		
		Set<LTL> phiSet = new HashSet<LTL>();
		phiSet.add(ltl);
		Set<Set<LTL>> cover = instance.getCover(phiSet);
		outputMessage("The cover of " + ltl.toString() + " is: \n"
				+ "    " + setToString(cover) + "\n"
				);
		pause();
		
		Set<Set<LTL>> setU = new HashSet<Set<LTL>>();
		
		/*
		 * Perform forward trace to build the tableau
		 */
		
		//Create initial states
		for (Iterator<Set<LTL>> itr = cover.iterator(); itr.hasNext(); ) {
			Set<LTL> setOfLTL = itr.next();
			
			createState(setOfLTL);
			
			setU.add(setOfLTL);
			addToInitial(setOfLTL);
		}
		stagePause("Finished creating initial states.\n");
		
		// Each round drains setU, tracing each set; forward and back traces push into toBeSetU,
		// which seeds the next round, and the loop stops when a round queues nothing.
		do {
			setU.addAll(toBeSetU);
			toBeSetU.clear();
			for (Iterator<Set<LTL>> uItr = setU.iterator(); uItr.hasNext(); ) {
				Set<LTL> s = uItr.next();
				uItr.remove();
				forwardTrace(s);
			}
		} while (!toBeSetU.isEmpty());
		
		pause("Removing states that cannot be initial anymore.\n");
		
		/*
		 * Initial states validation
		 */
		for (Iterator<Set<LTL>> itrI = setI.iterator(); itrI.hasNext(); ) {
			Set<LTL> initLTL = itrI.next();
			State init = ltl2state.get(initLTL);
			
			// A state with previous obligations cannot start a run, since nothing comes before the
			// first position; refinements added to setI by backTrace are checked here too.
			if (!QPTLUtils.getPreviousLTL(initLTL).isEmpty()) {
				omega.removeInitialState(init);
				outputMessage("Remove state: " + stateToString(state2ltl.get(init)) + "\n");
				itrI.remove();
			}
		}
		
		stagePause("Finished removing states that cannot be initial anymore.\n");
		
		/*
		 * Setting the acceptance condition
		 */
		setACC(omega, ltl2state);

		/*
		 * Reduce
		 */
		StateReducer.removeUnreachable(omega);
		StateReducer.removeDead(omega);
		
		/*
		 * If there is no state in omega, return an empty automaton.
		 */
		if (omega.getStateSize() == 0) {
			// When reduction leaves no state, the result is made the empty automaton.
			OmegaUtil.empty(omega);
		}
		
		stagePause("Finished removing unreachable and dead states.\n");
		stagePause("Finished translation by " + instance.getName() + ".\n");
		return omega;
	}
	
	private void createState(Set<LTL> s) {
		// The label and description use a copy without TRUE, falling back to {TRUE} only when
		// nothing else remains; the map key stays the original set s.
		Set<LTL> r = new HashSet<LTL>();
		r.addAll(s);
		r.remove(LTL.TRUE);
		
		if (r.isEmpty()) {
			r.add(LTL.TRUE);
		}
		
		State stateR = omega.createState();
		// Only the literals of the set go into the state label.
		stateR.setLabel(omega.getAlphabetType().formatLabel(
				Filter.filter(LTLFilterRules.LTL_LITERAL, r.toArray(new LTL[0]))
				));
		stateR.setDescription(Strings.concat(r, ", "));
		
		ltl2state.put(s, stateR);
		state2ltl.put(stateR, s);
		outputMessage("Create state: " + stateToString(s) + "\n");
		pause();
	}
	
	private void copyPredecessors(Set<LTL> p, Set<LTL> r) {
		// Collecting sources in a set removes repeats from parallel edges; each source then tries
		// an edge to r, still subject to the conflict and predecessor checks.
		Set<Set<LTL>> statesToP = new HashSet<Set<LTL>>();
		
		Transition[] transToP = omega.getTransitionsToState(ltl2state.get(p));
		for (int i = 0; i < transToP.length; i++) {
			statesToP.add(state2ltl.get(transToP[i].getFromState()));
		}
	
		for (Set<LTL> toP : statesToP) {
			addTransition(toP, r);
		}
	}
	
	private void setACC(FSA omega, Map<Set<LTL>, State> mapQ) {
		// The cast holds because translate installs a GeneralizedBuchiAcc before calling this.
		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) omega.getAcc();
		Set<LTL> fairLTLSet = QPTLUtils.getFairnessLTL(ltl);
		
		for (LTL fair_formulae : fairLTLSet) {
			// For a U b, one acceptance set holds the states that either lack a U b or already
			// satisfy b, so an accepting run cannot postpone b forever.
			if (fair_formulae instanceof LTLUntil) { // a U b
				StateSet inner = new StateSet();
				for (Set<LTL> s : mapQ.keySet()) {
					if (!instance.isSatisfy(s, fair_formulae) || instance.isSatisfy(s, ((LTLUntil) fair_formulae).getRightSubFormula())) {
						inner.add(mapQ.get(s));
					}
				}
			
				acc.add(inner);
			} else if (fair_formulae instanceof LTLSometime) { //<> a
				StateSet inner = new StateSet();
				for (Set<LTL> s : mapQ.keySet()) {
					if (!instance.isSatisfy(s, fair_formulae) || instance.isSatisfy(s, ((LTLSometime) fair_formulae).getSubFormula())) {
						inner.add(mapQ.get(s));
					}
				}
			
				acc.add(inner);
			}
		}
		
		String msg = "Imposing the acceptance condition: \n";
		// Each acceptance set is listed by its states' formula sets; with no fairness subformulas
		// the message says None.
		if (!acc.get().isEmpty()) {
			ArrayList<String> al = new ArrayList<String>();
			for (StateSet acc_set : acc.get()) {
				al.clear();
				for (State s : acc_set) {
					al.add(stateToString(state2ltl.get(s)));
				}
				msg += "    " + al.toString();
			}
		} else {
			msg += "    None";
		}
		outputMessage(msg + "\n");
		
		stagePause("Finished imposing the acceptance condition.\n");
	}
	
	@Override
	public Translator<LTL, FSA> newInstance() {
		// A fresh builder with empty tables that shares the same instance.
		return new ExtendedOnTheFlyNGBWBuilder(instance);
	}
}
