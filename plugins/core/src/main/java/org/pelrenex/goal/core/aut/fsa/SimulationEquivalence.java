/*
 * Checks two automata for simulation equivalence by running a simulation in both directions. Each
 * method clones the inputs, equalizes the alphabets of the clones rather than the arguments, and
 * gets one Simulation2 from SimulationRepository for each argument order. It then computes both
 * direct relations and packs the two answers into a Result, whose equiv holds only when both are
 * true. The two-argument form reads the implementation name from the Simulation2 preference; the
 * three-argument form takes it as given.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;

public class SimulationEquivalence {
	public static class Result {
		private boolean simulates = false;
		private boolean simulated = false;

		public Result(boolean simulates, boolean simulated) {
			this.simulates = simulates;
			this.simulated = simulated;
		}

		public boolean simulates() {
			return simulates;
		}

		public boolean simulated() {
			return simulated;
		}

		public boolean equiv() {
			if (simulates && simulated) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static Result isEquivalent(FSA aut1, FSA aut2) {
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		OmegaUtil.equalizeAlphabet(aut1, aut2);

		try {
			String name = Preference
					.<String> getPreference("Simulation2");

			Simulation2 sim1 = SimulationRepository.getSimulation2(name, aut1,
					aut2);

			Simulation2 sim2 = SimulationRepository.getSimulation2(name, aut2,
					aut1);

			sim1.computeDirectSimulationRelation();
			sim2.computeDirectSimulationRelation();

			// simulates takes the answer of sim2, built with aut2 first, and simulated that of
			// sim1; swapping them swaps the two directions.
			return new Result(sim2.isSimulated(), sim1.isSimulated());
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Result isEquivalent(FSA aut1, FSA aut2, String name) {
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		OmegaUtil.equalizeAlphabet(aut1, aut2);

		try {
			Simulation2 sim1 = SimulationRepository.getSimulation2(name, aut1,
					aut2);

			Simulation2 sim2 = SimulationRepository.getSimulation2(name, aut2,
					aut1);

			sim1.computeDirectSimulationRelation();
			sim2.computeDirectSimulationRelation();

			return new Result(sim2.isSimulated(), sim1.isSimulated());
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
