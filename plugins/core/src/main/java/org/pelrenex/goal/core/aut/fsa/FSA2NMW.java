/*
 * Copies an automaton and replaces its acceptance with a Muller condition whose sets are the state
 * sets of cycles that the subclass's isAccepting approves, judged against the original input.
 * isApplicable is checked first and decides which inputs convert accepts. The BY_CYCLES preference
 * chooses how candidate cycles are found: by enumerating subsets of maximal strongly connected
 * components, or by enumerating compact cycles.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.PowerSet;

public abstract class FSA2NMW extends AbstractAlgorithm implements Conversion<FSA, FSA> {
	public static final String BY_CYCLES;

	static {
		BY_CYCLES = "FSA2NMWByCycles";
		// Defaults to false, so subset enumeration is used unless the option is set.
		Preference.setDefault(BY_CYCLES, false);
	}

	public FSA2NMW() {}

	public FSA2NMW(Properties options) {
		super(options);
	}

	protected abstract boolean isAccepting(FSA input, StateSet set);

	protected abstract boolean isApplicable(Automaton aut);

	private void byPowerSet(FSA input, FSA aut, MullerAcc acc) {
		for(StateSet mscc : OmegaUtil.getMSCCs(aut)) {
			// Every subset of the component is a candidate, so work grows exponentially; a
			// component of 3 states gives up to 8 subsets to test.
			PowerSet<State> ps = new PowerSet<>(mscc);
			while(ps.hasNext()) {
				StateSet set = new StateSet(ps.next());
				if(isAccepting(input, set) && OmegaUtil.isCycle(aut, set)) {
					acc.add(new StateSet(set));
				}
			}
		}
	}

	private void byCycles(FSA input, FSA aut, MullerAcc acc) {
		Set<StateList> cycles = OmegaUtil.getCompactCycles(aut);
		for(StateList cycle : cycles) {
			StateSet set = cycle.asSet();
			if(isAccepting(input, set)) {
				acc.add(set);
			}
		}
	}

	@Override
	public FSA convert(FSA aut) {
		if(!isApplicable(aut)) {
			throw new IllegalArgumentException("The input automaton is not supported by the conversion to NMW.");
		}

		FSA nmw = aut.clone();
		MullerAcc macc = new MullerAcc();
		nmw.setAcc(macc);

		if(getOptions().getPropertyAsBoolean(BY_CYCLES)) {
			byCycles(aut, nmw, macc);
		}else {
			byPowerSet(aut, nmw, macc);
		}

		return nmw;
	}

}
