/*
 * Asks for random-automaton options in a dialog, then generates an automaton with a RandomFSA
 * generator given those options. It returns null when the dialog supplies no options. It also
 * returns null when generation fails, after showing the error message to the user.
 */
package org.pelrenex.goal.gui;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.RandomFSA;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.RandomFSAOptionsPanel;

public class RandomFSACreator implements EditableCreator<FSA> {

	private Window win = null;
	
	public RandomFSACreator(Window win) {
		this.win = win;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public FSA create() {
		OptionsDialog<Properties> dialog = new OptionsDialog<Properties>(win, new RandomFSAOptionsPanel());
		dialog.setVisible(true);
		
		Properties options = dialog.getOptions();
		
		FSA aut = null;
		if (options != null) {
			RandomFSA r = new RandomFSA();
			// Adds the chosen options to the generator's own option set before generate reads
			// them.
			r.getOptions().addProperties(options);
			
			try {
				aut = r.generate();
			} catch (GenerationException e) {
				JOptionPane.showMessageDialog(win, e.getLocalizedMessage(), 
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return aut;
	}

	@Override
	public String getName() {
		return "Random Finite State Automaton";
	}

	@Override
	public String toString() {
		return getName();
	}
	
}
