/*
 * Makes empty games for one acceptance condition: create builds a propositional Game labelled on
 * transitions and sets on it a condition from acc.newInstance() rather than acc itself. The name
 * doubles as toString.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;

public class AbstractGameCreator implements EditableCreator<Game> {
	private final String name;

	private final AcceptanceCondition acc;

	protected AbstractGameCreator(String name, AcceptanceCondition acc) {
		this.name = name;
		this.acc = acc;
	}

	@Override
	public Game create() {
		Game aut = new Game(AlphabetType.PROPOSITIONAL,
				Position.OnTransition);
		aut.setAcc(acc.newInstance());
		return aut;
	}

	@Override
	public String getName() {
		return name;
	}

	public String toString() {
		return getName();
	}

}
