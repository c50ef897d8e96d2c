/*
 * Converts a game into a clone that carries a Muller acceptance condition. The condition's sets
 * are the cycles of the clone that the subclass's isAccepting accepts. convert first rejects input
 * that isApplicable refuses. It then installs an empty MullerAcc on the clone and fills it in one
 * of two ways, chosen by the BY_CYCLES option: from enumerated compact cycles, or from every
 * subset of each maximal SCC.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.Set;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.PowerSet;

public abstract class Game2NMG extends GameConversion {

	public static final String BY_CYCLES;
	static {
		BY_CYCLES = "Game2NMGByCycles";
		// With false as the default, the power-set enumeration runs unless the option is set.
		Preference.setDefault(BY_CYCLES, false);
	}

	public Game2NMG() {
		super();
	}

	public Game2NMG(Properties options) {
		super(options);
	}

	protected abstract boolean isAccepting(Game aut, StateSet set);

	protected abstract boolean isApplicable(Game input);

	private void byPowerSet(Game input, Game aut, MullerAcc acc) {
		for (StateSet mscc : OmegaUtil.getMSCCs(aut)) {
			PowerSet<State> ps = new PowerSet<State>(mscc);
			while (ps.hasNext()) {
				StateSet set = new StateSet(ps.next());
				// Acceptance is judged on the input game, while the cycle test runs on the clone.
				if (isAccepting(input, set)) {
					// keep only the accepting subsets that form a cycle
					if (OmegaUtil.isCycle(aut, set)) {
						acc.add(new StateSet(set));
					}
				}
			}
		}
	}

	private void byCycles(Game input, Game output, MullerAcc acc) {
		Set<StateList> cycles = OmegaUtil.getCompactCycles(output);
		for (StateList cycle : cycles) {
			StateSet set = cycle.asSet();
			if (isAccepting(input, set)) {
				acc.add(set);
			}
		}
	}

	@Override
	public Game convert(Game game) throws UnsupportedException {
		if (!isApplicable(game)) {
			throw new UnsupportedException(
					"The input game is not supported by the conversion to NMG.");
		}
		Game res = game.clone();
		MullerAcc macc = new MullerAcc();
		res.setAcc(macc);
		if (getOptions().getPropertyAsBoolean(BY_CYCLES)) {
			byCycles(game, res, macc);
		} else {
			byPowerSet(game, res, macc);
		}
		return res;
	}

}
