/*
 * Complements a nondeterministic Buchi automaton. Each output state is a pair of a progress
 * measure, which maps input states to values from 0 to 2n, and a set M of input states.
 * complement() prepares the input and seeds the initial pairs with
 * getInitialProgressMeasureStates. expand then walks the pairs depth-first, and for every symbol
 * getSuccessors derives a maximal successor measure and enumerates every pointwise-smaller one.
 * getState keeps the map from pair to output state, so equal pairs share one output state, and it
 * marks pairs with an empty M as accepting. The finished automaton is cached in output and
 * returned on later calls.
 */
package org.pelrenex.goal.core.comp.progressmeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Combination;
import org.pelrenex.goal.core.util.Pair;

/**
 * 
 * Complementation of nondeterministic Buchi automata based on progress
 * measures.
 * 
 */
public class ProgressMeasureConstruction extends
		AbstractComplementConstruction<FSA, FSA> {

	/**
	 * Option key; when true, which is the default, the accepting set of the input is maximized
	 * before any pair is built.
	 */
	public static final String O_MAX_ACC;

	/**
	 * Option key; when true, which is the default, unreachable and dead states are removed from
	 * the finished complement.
	 */
	public static final String O_REDUCE_STATES;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_MAX_ACC = "ProgressMeasureMaxAcc";
		O_REDUCE_STATES = "ProgressMeasureReduceStates";
		Preference.setDefault(O_MAX_ACC, true);
		Preference.setDefault(O_REDUCE_STATES, true);
	}

	/**
	 * The property tag name to attach a ProgressMeasureState to a State in the
	 * output automaton.
	 */
	public static final String PROGRESS_MEASURE_STATE = ProgressMeasureConstruction.class
			.getName() + ".ProgressMeasureState";

	private Properties options;

	/**
	 * The clone passed to super, read in complement; its transitions are completed in place, and
	 * that change is kept.
	 */
	private FSA input;

	private BuchiAcc input_acc;

	private FSA output;

	private BuchiAcc output_acc;

	private String[] alphabet;

	/**
	 * Successor sets per (input state, symbol), dumped after the input is completed, so
	 * getSuccessors can look up any symbol of the alphabet.
	 */
	private BinaryMap<State, String, StateSet> succ_map;

	/**
	 * The bound k
	 */
	private int max_value;

	/**
	 * The map from ProgressMeasureState to State.
	 */
	private Map<ProgressMeasureState, State> map = new HashMap<ProgressMeasureState, State>();

	public ProgressMeasureConstruction(FSA input) {
		// Uses empty options, so both option keys fall back to their defaults.
		this(input, new Properties());
	}

	public ProgressMeasureConstruction(FSA input, Properties options) {
		// super gets a clone, and complement later changes that clone; the NBW check below looks
		// at the caller's automaton.
		super(input.clone(), options);

		/*
		 * This algorithm just works for FSA with type BuchiAcc.
		 */
		if (!OmegaUtil.isNBW(input)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
	}

	@Override
	public Editable getIntermediateResult() {
		// Null until complement has created the output automaton; after that it is the automaton
		// being built.
		return output;
	}

	private int calcMaxValue() {
		// For example, an input with 3 states gives a bound of 6, so every measure value lies in
		// 0..6.
		return 2 * input.getStateSize();
	}

	private State getState(ProgressMeasureState ms) {
		// Lookup first, so a pair met again through another path or symbol reuses its state
		// instead of adding a duplicate.
		State state = map.get(ms);

		if (state == null) {
			state = output.createState();
			state.getProperties().put(PROGRESS_MEASURE_STATE, ms);
			state.setLabel(ms.toString());

			map.put(ms, state);
			// Pairs with an empty M are the accepting states of the complement.
			if (ms.getM().isEmpty()) {
				output_acc.add(state);
			}
		}
		return state;
	}

	private Set<ProgressMeasureState> getInitialProgressMeasureStates() {
		// Builds every assignment of a value in 0..max_value to each initial input state; for
		// example, 2 initial states with max_value 6 give 7*7 = 49 pairs, each with an empty M, so
		// each is accepting.
		Set<ProgressMeasureState> minits = new HashSet<ProgressMeasureState>();

		State[] inits = input.getInitialStates().toArray(new State[0]);

		List<List<Integer>> measures = new ArrayList<List<Integer>>();
		List<Integer> selection = new ArrayList<Integer>();
		for (int i = 0; i <= max_value; i++) {
			selection.add(i);
		}
		for (int i = 0; i < inits.length; i++) {
			// Every position shares the same value list, one per initial state, in the order of
			// inits.
			measures.add(selection);
		}

		// Each list yielded holds one value per position, and position i is paired with inits[i].
		for (List<Integer> measure : new Combination<Integer>(measures)) {
			ProgressMeasure m = new ProgressMeasure();
			for (int i = 0; i < inits.length; i++) {
				m.put(inits[i], measure.get(i));
			}
			minits.add(new ProgressMeasureState(m, new StateSet()));
		}

		return minits;
	}

	/**
	 * <p>
	 * Calculate the maximal successor progress measure (m'):
	 * <p>
	 * m'(s) = min{m(s''): s'' in pred_m, s'' = stateOf(mpred),
	 * s = delta(s'', symbol)}
	 */
	private Pair<ProgressMeasure, StateSet> getMaximalSuccessorProgressMeasures(
			ProgressMeasureState mpred, String symbol) {
		// Only states in the domain of the predecessor measure are followed, so the new domain is
		// exactly the states reachable from it on symbol.
		ProgressMeasure max_measure = new ProgressMeasure();
		StateSet deltaM = new StateSet();

		ProgressMeasure pred_m = mpred.getProgressMeasure();
		StateSet pred_M = mpred.getM();
		boolean empty_M = pred_M.isEmpty();
		for (State pred : pred_m.keySet()) {
			StateSet succs = succ_map.get(pred, symbol);
			int pred_value = pred_m.get(pred);
			for (State succ : succs) {
				Integer min = max_measure.get(succ);
				// Each successor takes the least value among its predecessors; for example, p at 3
				// and q at 5 both reaching s give s the value 3.
				if (min == null) {
					min = pred_value;
				} else {
					min = Math.min(min, pred_value);
				}
				max_measure.put(succ, min);
			}
			// With an empty M every successor joins deltaM; otherwise only the successors of
			// states in M do.
			if (empty_M || pred_M.contains(pred)) {
				deltaM.addAll(succs);
			}
		}

		// Subtract 1 from successor states of odd measures because they are
		// final states.
		for (State s : max_measure.keySet()) {
			int value = max_measure.get(s);
			// An accepting successor with an odd value drops to the even value below it, so in the
			// example above s would become 2 if it is accepting; non-accepting states keep odd
			// values.
			if (input_acc.contains(s) && (value % 2 == 1)) {
				max_measure.put(s, value - 1);
			}
		}

		return Pair.create(max_measure, deltaM);
	}

	private Set<ProgressMeasure> getSmallerProgressMeasures(
			ProgressMeasure max_measure) {
		// Starts from one empty measure, so the first state extends it; an empty maximal measure
		// therefore yields a set holding just one empty measure.
		Set<ProgressMeasure> measures = new HashSet<ProgressMeasure>();
		measures.add(new ProgressMeasure());

		for (State succ : max_measure.keySet()) {
			int max = max_measure.get(succ);
			// Each state takes every value from 0 up to its maximum, so {s:1, t:2} yields 2*3 = 6
			// measures.
			int start = 0, increment = 1;
			Set<ProgressMeasure> tmp = new HashSet<ProgressMeasure>();
			for (int i = start; i <= max; i += increment) {
				for (ProgressMeasure m : measures) {
					ProgressMeasure smaller_m = new ProgressMeasure(m);
					smaller_m.put(succ, i);
					tmp.add(smaller_m);
				}
			}
			measures = tmp;
		}

		return measures;
	}

	/**
	 * Each measure from getSmallerProgressMeasures gives one successor pair; only the new M
	 * differs in how it is derived.
	 */
	private Set<ProgressMeasureState> getSuccessors(
			ProgressMeasureState mpred, String symbol) {
		Set<ProgressMeasureState> msuccs = new HashSet<ProgressMeasureState>();

		ProgressMeasure predMeasure = mpred.getProgressMeasure();
		Set<State> predM = mpred.getM();

		Pair<ProgressMeasure, StateSet> pair = getMaximalSuccessorProgressMeasures(
				mpred, symbol);
		ProgressMeasure max_measure = pair.getLeft();
		StateSet deltaO = pair.getRight();

		Set<ProgressMeasure> measures = getSmallerProgressMeasures(max_measure);
		for (ProgressMeasure measure : measures) {
			StateSet succO = new StateSet();
			// A nonempty M is carried forward: a successor stays only if its new value is even and
			// some state of M reaches it on symbol with exactly that value. For example, p in M at
			// 2 reaching s keeps s when s is at 2, but drops it when s is at 0.
			if (!predM.isEmpty()) {
				for (State succ : deltaO) {
					// deltaO lies inside the domain of max_measure, which every enumerated measure
					// shares, so this lookup finds a value.
					int succValue = measure.get(succ);

					if ((succValue % 2) == 1) {
						continue;
					}

					boolean ok = false;
					for (State pred : predM) {
						if (succ_map.get(pred, symbol).contains(succ)
								&& (predMeasure.get(pred) == succValue)) {
							ok = true;
							break;
						}
					}
					if (ok) {
						succO.add(succ);
					}
				}
			} else {
				// An empty M restarts with the whole domain of the new measure, which equals
				// deltaO in this case.
				succO.addAll(measure.keySet());
			}

			ProgressMeasureState msucc = new ProgressMeasureState(measure, succO);
			msuccs.add(msucc);
		}

		return msuccs;
	}

	/**
	 * Depth-first walk over pairs; already visited pairs are skipped when popped, so each pair has
	 * its successors computed once, and the walk ends because the values are bounded.
	 */
	private void expand(Set<ProgressMeasureState> minits) {
		Set<ProgressMeasureState> visited = new HashSet<ProgressMeasureState>();

		Stack<ProgressMeasureState> stack = new Stack<ProgressMeasureState>();
		stack.addAll(minits);

		while (!stack.isEmpty()) {
			ProgressMeasureState mpred = stack.pop();
			// Created before the visited check, but getState reuses the state already made for
			// this pair.
			State pred = getState(mpred);

			if (visited.contains(mpred)) {
				continue;
			}
			visited.add(mpred);

			stagePause("Creating successors of " + mpred + "." + "\n");
			for (String symbol : alphabet) {
				appendStepMessage("  Read symbol " + symbol + "." + "\n");

				Set<ProgressMeasureState> msuccs = getSuccessors(mpred, symbol);
				pause("  # of successors reading symbol: " + msuccs.size() + ".\n");
				for (ProgressMeasureState msucc : msuccs) {
					// Successors are pushed even if already visited; the check at pop discards
					// them, while the transition is still recorded.
					stack.push(msucc);
					State succ = getState(msucc);
					output.createTransition(pred, succ, symbol);
					pause("    Created successor: " + msucc + "." + "\n");
				}

			}
		}
	}

	@Override
	public FSA complement() {
		// A second call returns the cached result without rebuilding it.
		if (output != null) {
			return output;
		}

		options = getOptions();
		input = getInput();
		input_acc = (BuchiAcc) input.getAcc();

		appendStageMessage("Progress measure construction is started.\n");

		appendStageMessage("Preparing data from the input automaton.\n");

		/*
		 * Complete the transition function of the input automaton to make
		 * succ_map complete for all symbols in the input alphabet. DO NOT
		 * RESTORE THIS COMPLETED INPUT AUTOMATON!
		 */
		input.completeTransitions();

		// Read after completion, so the alphabet and successor sets include the completed
		// transitions.
		alphabet = input.getAlphabet();
		succ_map = input.dumpSuccessorMap();

		appendStageMessage("Creating an empty complement.\n");

		output = new FSA(input.getAlphabetType(), input.getLabelPosition());
		// The complement shares the input's alphabet type, label position and propositions, and
		// starts with an empty Buchi acceptance set that getState fills.
		output.expandAlphabet(input.getAtomicPropositions());
		output_acc = new BuchiAcc();
		output.setAcc(output_acc);

		// Inform listeners of the newly created output automaton.
		fireReferenceChangedEvent();

		if (options.getPropertyAsBoolean(O_MAX_ACC)) {
			appendStageMessage("Maximizing the acceptance condition of the input automaton.\n");
			OmegaUtil.maximizeAcceptingSet(input);
		}

		/*
		 * Create initial states of the complement NBW.
		 */
		max_value = calcMaxValue();
		Set<ProgressMeasureState> rinits = getInitialProgressMeasureStates();
		for (ProgressMeasureState rinit : rinits) {
			State init = getState(rinit);
			output.addInitialState(init);
		}
		stagePause("Create the initial state.\n");
		appendStepMessage("Expanding the complement from the initial state.\n");

		/* Starting from initial states, expand the whole automaton. */
		expand(rinits);

		if (options.getPropertyAsBoolean(O_REDUCE_STATES)) {
			stagePause("Removing unreachable and dead states.\n");
			StateReducer.removeUnreachable(output);
			StateReducer.removeDead(output);
		}

		// Merging is skipped when no initial state is left, for example after reduction.
		if (output.getInitialStates().size() > 0) {
			stagePause("Merging initial states.\n");
			OmegaUtil.mergeInitialStates(output);
		}

		stagePause("Progress measure construction finished.\n");

		return output;
	}
}
