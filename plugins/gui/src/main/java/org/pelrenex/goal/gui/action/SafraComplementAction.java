/*
 * Offers Safra's construction as a complement operation on a Büchi automaton. It fills in the
 * hooks of the complement action base class: building the construction from the input FSA and
 * options, naming the construction class, and supplying an options dialog with the Safra options
 * panel.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.safra.SafraConstruction;
import org.pelrenex.goal.core.comp.safra.SafraOptions;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.SafraOptionsPanel;

public class SafraComplementAction extends
		AbstractComplementAction<SafraConstruction> {

	private static final long serialVersionUID = -5433018145592549806L;

	public SafraComplementAction(Window win) {
		super(win, "Safra's Construction");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Complement a B\u00fcchi automaton by Safra's construction.";
	}

	@Override
	protected SafraConstruction getConstruction(FSA aut, Properties options) {
		// The generic properties from the options dialog are wrapped in SafraOptions before they
		// reach the construction.
		return new SafraConstruction(aut, new SafraOptions(options));
	}

	@Override
	protected Class<SafraConstruction> getConstructionClass() {
		return SafraConstruction.class;
	}

	@Override
	protected OptionsDialog<?> getOptionsDialog(Window win) {
		return new OptionsDialog<Properties>(win, new SafraOptionsPanel());
	}
}
