package org.pelrenex.goal.core.aut;

/**
 * Run is a generic interface for representing run in a finite automaton.
 * In order to represent a potential infinite run using
 * <em>ultimately periodic</em> run <i>u(v)<sup>&omega;</sup></i>,
 * where <i>u</i> and <i>v</i> are two finite sequences.
 *
 * @param <L> the list of components used to represent
 * this ultimately periodic infinite run.
 */
public interface Run<T extends GraphComponent, L extends AbstractGraphComponentList<T, ?, L>> {

	/**
	 * Returns the prefix part <i>u</i> of this infinite run <i>u(v)<sup>&omega;</sup></i>.
	 * @return an instance of component list.
	 */
	public L getPrefix();
	
	/**
	 * Returns the suffix part <i>v</i> of this infinite run <i>u(v)<sup>&omega;</sup></i>.
	 * @return an instance of component list.
	 */
	public L getSuffix();
	
}
