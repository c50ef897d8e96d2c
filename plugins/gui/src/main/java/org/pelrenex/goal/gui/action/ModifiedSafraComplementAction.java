/*
 * Complements a Büchi automaton with ModifiedSafraConstruction. The surrounding flow comes from
 * AbstractComplementAction. This class supplies three things: a construction built from the FSA
 * and its options, the construction's class, and an options dialog that wraps a
 * ModifiedSafraOptionsPanel.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ModifiedSafraOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class ModifiedSafraComplementAction extends
		AbstractComplementAction<ModifiedSafraConstruction> {
	private static final long serialVersionUID = -5433018145592549806L;

	public ModifiedSafraComplementAction(Window win) {
		super(win, "Modified Safra's Construction");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Complement a B\u00fcchi automaton by modified Safra's construction.";
	}

	@Override
	protected ModifiedSafraConstruction getConstruction(FSA aut,
			Properties options) {
		// A new construction is created on each call, from the automaton and the options passed
		// in.
		return new ModifiedSafraConstruction(aut, options);
	}

	@Override
	protected Class<ModifiedSafraConstruction> getConstructionClass() {
		return ModifiedSafraConstruction.class;
	}

	@Override
	protected OptionsDialog<? extends Properties> getOptionsDialog(Window win) {
		// The dialog wraps a newly created panel on each call.
		return new OptionsDialog<>(win,
				new ModifiedSafraOptionsPanel());
	}
}
