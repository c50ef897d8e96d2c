package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.logic.re.REEpsilon;
import org.pelrenex.goal.core.logic.re.REExtractor;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * Extracts an omega-regular expression from a Buchi automaton with a
 * classical alphabet: the union, over the accepting states f, of
 * "R(init, f) { R(f, f) }", where R(init, f) describes the paths from an
 * initial state to f and R(f, f) the paths from f back to f that visit f
 * only at their ends, both found by state elimination.
 */
public class OREExtractor extends AbstractAlgorithm {

	private Automaton aut;

	/**
	 * @throws IllegalArgumentException
	 *             if the automaton is no Buchi automaton with a classical
	 *             alphabet
	 */
	public OREExtractor(Automaton aut) {
		super("State Elimination");
		if (!(aut.getAcc() instanceof BuchiAcc) || aut.getAlphabetType() != AlphabetType.CLASSICAL) {
			throw new IllegalArgumentException("Only Buchi automata with a classical alphabet are supported.");
		}
		this.aut = aut;
	}

	public ORExpression getOmegaRegularExpression() {
		State[] states = aut.getStates();
		int n = states.length;
		BuchiAcc acc = (BuchiAcc) aut.getAcc();
		ORExpression res = null;
		setMaximalProgress(n);
		setCurrentProgress(0);
		for (int f = 0; f < n; f++) {
			if (!acc.get().contains(states[f])) {
				continue;
			}
			appendStageMessage("Extracting the runs through " + states[f] + ".\n");
			// prefix: node n is the new source
			RegularExpression[][] r = REExtractor.edges(aut, n + 1);
			for (int i = 0; i < n; i++) {
				if (aut.containsInitialState(states[i])) {
					r[n][i] = REExtractor.union(r[n][i], REExtractor.initial(aut, states[i]));
				}
			}
			for (int k = 0; k < n; k++) {
				if (k != f) {
					REExtractor.eliminate(r, k);
				}
			}
			RegularExpression prefix = r[n][f];

			// loop: node n is a copy of f with only its outgoing edges, node
			// n + 1 a copy with only its incoming edges; f itself is kept, so
			// only the paths that return to f for the first time are found,
			// whose omega power is that of all the paths from f to f
			r = REExtractor.edges(aut, n + 2);
			for (int i = 0; i < n; i++) {
				r[n][i] = r[f][i];
				r[i][n + 1] = r[i][f];
			}
			r[n][n + 1] = r[f][f];
			for (int k = 0; k < n; k++) {
				if (k != f) {
					REExtractor.eliminate(r, k);
				}
			}
			RegularExpression loop = r[n][n + 1];
			setCurrentProgress(f + 1);

			if (prefix == null || loop == null) {
				continue;
			}
			ORExpression e = new ORESingleton(prefix instanceof REEpsilon ? null : prefix, loop);
			res = (res == null) ? e : new OREUnion(res, e);
		}
		if (res == null) {
			throw new IllegalArgumentException("The automaton accepts no word.");
		}
		return res;
	}
}
