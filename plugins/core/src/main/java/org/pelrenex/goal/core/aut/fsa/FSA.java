package org.pelrenex.goal.core.aut.fsa;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.Transition;

/**
 * A finite state automaton (FSA).
 * 
 */
public class FSA extends Automaton {
	private static final long serialVersionUID = 4007366589792420436L;

	public FSA(AlphabetType atype, Position lpos) {
		super(atype, lpos);
	}

	@Override
	public boolean addState(State s) {
		// Rejecting other state types keeps every state of an FSA an FSAState.
		if (!(s instanceof FSAState)) {
			throw new IllegalArgumentException("The state is not an FSA state.");
		}

		return super.addState(s);
	}

	@Override
	public FSAState newState(int id) {
		return new FSAState(id);
	}

	@Override
	public FSAState createState() {
		return (FSAState) super.createState();
	}

	@Override
	public FSAState createState(Point p) {
		return (FSAState) super.createState(p);
	}

	@Override
	public FSATransition newTransition(int id, State from, State to) {
		// Both ends must be FSA states; otherwise IllegalArgumentException is thrown.
		if (!(from instanceof FSAState) || !(to instanceof FSAState)) {
			throw new IllegalArgumentException("The state is not an FSA state.");
		}

		return new FSATransition(id, from, to);
	}

	@Override
	public FSATransition createTransition(State from, State to, String label) {
		return (FSATransition) super.createTransition(from, to, label);
	}

	@Override
	public FSA clone() {
		return (FSA) super.clone();
	}

	@Override
	protected Automaton newInstance() {
		return new FSA(getAlphabetType(), getLabelPosition());
	}

	/*
	 * Collects the runs on the input from every initial state.
	 */
	public List<StateRun> getRunsForInput(InputSequence input) {
		List<StateRun> runs = new ArrayList<StateRun>();
		for (State init : getInitialStates()) {
			runs.addAll(getRunsForInput(init, input));
		}
		return runs;
	}

	/**
	 * Gets all runs from state <code>start</code> on input <code>input</code>
	 * on this FSA. Both prefix and suffix of the runs are computed.
	 * 
	 * @param start the start state
	 * @param input the input sequence
	 * @return The runs for input.
	 */
	public List<StateRun> getRunsForInput(State start, InputSequence input) {
		List<StateRun> runs = new ArrayList<StateRun>();

		StateRun run = new StateRun(new StateList(), new StateList());
		run.getPrefix().add(start);
		runs.add(run);

		// Simply compute the runs on the finite words prefix.
		for (String symbol : input.getPrefix()) {
			// Iterates over a copy because runs is changed inside the loop. Each run is replaced
			// by one copy per successor on the symbol, and a run with no successor is dropped. If
			// no run has a successor, the list ends up empty.
			for (StateRun r : runs.toArray(new StateRun[0])) {
				runs.remove(r);
				State pred = r.getPrefix().getLastState();

				for (State succ : this.getSuccessors(pred, symbol)) {
					run = r.clone();
					run.getPrefix().add(succ);
					runs.add(run);
				}
			}
		}

		// Stop if there is no input suffix
		if (input.getSuffix().isEmpty()) {
			return runs;
		}

		// The last state of each prefix becomes the first state of the suffix.
		for (StateRun r : runs) {
			StateList prefix = r.getPrefix();
			StateList suffix = r.getSuffix();
			// For prefix [q0, q1, q2] this leaves prefix [q0, q1] and suffix [q2].
			if (prefix.size() > 0) {
				suffix.add(prefix.getLastState());
				prefix.remove(prefix.size() - 1);
			}
		}

		// Extend the runs along the input suffix.
		for (String symbol : input.getSuffix()) {
			// The input suffix is followed once. Each run's suffix ends wherever that pass leads,
			// whether or not it is back at its first state.
			for (StateRun r : runs.toArray(new StateRun[0])) {
				runs.remove(r);
				State pred = r.getSuffix().getLastState();

				for (State succ : this.getSuccessors(pred, symbol)) {
					run = r.clone();
					run.getSuffix().add(succ);
					runs.add(run);
				}
			}
		}

		return runs;
	}

	/**
	 * With several transitions between the two states, the first one's label is used; null when
	 * there is none.
	 */
	private String pickSymbol(State src, State dst) {
		Transition[] trans = this.getTransitionsFromStateToState(src, dst);
		if (trans.length > 0) {
			return trans[0].getLabel();
		}
		return null;
	}

	/**
	 * Rebuilds an input from a run. Prefix [p0, p1] with suffix [s0, s1] gives input prefix
	 * (p0->p1, p1->s0) and input suffix (s0->s1, s1->s0). Returns null for a null run or when any
	 * needed step has no transition.
	 */
	public InputSequence getInputForPath(StateRun run) {
		if (run == null) {
			return null;
		}

		StateList run_prefix = run.getPrefix();
		StateList run_suffix = run.getSuffix();
		List<String> prefix = new ArrayList<String>();
		List<String> suffix = new ArrayList<String>();

		// First find out the prefix of input sequence.
		for (int i = 0; i < run_prefix.size() - 1; i++) {

			String symbol = pickSymbol(run_prefix.get(i), run_prefix.get(i + 1));
			if (symbol == null) {
				return null;
			}
			prefix.add(symbol);

		}

		// The step from the last prefix state to the first suffix state
		// belongs to the input prefix.
		if (!run_prefix.isEmpty() && !run_suffix.isEmpty()) {
			State last = run_prefix.getLastState();
			State first = run_suffix.getFirstState();
			String symbol = pickSymbol(last, first);
			if (symbol == null) {
				return null;
			}
			prefix.add(symbol);
		}

		// Now the suffix string.
		for (int i = 0; i < run_suffix.size() - 1; i++) {

			String symbol = pickSymbol(run_suffix.get(i), run_suffix.get(i + 1));
			if (symbol == null) {
				return null;
			}
			suffix.add(symbol);
		}

		// A non-empty suffix is a loop, so close it from its last state back
		// to its first state.
		if (!run_suffix.isEmpty()) {
			// A one-state suffix needs a self-loop on that state here.
			State pred = run_suffix.getLastState();
			State succ = run_suffix.getFirstState();
			String symbol = pickSymbol(pred, succ);
			if (symbol == null) {
				return null;
			}
			suffix.add(symbol);
		}

		return new InputSequence(prefix, suffix);
	}
	
}
