/*
 * Generates a random game from options the user enters in a dialog, using a RandomGame generator.
 * A null result means either that the dialog returned no options or that generation raised a
 * GenerationException, whose message is shown in an error box.
 */
package org.pelrenex.goal.gui;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.RandomGame;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.RandomGameOptionsPanel;

public class RandomGameCreator implements EditableCreator<Game> {

	private Window win = null;
	
	public RandomGameCreator(Window win) {
		this.win = win;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Game create() {
		OptionsDialog<Properties> dialog = new OptionsDialog<Properties>(win, new RandomGameOptionsPanel());
		dialog.setVisible(true);
		
		Properties options = dialog.getOptions();
		
		Game game = null;
		if (options != null) {
			RandomGame r = new RandomGame();
			r.getOptions().addProperties(options);
			
			try {
				game = r.generate();
			} catch (GenerationException e) {
				// The error box uses win as its parent, and game stays null, so the caller
				// receives null.
				JOptionPane.showMessageDialog(win, e.getLocalizedMessage(), 
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return game;
	}

	@Override
	public String getName() {
		return "Random Game";
	}

	@Override
	public String toString() {
		return getName();
	}
	
}
