package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.AbstractControllableAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Logic;

/**
 * An abstract class that represents a {@link Translator}; this class
 * implements {@link #getName()} and {@link #getOptions()}.
 * 
 */
public abstract class AbstractTranslator<L extends Logic, A extends Automaton> extends
		AbstractControllableAlgorithm implements Translator<L, A> {

	/**
	 * Holds the name given at construction; getName returns it unchanged, including null.
	 */
	private String name = null;
	/**
	 * Stays null until setOptions is called, so every subclass checks options for null before
	 * reading a flag.
	 */
	private Properties options = null;

	public AbstractTranslator(String n) {
		name = n;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setOptions(Properties o) {
		options = o;
	}

	@Override
	public Properties getOptions() {
		return options;
	}
}
