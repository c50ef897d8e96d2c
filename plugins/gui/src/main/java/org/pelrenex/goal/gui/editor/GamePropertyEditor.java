/*
 * Property panel for a game: the automaton property editor with its acceptance field relabeled
 * Winning Condition.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.game.Game;

public class GamePropertyEditor extends AutomatonPropertyEditor {

	private static final long serialVersionUID = -5347551287251210579L;

	public GamePropertyEditor(AutomatonEditor<Game> editor, Game game) {
		super(editor, game);
		
		acc_label.setText("Winning Condition");
	}

}
