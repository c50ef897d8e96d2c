/*
 * Translates an LTL formula with the inherited rule-based translator, then, depending on two
 * boolean options, prunes the acceptance sets and repeatedly merges pairs of states that agree on
 * label, initiality, acceptance-set membership and successors, until a full pass over every pair
 * finds nothing to merge.
 */
package org.pelrenex.goal.core.tran.modella;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.PruningFairSets;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedOnTheFly;
import org.pelrenex.goal.core.tran.extendedonthefly.LTL2LOSNGBWAdapter;
import org.pelrenex.goal.core.util.HashSet;

/**
 * The LTL to NGBW (labeled on states) translator of the Modella rules, with the Modella options
 * applied to its result: pruning of the acceptance sets and merging of the states that have the
 * same label, successors, acceptance and initiality.
 */
class ModellaAdapter extends LTL2LOSNGBWAdapter {

	ModellaAdapter(ExtendedOnTheFly rules) {
		super(rules);
	}

	/**
	 * A missing options object counts as every option unset.
	 */
	private boolean isSet(String key) {
		return getOptions() != null && getOptions().getPropertyAsBoolean(key);
	}

	@Override
	public FSA translate(LTL f) throws UnsupportedException {
		FSA aut = super.translate(f);
		// Pruning runs before merging, so the membership lists compared during merging are those
		// of the pruned sets.
		if (isSet(ModellaOptions.O_PRUNING_FAIR_SETS)) {
			new PruningFairSets().optimize(aut);
		}
		if (isSet(ModellaOptions.O_MERGE_STATES)) {
			mergeStates(aut);
		}
		return aut;
	}

	/**
	 * Lists, in ascending order, the indices of the acceptance sets holding s; if s is in sets 0
	 * and 2 of three, the result is [0, 2], so equal lists mean equal membership.
	 */
	private static List<Integer> accIndices(GeneralizedBuchiAcc acc, State s) {
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < acc.size(); i++) {
			if (acc.getAt(i).contains(s)) {
				indices.add(i);
			}
		}
		return indices;
	}

	private static void mergeStates(FSA aut) {
		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) aut.getAcc();
		boolean merged = true;
		while (merged) {
			merged = false;
			// The state array is fetched again on each pass because a merge changes the automaton.
			State[] states = aut.getStates();
			for (int i = 0; i < states.length && !merged; i++) {
				for (int j = i + 1; j < states.length && !merged; j++) {
					State s = states[i], t = states[j];
					if (String.valueOf(s.getLabel()).equals(String.valueOf(t.getLabel()))
							&& aut.containsInitialState(s) == aut.containsInitialState(t)
							&& accIndices(acc, s).equals(accIndices(acc, t))
							&& sameSuccessors(aut, s, t)) {
						OmegaUtil.mergeStates(new State[] { s, t });
						merged = true;
					}
				}
			}
		}
	}

	/**
	 * The successors, each of s and t counted as one.
	 */
	private static boolean sameSuccessors(FSA aut, State s, State t) {
		// Each set replaces t by s, so s -> {s, u} and t -> {t, u} both become {s, u} and the pair
		// counts as having the same successors.
		StateSet ss = new StateSet(new HashSet<State>(aut.getSuccessors(s))), ts = new StateSet(aut.getSuccessors(t));
		for (StateSet set : new StateSet[] { ss, ts }) {
			if (set.remove(t)) {
				set.add(s);
			}
		}
		return ss.equals(ts);
	}
}
