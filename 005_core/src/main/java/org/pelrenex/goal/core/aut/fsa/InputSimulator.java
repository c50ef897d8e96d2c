package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

/**
 * An InputSimulator simulates the processing of an input.
 *
 */
public class InputSimulator {

	/**
	 * A Run consists of a list of configurations -- a run.
	 *
	 */
	class Run implements Cloneable {

		/**
		 * The been simulated automaton.
		 */
		private FSA aut = null;

		/**
		 * The currently constructed run of this configuration. It should always
		 * start from an inital configuration.
		 */
		private List<Configuration> run = new ArrayList<Configuration>();

		/**
		 * Constructs a run from an initial configuration.
		 * 
		 * @param aut
		 *            the simulated automaton.
		 * @param init
		 *            the initial configuration of this run.
		 */
		public Run(FSA aut, Configuration init) {
			this.aut = aut;
			this.run.add(init);
		}

		/**
		 * Updates with a new configuration. The given configuration must be one
		 * of the successors of the current configuration.
		 * 
		 * @param c
		 *            the new configuration to be added to this run.
		 */
		public void step(Configuration c) {
			run.add(c);
		}

		/**
		 * Gets the current configuration.
		 * 
		 * @return the current configuration.
		 */
		public Configuration getCurrentConfiguration() {
			return run.get(run.size() - 1);
		}

		/**
		 * Returns a flag showing if the run is an accepting run. The current
		 * configuration must have finished consuming the suffix of the input
		 * sequence, and the lasso part of the run is accepting.
		 * 
		 * @return a flag showing if the run is an accepting run.
		 */
		public boolean isAccepting() {
			// No run can be accepting if it has no configurations!
			if (run.size() == 0) {
				return false;
			}

			Configuration last = run.get(run.size() - 1);
			// A run can be accepting only after the input has gone at least once through the whole
			// suffix.
			if (last.getInputSequence().getNumberOfSuffixConsumed() == 0) {
				return false;
			}

			Stack<Configuration> lasso = new Stack<Configuration>();
			// Collects configurations back to and including the latest earlier one equal to the
			// current one. They are pushed newest first, so the oldest ends on top. With no
			// earlier match the whole run is taken.
			for (int i = run.size() - 2; i >= 0; i--) {
				Configuration c = run.get(i);
				lasso.push(c);

				if (c.equals(last)) {
					break;
				}
			}

			return OmegaUtil.isConfiguarionLoopAccepting(aut, lasso);
		}

		@Override
		public Run clone() {
			// Each configuration is cloned so that extending the copy does not change this run.
			Run r = new Run(aut, run.get(0).clone());
			for (int i = 1; i < run.size(); i++) {
				r.step(run.get(i).clone());
			}
			return r;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();

			for (Configuration cfg : run) {
				sb.append(cfg.getState().getDisplayName() + " ");
			}

			return sb.toString().trim();
		}
	}

	/**
	 * The simulated automaton.
	 */
	private FSA aut = null;

	/**
	 * The been processed input sequence.
	 */
	private InputSequence seq = null;

	/**
	 * A list of walks processed from different initial configurations.
	 */
	private List<Run> runs = new ArrayList<Run>();

	/**
	 * Constructs an InputSimulator for the given automaton and input sequence.
	 * 
	 * @param aut
	 *            the simulated automaton
	 * @param seq
	 *            the been processed input sequence
	 */
	public InputSimulator(FSA aut, InputSequence seq) {
		this.aut = aut;
		this.seq = seq;

		for (State init : aut.getInitialStates()) {
			// One run per initial state, each holding its own copy of the sequence.
			runs.add(new Run(aut, new Configuration(init, seq.clone())));
		}
	}

	/**
	 * Processes the next input.
	 */
	public void step() {
		// One symbol is consumed from the shared sequence. Each new configuration stores a clone
		// of the sequence taken after this step.
		String label = seq.consume();

		// Iterates over a snapshot because runs is extended and shrunk inside the loop.
		Run[] copy = runs.toArray(new Run[0]);
		for (Run run : copy) {
			Configuration cfg = run.getCurrentConfiguration();

			State pred = cfg.getState();
			for (State succ : aut.getSuccessors(pred, label)) {
				Run new_run = run.clone();
				new_run.step(new Configuration(succ, seq.clone()));

				runs.add(new_run);
			}

			// The old run is replaced by one copy per successor, so a run with no successor on
			// this label is dropped.
			runs.remove(run);
		}
	}

	/**
	 * Gets the been processed input sequence.
	 * 
	 * @return the been processed input sequence
	 */
	public InputSequence getInputSequence() {
		return seq;
	}

	/**
	 * Gets the list of processings.
	 * 
	 * @return the list of processings
	 */
	public List<Run> getRuns() {
		return runs;
	}
}
