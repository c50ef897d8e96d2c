/*
 * Presets the shared random-automaton panel for games, adding the player-ratio row and naming the
 * condition a winning condition.
 */
package org.pelrenex.goal.gui.pref;

import org.pelrenex.goal.core.aut.StructureType;

public class RandomGameOptionsPanel extends RandomAutomatonOptionsPanel {
	private static final long serialVersionUID = -3160799662522450346L;
	public RandomGameOptionsPanel() {
		super(StructureType.GAME);
	}
}
