/*
 * Makes new, empty finite-state automata: each create() call uses the preference defaults for
 * alphabet type and label position and attaches the result of newInstance() on the acceptance
 * condition given at construction.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class AbstractFSACreator implements EditableCreator<FSA> {

	private final String name;
	private final AcceptanceCondition acc;
	
	public AbstractFSACreator(String name, AcceptanceCondition acc) {
		this.name = name;
		this.acc = acc;
	}
	
	@Override
	public FSA create() {
		FSA aut = new FSA(
				Preference.getDefaultAlphabetType(), 
				Preference.getDefaultLabelPosition()
				);
		aut.setAcc(this.acc.newInstance());
		return aut;
	}

	@Override
	public String getName() {
		return name;
	}
}
