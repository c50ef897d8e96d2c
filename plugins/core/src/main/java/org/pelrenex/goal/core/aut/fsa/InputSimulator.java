/*
 * Simulates an FSA on an input sequence by keeping a list of runs, each a growing list of
 * configurations that starts at one initial state with its own copy of the sequence. stepForward
 * extends each run by every successor configuration, stepBackward removes the last configuration,
 * and frozen runs are carried over unchanged by both. A run is judged by turning its states into a
 * prefix and a suffix and handing that state run to the automaton's acceptance condition, which
 * happens only once acceptance is determinable.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;

public class InputSimulator extends AbstractEditable {

	private static final long serialVersionUID = -7510249332944813074L;

	public class Run implements Cloneable {
		private FSA aut = null;
		private List<Configuration> run = new ArrayList<Configuration>();

		public Run(FSA aut, Configuration init) {
			this.aut = aut;
			run.add(init);
		}

		public FSA getAutomaton() {
			return aut;
		}

		public void append(Configuration c) {
			run.add(c);
		}

		public List<Configuration> getConfigurations() {
			return run;
		}

		public Configuration getLastConfiguration() {
			return run.get(run.size() - 1);
		}

		/**
		 * States up to and including the first configuration whose input prefix is consumed form
		 * the prefix, and all later states form the suffix. For configurations in states s0 s1 s2
		 * s3, with the prefix first consumed at s1, the prefix is s0 s1 and the suffix is s2 s3.
		 */
		public StateRun getStateRun() {
			StateList prefix = new StateList();
			StateList suffix = new StateList();

			StateList curr = prefix;
			for (int i = 0; i < run.size(); i++) {
				Configuration c = run.get(i);

				curr.add(c.getState());

				if (c.getInputSequence().isPrefixConsumed()) {
					curr = suffix;
				}
			}

			return new StateRun(prefix, suffix);
		}

		public boolean isAcceptingDeterminable() {
			boolean determinable = false;

			Configuration last = getLastConfiguration();
			if (aut.getAcc().isInfinite()) {
				/*
				 * If this is an infinite-word automaton, then if there is another configuration along the
				 * path the same as the last configuration, we can determine the acceptance.
				 */
				for (int i = run.size() - 2; i >= 0 && !determinable; i--) {
					Configuration c = run.get(i);
					if (c.equals(last)) {
						determinable = true;
					}
				}
			} else {
				/*
				 * Otherwise, if this is a finite-word automaton, then if the prefix of the input sequence
				 * is consumed, then we can determine the acceptance.
				 */
				determinable = last.getInputSequence().isPrefixConsumed();
			}

			return determinable;
		}

		/**
		 * False is returned both for a rejected run and for a run whose acceptance cannot be
		 * decided yet.
		 */
		public boolean isAccepting() {
			if (!isAcceptingDeterminable()) {
				return false;
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			Acc acc = aut.getAcc();
			return acc.isAccepting(getStateRun());
		}

		public Run clone() {
			// Each configuration is cloned into a new list, so appending to or trimming the copy
			// leaves this run's list untouched.
			Run r = new Run(aut, run.get(0).clone());
			for (int i = 1; i < run.size(); i++) {
				r.append(run.get(i).clone());
			}
			return r;
		}

		public int hashCode() {
			return toString().hashCode();
		}

		public boolean equals(Object obj) {
			if (obj instanceof Run) {
				Run run = (Run) obj;
				if (run.getAutomaton() == aut &&
						run.getConfigurations().equals(getConfigurations())) {
					return true;
				}
			}
			return false;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			for (Configuration cfg : run) {
				sb.append(cfg.getState().getDisplayName() + " ");
			}
			sb.append(": " + getLastConfiguration().getInputSequence().toExpandedString());
			return sb.toString().trim();
		}
	}

	private FSA aut = null;
	private InputSequence seq = null;
	private List<Run> runs = new ArrayList<Run>();

	/**
	 * Runs the user has frozen; both step methods carry them over as they are, and new runs equal
	 * to a frozen one are not added.
	 */
	private Set<Run> frozen = new HashSet<Run>();

	public InputSimulator(FSA aut, InputSequence seq) {
		Acc<?> acc = aut.getAcc();
		if (acc.getAcceptanceOn() == Position.OnTransition) {
			throw new IllegalArgumentException("An automaton with an acceptance condition on states is required.");
		}
		this.aut = aut;
		this.seq = seq;

		for (State init : aut.getInitialStates()) {
			runs.add(new Run(aut, new Configuration(init, seq.clone())));
		}
	}

	public FSA getAutomaton() {
		return aut;
	}

	public void setFrozen(Run cr, boolean b) {
		if (b) {
			frozen.add(cr);
		} else {
			frozen.remove(cr);
		}
	}

	public boolean isFrozen(Run cr) {
		return frozen.contains(cr);
	}

	public void stepForward() {
		// The list is rebuilt from a snapshot. A run with no successor configurations drops out,
		// and a successor run already present in runs or frozen is added only once.
		List<Run> unprocessed = new ArrayList<Run>(runs);
		runs.clear();

		for (Run run : unprocessed) {
			if (isFrozen(run)) {
				runs.add(run);
				continue;
			}

			Configuration pred = run.getLastConfiguration();
			if (aut.getAcc().isInfinite() || !pred.getInputSequence().isPrefixConsumed()) {
				for (Configuration succ : pred.getNextConfigurations()) {
					Run next_run = run.clone();
					next_run.append(succ);

					if (!runs.contains(next_run) && !frozen.contains(next_run)) {
						runs.add(next_run);
					}
				}
			} else {
				// On a finite-word automaton, a run whose input prefix is consumed is not extended
				// any further and stays as it is.
				if (!runs.contains(run) && !frozen.contains(run)) {
					runs.add(run);
				}
			}
		}
	}

	public void stepBackward() {
		List<Run> unprocessed = new ArrayList<Run>(runs);
		runs.clear();

		for (Run run : unprocessed) {
			if (isFrozen(run)) {
				runs.add(run);
				continue;
			}

			List<Configuration> confs = run.getConfigurations();
			if (confs.size() > 1) {
				// The run's own configuration list is trimmed in place, and a run with a single
				// configuration keeps its initial configuration.
				confs.remove(confs.size() - 1);
			}
			if (!runs.contains(run) && !frozen.contains(run)) {
				runs.add(run);
			}
		}
	}

	public void reset() {
		runs.clear();
		frozen.clear();

		// Each initial state gets a new run with its own clone of the sequence, which also drops
		// every frozen mark.
		for (State init : aut.getInitialStates()) {
			runs.add(new Run(aut, new Configuration(init, seq.clone())));
		}
	}

	public InputSequence getInputSequence() {
		return seq;
	}

	public List<Run> getRuns() {
		return runs;
	}

}
