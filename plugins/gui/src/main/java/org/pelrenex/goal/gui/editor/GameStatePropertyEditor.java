/*
 * Adds a read-only Player field to the state property panel for game states, refreshed from the
 * state's player on each reload.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameState;

public class GameStatePropertyEditor extends StatePropertyEditor {

	private static final long serialVersionUID = -3883221777971011236L;

	protected JTextField player_field = new JTextField(width);

	public GameStatePropertyEditor(AutomatonEditor<Game> editor, GameState s) {
		super(editor, s);

		player_field.setEditable(false);

		this.addBuiltinProperty(new JLabel("Player"), player_field);
	}

	@Override
	public void reload() {
		super.reload();

		// Runs after the base reload; the cast relies on the object being the GameState given to
		// the constructor.
		player_field.setText(((GameState) getObject()).getPlayer().toString());
	}

}
