/*
 * Builds a generalized Büchi automaton, with letters on states, from an ACTL formula by a tableau
 * construction. Each state is a formula set: the initial states are the formula's cover
 * alternatives, and a state's successors are the cover alternatives of its Next obligations.
 * translate optionally simplifies the formula, then runs init, expand and accept in that order.
 * These steps share aut, formula and smap, and smap maps each formula set to its single state.
 * Each promising subformula adds one acceptance set.
 */
package org.pelrenex.goal.core.tran.pmt02;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.logic.actl.ACTLNext;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Translates an ACTL formula to a NGBW.
 */

public class PMT02 extends AbstractTranslator<ACTL, FSA> {

	public static final String NAME = "PMT02";

	private FSA aut = null;

	private ACTL formula = null;

	/**
	 * Uses formula sets as hash keys, so a set must not be changed after it is stored. init clears
	 * the map so that a reused instance starts fresh.
	 */
	private Map<Set<ACTL>, State> smap = new HashMap<Set<ACTL>, State>();

	public PMT02() {
		this(new Properties());
	}

	public PMT02(Properties options) {
		super(NAME, options);
	}

	public Editable getIntermediateResult() {
		return aut;
	}

	public FSA translate(ACTL f) throws UnsupportedException {

		formula = f;
		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			appendStageMessage("Simplifying the formula.\n");
			formula = (ACTL) LogicSimplifier.simplify(formula);
			stagePause("Simplified formula: " + formula + ".\n");
		}

		// The order matters: expand needs the automaton created by init, and accept scans the
		// states that expand recorded in smap.
		init();
		expand();
		accept();
		return aut;
	}

	private void init() {
		smap.clear();
		stagePause("Initializing the automaton.\n");
		aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
		// The alphabet consists of the formula's free propositions.
		for (Proposition p : formula.getFreeVariables())
			aut.expandAlphabet(p.getName());
		aut.setAcc(new GeneralizedBuchiAcc());
		fireReferenceChangedEvent();
	}
	
	private void expand() {
		// If the formula's cover is empty, as for FALSE, no initial states are added and the
		// automaton has no states.
		Set<Set<ACTL>> inits = Cover.getCover(formula);
		for (Set<ACTL> init : inits) {
			aut.addInitialState(getState(init));
		}
		Stack<Set<ACTL>> stack = new Stack<Set<ACTL>>();
		stack.addAll(inits);
		while (!stack.isEmpty()) {
			Set<ACTL> pred_set = stack.pop();
			State pred = getState(pred_set);
			stagePause("Creating successors of " + pred_set + ".\n");
			for (Set<ACTL> succ_set : getSuccessors(pred_set)) {
				// A set is pushed only when it is first seen. getState on the next line creates
				// its state, so later sightings fail hasState, and each state is expanded exactly
				// once.
				if (!hasState(succ_set) && !stack.contains(succ_set)) {
					stack.add(succ_set);
				}
				pause("Creating a transition from " + pred_set + " to "
						+ succ_set + ".\n");
				State succ = getState(succ_set);
				// The transition label is null because letters are placed on states.
				aut.createTransition(pred, succ, null);
			}
		}
	}
	
	private void accept() {
		stagePause("Imposing the fairness condition.\n");
		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) aut.getAcc();
		// For each promising subformula, a state is accepting unless it contains that subformula
		// without also containing one of the promised formula's cover alternatives. For example,
		// with p U q and promised q (cover {{q}}): {p U q, p, X(p U q)} is left out, {p U q, q} is
		// accepted, and states without p U q are accepted.
		for (ACTL promising : formula.getPromisingSubformulae()) {
			StateSet accepting = new StateSet();
			Set<Set<ACTL>> promised = Cover.getCover(promising
					.getPromisedFormula());
			for (Set<ACTL> set : smap.keySet()) {
				if (set.contains(promising) && !implies(set, promised)) {
					continue;
				}
				pause("Adding " + set + " that fulfills " + promising + ".\n");
				accepting.add(smap.get(set));
			}
			acc.add(accepting);
		}
	}
	
	/**
	 * Returns true when set is a superset of at least one alternative, and false when sets is
	 * empty.
	 */
	private boolean implies(Set<ACTL> set, Set<Set<ACTL>> sets) {
		for (Set<ACTL> s : sets) {
			if (set.containsAll(s)) {
				return true;
			}
		}
		return false;
	}
	
	// getCover(X(f1) /\ ... /\ X(fn)) ==
	//   getCover(f1) /\ ... /\ getCover(fn)
	private Set<Set<ACTL>> getSuccessors(Set<ACTL> set) {
		Set<Set<ACTL>> succs = new HashSet<Set<ACTL>>();
		Set<ACTL> next = new HashSet<ACTL>();
		for (ACTL formula : set) {
			if (formula instanceof ACTLNext) {
				next.add(((ACTLNext) formula).getSubFormula());
			}
		}
		// A set with no Next obligations gets the empty set as its only successor. That state
		// again has no Next obligations, so it loops to itself. This case is handled separately
		// because Cover returns no alternatives for an empty input.
		if (next.isEmpty()) {
			succs.add(new HashSet<ACTL>());
		} else {
			succs.addAll(Cover.getCover(next));
		}
		return succs;
	}

	private boolean hasState(Set<ACTL> set) {
		return smap.containsKey(set);
	}

	/**
	 * Creates a state the first time a set is requested. The label uses only the set's literals,
	 * while the description records the whole set.
	 */
	private State getState(Set<ACTL> set) {
		State state = smap.get(set);
		if (state == null) {
			state = aut.createState();
			Set<ACTL> literals = new HashSet<ACTL>();
			for (ACTL f : set) {
				if (f.isLiteral()) {
					literals.add(f);
				}
			}
			state.setLabel(AlphabetType.PROPOSITIONAL
					.formatLabel(literals.toArray(new ACTL[0])));
			state.setDescription(set.toString());
			smap.put(set, state);
			return state;
		} else {
			return state;
		}
	}

	@Override
	public Translator<ACTL, FSA> newInstance() {
		// The new instance keeps this translator's options.
		return new PMT02(getOptions());
	}

}
