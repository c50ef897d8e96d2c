package org.pelrenex.goal.core.aut.opt;

import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;

/**
 * Superset reduction of a generalized Büchi condition, on states or on transitions: an acceptance
 * set that contains another one is met whenever that one is, so it is dropped (of equal sets one
 * is kept). Other acceptance conditions are left unchanged.
 */
public class SupersetReduction implements AutomatonOptimizer<Automaton> {

	public SupersetReduction() {
	}

	@Override
	public void optimize(Automaton aut) {
		if (aut.getAcc() instanceof TGeneralizedBuchiAcc) {
			TGeneralizedBuchiAcc acc = (TGeneralizedBuchiAcc) aut.getAcc();
			int i;
			while ((i = findSuperset(acc.get())) >= 0) {
				acc.removeAt(i);
			}
		} else if (aut.getAcc() instanceof GeneralizedBuchiAcc) {
			GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) aut.getAcc();
			int i;
			while ((i = findSuperset(acc.get())) >= 0) {
				acc.removeAt(i);
			}
		}
	}

	/**
	 * The index of a set containing another set of the list, or -1.
	 */
	private static int findSuperset(List<? extends Set<?>> sets) {
		for (int j = 0; j < sets.size(); j++) {
			for (int i = 0; i < sets.size(); i++) {
				// Of two equal sets only the later one counts as the superset.
				if (i != j && sets.get(j).containsAll(sets.get(i)) && (i < j || !sets.get(i).equals(sets.get(j)))) {
					return j;
				}
			}
		}
		return -1;
	}
}
