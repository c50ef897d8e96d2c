/*
 * Declares the contract every formula-to-automaton translator meets: it has a name, is configured
 * through a Properties options object, is tested for applicability, and is run by translate, which
 * may throw UnsupportedException; newInstance creates a new translator of the same kind.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Algorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Logic;

public interface Translator<T extends Logic, A extends Automaton> extends Algorithm {
	public String getName();
	
	public boolean isApplicable(Object target);
	
	public void setOptions(Properties options);
	
	public Properties getOptions();
	
	public Editable getIntermediateResult();
	
	public A translate(T target) throws UnsupportedException;
	
	/**
	 * Create and return a new instance of this translator. */
	public Translator<T, A> newInstance();
}
