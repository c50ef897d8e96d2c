/*
 * Creates empty FSAs with a propositional alphabet and labels on transitions, each given the
 * acceptance condition returned by acc.newInstance(), and reports a fixed display name.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;

public class AbstractFSACreator implements EditableCreator<FSA> {
	
	private final String name;
	private final AcceptanceCondition acc; 

	public AbstractFSACreator(String name, AcceptanceCondition acc) {
		this.name = name;
		this.acc = acc;
	}

	@Override
	public FSA create() {
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		// A new instance is requested on every call, so the automaton does not hold the creator's
		// stored condition object.
		aut.setAcc(acc.newInstance());
		return aut;
	}

	@Override
	public String getName() {
		return name;
	}

}
