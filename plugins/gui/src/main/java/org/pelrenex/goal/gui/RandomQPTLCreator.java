/*
 * Generates a random QPTL formula: a dialog centred on the owner window collects the options, and
 * a RandomQPTLFormula generator receives them and builds the formula. When the dialog yields no
 * options, or generation throws a GenerationException, the method returns null. The exception's
 * message is shown in an error box first.
 */
package org.pelrenex.goal.gui;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.RandomQPTLFormula;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.RandomQPTLFormulaOptionsPanel;

public class RandomQPTLCreator implements EditableCreator<QPTLFormula> {

	private Window win = null;
	
	public RandomQPTLCreator(Window win) {
		this.win = win;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public QPTLFormula create() {
		OptionsDialog<Properties> dialog = new OptionsDialog<Properties>(win, new RandomQPTLFormulaOptionsPanel());
		// Unlike the automaton and game creators, this creator explicitly centres its options
		// dialog on the owner window.
		dialog.setLocationRelativeTo(win);
		dialog.setVisible(true);
		
		Properties options = dialog.getOptions();
		
		QPTLFormula f = null;
		if (options != null) {
			RandomQPTLFormula random = new RandomQPTLFormula();
			random.getOptions().addProperties(options);
			
			try {
				f = random.generate();
			} catch (GenerationException e) {
				JOptionPane.showMessageDialog(win, e.getLocalizedMessage(), 
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return f;
	}

	@Override
	public String getName() {
		return "Random QPTL Formula";
	}

	@Override
	public String toString() {
		return getName();
	}
	
}
