/*
 * Builds a finite transition system from a formula and exposes its states, initial states,
 * transitions and fairness sets. The constructor derives the system variables, initial condition,
 * transition relation and justice formulas from the formula. It then makes one state per label,
 * where each variable appears either plainly or negated, and fills in initial states, transitions
 * and final-state sets by evaluating those formulas over labels. Of the two evaluate overloads,
 * one reads a single label and the other a pair of labels for the transition relation. A state
 * needs entries in both transition maps, which createState adds, before any transition touching it
 * is stored.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.util.HashSet;

public class FDS {
	private final Logger log = Logger.getLogger(getClass().toString());
	private SystemVariable systemVariable;          // normal variable part of set V
	private InitialCondition initialCondition;      // To define the initial states
	private TransitionRelation transitionRelation;  // Transition Relation consists of T and I
	private FairnessRequirement fairnessRequirement;
	/**
	 * Every label built by the constructor; states holds one FDSState per element, each with its
	 * own copy of the label.
	 */
	private Set<Set<LTL>> stateSet;         // set of state label
	private Set<FDSState> states = new HashSet<FDSState>();
	private Set<FDSState> initialStates;
	private Set<FDSTransition> transitions = new HashSet<FDSTransition>();
	// each set Fi in the fairness requirement is translated into a new set Fi' in
	// FDS which corresponds to a set of FDS states
	private Set<Set<FDSState>> finalStateSet = new HashSet<Set<FDSState>>();
	/**
	 * Outgoing transition lists per state, with the incoming ones below; both are filled only
	 * through addTransitionAndMap.
	 */
	private HashMap<FDSState, List<FDSTransition>> transitionsFromStateMap = new HashMap<FDSState, List<FDSTransition>>();
	private HashMap<FDSState, List<FDSTransition>> transitionsToStateMap = new HashMap<FDSState, List<FDSTransition>>();
	private LTL f = null;
	
	/**
	 * Shares every collection with the given FDS rather than copying it. The transition maps are
	 * shared as well.
	 */
	public FDS(FDS fds) {
		this.systemVariable = fds.getSystemVariable();
		this.initialCondition = fds.getInitialCondition();
		this.transitionRelation = fds.getTransitionRelation();
		this.fairnessRequirement = fds.getFairnessRequirement();
		this.stateSet = fds.getStateSet();
		this.states = fds.getStates();
		this.initialStates = fds.getInitialStates();
		this.transitions = fds.getTransitions();
		this.finalStateSet = fds.getFinalStateSet();
		this.transitionsFromStateMap = fds.getTransitionFromStateMap();
		this.transitionsToStateMap = fds.getTransitionToStateMap();
		this.f = fds.getFormula();
	}

	/**
	 * The steps depend on this order: labels come from the system variables, states from the
	 * labels, and initial states, transitions and final sets all read states.
	 */
	public FDS(LTL qptl) {
		systemVariable = new SystemVariable(qptl);
		initialCondition = new InitialCondition(qptl);
		transitionRelation = new TransitionRelation(systemVariable);
		fairnessRequirement = new FairnessRequirement(qptl);
		// With n variables this yields 2^n labels; for p and q these are {p,q}, {p,!q}, {!p,q} and
		// {!p,!q}.
		stateSet = buildStateSet(systemVariable);
		translateStates(stateSet);
		log.fine("States:" + states.toString());
		initialStates = generateInitialStates();
		log.fine("System Variable: " + systemVariable.toString());
		log.fine("Initial Condition:" + initialCondition.toString());
		log.fine("Transition Relation:" + transitionRelation.toString());
		log.fine("Fairness Requirement:" + fairnessRequirement.toString());
		log.fine("Initial States:" + initialStates.toString());
		buildTransitions();
		log.fine("Transitions:" + transitions.toString());
		log.fine("transitions.size() = " + transitions.size());
		generateFinalStateSet();
		log.fine("Final State Sets" + finalStateSet.toString());
		this.f = qptl;
	}
	
	public LTL getFormula() {
		return f;
	}

	/**
	 * Tests every ordered pair, including a state with itself, so n states cost n² evaluations (16
	 * for 4 states). A null relation makes every pair a transition.
	 */
	private void buildTransitions() {
		Object[] s = states.toArray();
		for (int i = 0; i < s.length; i++) {
			FDSState from = (FDSState) s[i];
			for (int j = 0; j < s.length; j++) {
				FDSState to = (FDSState) s[j];
				if (evaluate(transitionRelation.getRelation(), from, to)) {
					FDSTransition t = new FDSTransition(from, to);
					addTransitionAndMap(t);
				}
			}
		}
		log.fine("buildTransitions() finished");
	}

	/**
	 * Both endpoints need lists from createState, since the lookups are used without a null check.
	 * buildTransitions visits each ordered pair once, so no list receives the same pair twice.
	 */
	private void addTransitionAndMap(FDSTransition t) {
		transitions.add(t);
		List<FDSTransition> list;
		list = transitionsToStateMap.get(t.getToState());
		list.add(t);
		list = transitionsFromStateMap.get(t.getFromState());
		list.add(t);
	}

	public HashMap<FDSState, List<FDSTransition>> getTransitionFromStateMap() {
		return transitionsFromStateMap;
	}

	public HashMap<FDSState, List<FDSTransition>> getTransitionToStateMap() {
		return transitionsToStateMap;
	}

	public List<FDSTransition> getTransitionsFromState(FDSState from) {
		return transitionsFromStateMap.get(from);
	}
	
	public List<FDSTransition> getTransitionsToState(FDSState to) {
		return transitionsToStateMap.get(to);
	}

	/**
	 * Scans the outgoing list of from and returns the first transition whose target equals to, or
	 * null if none does; from must have a map entry, or the list is null.
	 */
	public FDSTransition getTransitionFromStateToState(FDSState from, FDSState to) {
		List<FDSTransition> transitions = getTransitionsFromState(from);
		for (int i = 0; i < transitions.size(); i++) {
			if (transitions.get(i).getToState().equals(to)) {
				return transitions.get(i);
			}
		}
		return null;
	}

	/**
	 * Evaluates a transition formula over a pair of states. Plain atoms are read in from,
	 * auxiliary variables pick their state by type, and compound formulas recurse. Null and TRUE
	 * give true and FALSE gives false; a handled category with an unhandled operator only logs and
	 * leaves result false.
	 */
	public boolean evaluate(LTL qptl, FDSState from, FDSState to)
			throws UnsupportedOperationException {

		if(qptl==null){
			return true;
		}
		if (qptl.equals(LTL.FALSE)) {
			return false;
		}
		if(qptl.equals(LTL.TRUE)){
			return true;
		}
		boolean result = false;
		if (qptl instanceof LTLAtomic) {
			Proposition p = ((LTLAtomic) qptl).getProposition();
			if (p instanceof AuxVariable) {
				// Type 1 evaluates the subscript formula itself in to; type 2 checks the type-0
				// variable over the same subscript in to; type 0 checks the atom in from. Any
				// other type leaves result false.
				if (((AuxVariable) p).getType() == 1) {
					LTL lhs = ((AuxVariable) p).getSubScript();
					result = evaluate(lhs, to);
				} else if (((AuxVariable) p).getType() == 2) {
					AuxVariable after = new AuxVariable(
							((AuxVariable) p).getSubScript(), 0);
					LTL newPart = new LTLAtomic(after);
					result = evaluate(newPart, to);
				} else if (((AuxVariable) p).getType() == 0) {
					result = evaluate(qptl, from);
				}
			} else if (p instanceof Proposition) {
				result = evaluate(qptl, from);
			} else {
				log.fine("problems in evaluate 3 arg");
			}
		} else if (qptl instanceof LTLBinary) {
			if (qptl instanceof LTLEquivalence) {
				result = (evaluate(((LTLBinary) qptl).getLeftSubFormula(), from, to) == evaluate(
						((LTLBinary) qptl).getRightSubFormula(), from, to));
			} else if (qptl instanceof LTLImplication) {
				result = !evaluate(((LTLBinary) qptl).getLeftSubFormula(), from, to)
						|| evaluate(((LTLBinary) qptl).getRightSubFormula(), from, to);
			}else {
				log.fine("Something wrong in evaluate 3 arguments");
			}
		} else if (qptl instanceof LTLPolyadic) {
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			if (qptl instanceof LTLAnd) {
				// both leading operands are always evaluated
				boolean first = evaluate(itr.next(), from, to);
				boolean second = evaluate(itr.next(), from, to);
				result = first && second;
				// The && short-circuits, so for a and b and c with a false, c is never evaluated.
				// Fewer than two operands would make the unconditional next() calls throw
				// NoSuchElementException.
				while (itr.hasNext()) {
					result = (result && evaluate(itr.next(), from, to));
				}
			} else if (qptl instanceof LTLOr) {
				boolean first = evaluate(itr.next(), from, to);
				boolean second = evaluate(itr.next(), from, to);
				result = first || second;
				while (itr.hasNext()) {
					result = (result || evaluate(itr.next(), from, to));
				}
			}else {
				log.fine("There is something wrong in FDS.evaluate(qptl,from,to)");
			}
		} else if (qptl instanceof LTLUnary) {
			if (qptl instanceof LTLNegation) {
				result = !evaluate(((LTLUnary) qptl).getSubFormula(), from, to);
			}else {
				log.fine("qptl.toString(): " + qptl.toString());
				log.fine("require another type LTLUnary");
			}
		} else {
			throw new UnsupportedOperationException("Unsupported Operator");
		}
		return result;
	}

	/**
	 * Evaluates a formula against one label. An atom holds exactly when the label contains it, so
	 * atoms outside the system variables are false, and a negated atom is computed as not
	 * containing the atom. This fits constructor-built labels, which hold each variable plainly or
	 * negated: for {p, !q}, q gives false and !q gives true.
	 */
	private boolean evaluate(LTL qptl, FDSState state)
			throws UnsupportedOperationException {
		
		if(qptl==null)
		{
			return true;
		}
		
		if (qptl.equals(LTL.FALSE)) {
			return false;
		}
		if(qptl.equals(LTL.TRUE)){
			return true;
		}
		
		boolean result = false;
		if (qptl instanceof LTLAtomic) {
			result = state.getLabel().contains(qptl);
		} else if (qptl instanceof LTLUnary) {
			if (qptl instanceof LTLNegation) {
				result = !evaluate(((LTLUnary) qptl).getSubFormula(), state);
			}else {
				log.fine("require other Unary operator in evaluate 2 arg to process: "
						+ qptl.toString());
			}
		} else if (qptl instanceof LTLPolyadic) {
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			if (qptl instanceof LTLAnd) {
				boolean first = evaluate(itr.next(), state);
				boolean second = evaluate(itr.next(), state);
				result = first && second;
				while (itr.hasNext()) {
					result = (result && evaluate(itr.next(), state));
				}
			} else if (qptl instanceof LTLOr) {
				boolean first = evaluate(itr.next(), state);
				boolean second = evaluate(itr.next(), state);
				result = first || second;
				while (itr.hasNext()) {
					result = (result || evaluate(itr.next(), state));
				}
			}else {
				log.fine("There is something wrong in FDS.evaluate(qptl,state)");
			}
		}else if (qptl instanceof LTLBinary) {
			if (qptl instanceof LTLEquivalence) {
				result = (evaluate((((LTLBinary) qptl).getLeftSubFormula()),
						state) == evaluate((((LTLBinary) qptl)
						.getRightSubFormula()), state));
			} else if (qptl instanceof LTLImplication) {
				result = !evaluate(((LTLBinary) qptl).getLeftSubFormula(), state)
						|| evaluate(((LTLBinary) qptl).getRightSubFormula(), state);
			}else {
				log.fine("require other Binary operator in evaluate 2 arg to process: "
						+ qptl.toString());
			}
		} else {
			throw new UnsupportedOperationException("Unsupported Operator");
		}
		return result;
	}

	/**
	 * A null initial condition evaluates to true, which makes every state initial.
	 */
	private Set<FDSState> generateInitialStates() {
		Set<FDSState> initStates = new HashSet<FDSState>();
		Iterator<FDSState> iterator = states.iterator();
		while (iterator.hasNext()) {
			FDSState state = iterator.next();
			if (evaluate(initialCondition.getInitCondition(), state)) {
				initStates.add(state);
			}
		}
		return initStates;
	}

	/**
	 * Takes one atom x off the set, builds the labels of the rest, then extends each with !x and,
	 * in a copy, with x, doubling the count. For {p}, the empty set gives {{}}, which becomes
	 * {{!p}, {p}}. The set passed in is emptied, which is why buildStateSet hands over a fresh
	 * one, and every element must be an LTLAtomic for the cast.
	 */
	private Set<Set<LTL>> powerSet(Set<LTL> set) {
		Set<Set<LTL>> resultSet = new HashSet<Set<LTL>>();
		if (set.isEmpty()) {
			resultSet.add(new HashSet<LTL>());
			return resultSet;
		} else {
			Iterator<LTL> i1 = set.iterator();
			LTLAtomic x = (LTLAtomic) (i1.next());
			set.remove(x);
			Set<Set<LTL>> s = powerSet(set);
			Iterator<Set<LTL>> i2 = s.iterator();
			while (i2.hasNext()) {
				Set<LTL> s1 = i2.next();
				Set<LTL> s2 = new HashSet<LTL>(s1);
				s1.add(new LTLNegation(x));
				s2.add(x);
				resultSet.add(s1);
				resultSet.add(s2);
			}
			return resultSet;
		}
	}

	private Set<Set<LTL>> buildStateSet(SystemVariable systemVariable) {
		Set<LTL> s = new HashSet<LTL>();
		s.addAll(systemVariable.getAuxVarSet());
		s.addAll(systemVariable.getPropSet());
		return powerSet(s);
	}

	public FDSState getStateWithID(int id) {
		if (!states.isEmpty()) {
			Iterator<FDSState> it = states.iterator();
			while (it.hasNext()) {
				FDSState state = it.next();
				if (state.getID() == id)
					return state;
			}
		}
		return null;
	}

	/**
	 * Picks the smallest id not used by a state already in states; with ids 0, 1 and 3 present it
	 * returns 2. Only states added to states count, so each new state must be added before the
	 * next is created, as translateStates does. The empty lists put in both maps are what
	 * addTransitionAndMap relies on.
	 */
	public FDSState createState() {
		int i = 0;
		while(getStateWithID(i)!=null){
			i++;
		}
		FDSState state = new FDSState(i, this);
		transitionsFromStateMap.put(state, new ArrayList<FDSTransition>());
		transitionsToStateMap.put(state, new ArrayList<FDSTransition>());
		return state;
	}

	/**
	 * Copies each label into a new set, so a state's label is a different object from the stateSet
	 * element it came from.
	 */
	private void translateStates(Set<Set<LTL>> set) {
		Iterator<Set<LTL>> iterator1 = set.iterator();
		while (iterator1.hasNext()) {
			Set<LTL> label = new HashSet<LTL>();
			Iterator<LTL> iterator2 = iterator1.next().iterator();
			while (iterator2.hasNext()) {
				label.add(iterator2.next());
			}
			FDSState state = createState();
			state.setLabel(label);
			states.add(state);
		}
	}

	/**
	 * Makes one set per justice formula, holding the states whose label satisfies it. A formula
	 * that no state satisfies adds nothing, so there can be fewer final sets than justice
	 * formulas.
	 */
	private void generateFinalStateSet() {
		Object[] qptls = fairnessRequirement.getJusticeSet().toArray();
		Object[] ss = states.toArray();
		log.fine("F size: "
				+ fairnessRequirement.getJusticeSet().size());
		for (int i = 0; i < qptls.length; i++) {
			LTL qptl = (LTL) qptls[i];
			Set<FDSState> s = new HashSet<FDSState>();
			for (int j = 0; j < ss.length; j++) {
				FDSState state = (FDSState) ss[j];
				if (evaluate(qptl, state)) {
					s.add(state);
				}
			}
			if (!s.isEmpty()) {
				finalStateSet.add(s);
			}
		}
	}

	/****************************************************************************
	 * getter and setter methods
	 ***************************************************************************/
	public SystemVariable getSystemVariable() {
		return this.systemVariable;
	}
	public InitialCondition getInitialCondition() {
		return this.initialCondition;
	}

	public TransitionRelation getTransitionRelation() {
		return this.transitionRelation;
	}

	public FairnessRequirement getFairnessRequirement() {
		return this.fairnessRequirement;
	}

	public Set<Set<LTL>> getStateSet() {
		return this.stateSet;
	}

	public Set<FDSState> getStates() {
		return this.states;
	}

	public Set<FDSState> getInitialStates() {
		return this.initialStates;
	}

	public Set<FDSTransition> getTransitions() {
		return this.transitions;
	}

	public Set<Set<FDSState>> getFinalStateSet() {
		return this.finalStateSet;
	}

	/**
	 * Replaces only this field; states, transitions and conditions built from the previous value
	 * stay as they are.
	 */
	public void setSystemVariable(SystemVariable sysVar) {
		this.systemVariable = sysVar;
	}
}
