package org.pelrenex.goal.gui;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.gui.pref.RandomGeneratorDialog;

/**
 * Creates an object through a random-generator dialog owned by the given window. It returns
 * whatever the dialog reports as generated once setVisible returns; getName and toString supply
 * the label shown for this creator.
 */
public class RandomEditableCreator implements EditableCreator<Editable> {

	private Window win = null;
	
	public RandomEditableCreator(Window win) {
		this.win = win;
	}
	
	@Override
	public Editable create() {
		RandomGeneratorDialog dialog = new RandomGeneratorDialog(win);
		dialog.setLocationRelativeTo(win);
		dialog.setVisible(true);
		return dialog.getGeneratedObject();
	}

	@Override
	public String getName() {
		return "Random Object";
	}

	@Override
	public String toString() {
		return getName();
	}
	
}
