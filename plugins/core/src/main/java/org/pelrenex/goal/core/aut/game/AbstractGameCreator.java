/*
 * Builds empty games with the default alphabet type and label position, each given an acceptance
 * condition made from the template passed to the constructor; the name serves for both getName and
 * toString.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class AbstractGameCreator implements EditableCreator<Game> {

	private final String name;
	private final AcceptanceCondition acc;

	protected AbstractGameCreator(String name, AcceptanceCondition acc) {
		this.name = name;
		this.acc = acc;
	}

	@Override
	public Game create() {
		Game aut = new Game(Preference
				.getDefaultAlphabetType(), Preference
				.getDefaultLabelPosition());
		// Each game gets the result of newInstance rather than the template object itself.
		aut.setAcc(acc.newInstance());
		return aut;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

}
