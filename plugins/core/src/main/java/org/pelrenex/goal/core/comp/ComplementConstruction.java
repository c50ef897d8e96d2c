/*
 * Base for complementation constructions: it holds the input automaton and the options, and
 * subclasses build the complement in complement().
 */
package org.pelrenex.goal.core.comp;

import org.pelrenex.goal.core.AbstractControllableAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;

public abstract class ComplementConstruction<I extends Automaton, O extends Automaton> extends
		AbstractControllableAlgorithm {

	private I input = null;
	private Properties options = null;
	
	public ComplementConstruction(I aut) {
		this(aut, new Properties());
	}

	public ComplementConstruction(I aut, Properties options) {
		this.input = aut;
		this.options = options;
	}

	public I getInput() {
		return this.input;
	}

	public Properties getOptions() {
		// A null option set from the constructor is replaced here by an empty one, so callers
		// never get null.
		if (this.options == null) {
			this.options = new Properties();
		}
		return this.options;
	}
	
	public abstract O complement();
	
}
