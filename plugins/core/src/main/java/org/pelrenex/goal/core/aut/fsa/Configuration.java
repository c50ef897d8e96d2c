/*
 * Represents one step of running an automaton on finite input: a state paired with the input still
 * to be read. getNextConfigurations consumes one symbol from a copy of that input. It then follows
 * every transition whose label the consumed symbol implies under the automaton's alphabet type,
 * and caches the resulting configurations. Equality is based on the state and the remaining input,
 * while the hash is derived from the printed form.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;

public class Configuration implements Cloneable {

	/** The current state */
	private State state = null;
	/** The current input sequence (remaining input). */
	private InputSequence seq = null;

	/** List of next configurations */
	private List<Configuration> cfgs = null;
	/** The alphabet. */
	private List<String> alphabet = null;

	public Configuration(State state, InputSequence seq) {
		this.state = state;
		this.seq = seq;
		// The alphabet is read once from the state's automaton when the configuration is built.
		this.alphabet = Arrays.asList(state.getAutomaton().getAlphabet());
	}

	/**
	 * 
	 * @return current state.
	 */
	public State getState() {
		return state;
	}

	/**
	 * 
	 * @return current input sequence.
	 */
	public InputSequence getInputSequence() {
		return seq;
	}

	/**
	 * Get next configurations.
	 * 
	 * @return a collection of configurations.
	 */
	public Collection<Configuration> getNextConfigurations() {
		// Successors are computed only once per instance; later calls return the same list.
		if (cfgs != null) {
			return cfgs;
		}

		cfgs = new ArrayList<Configuration>();

		Automaton aut = state.getAutomaton();
		AlphabetType type = aut.getAlphabetType();

		// Consuming from a clone leaves this configuration's own remaining input unchanged.
		InputSequence succ_seq = seq.clone();
		String symbol = succ_seq.consume();
		// A null symbol means the input is exhausted, so the cached list stays empty.
		if (symbol == null) {
			return cfgs;
		}

		List<String> symbols = new ArrayList<String>();
		for (String sym : alphabet) {
			// Every alphabet symbol implied by the consumed symbol is collected, so one input
			// symbol can follow several transition labels.
			if (type.implies(sym, symbol)) {
				symbols.add(sym);
			}
		}

		for (String sym : symbols) {
			for (State succ : aut.getSuccessors(state, sym)) {
				// Each successor gets its own copy of the shortened input, so later consumption by
				// one successor cannot affect its siblings.
				cfgs.add(new Configuration(succ, succ_seq.clone()));
			}
		}

		return cfgs;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Configuration)) {
			return false;
		}

		Configuration c = (Configuration) obj;

		if (c.getState().equals(this.getState())
				&& c.getInputSequence().equals(this.getInputSequence())) {
			return true;
		}

		return false;
	}

	@Override
	public Configuration clone() {
		// The clone shares the state but copies the input and starts with no cached successors.
		return new Configuration(state, seq.clone());
	}

	@Override
	public String toString() {
		return seq.toString() + "@" + state.getDisplayName();
	}

	@Override
	public int hashCode() {
		// Hashing toString combines the remaining input and the state's display name.
		return toString().hashCode();
	}

}
