/*
 * Offers the Muller-Schupp complementation of a Büchi automaton as a menu action with mnemonic M,
 * giving the complement base class the construction type and a factory that wraps the input FSA.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ms.MullerSchuppConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class MSComplementAction extends AbstractComplementAction<MullerSchuppConstruction> {
	
	private static final long serialVersionUID = -5433018145592549806L;

	public MSComplementAction(Window win){
		super(win, "Muller-Schupp Construction");
	}
	
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}
	
	public String getToolTip() {
		return "Complement a B\u00fcchi automaton by Muller-Schupp construction.";
	}

	/**
	 * The options argument is unused, because the construction takes only the automaton.
	 */
	@Override
	protected MullerSchuppConstruction getConstruction(FSA aut, Properties options) {
		return new MullerSchuppConstruction(aut);
	}

	@Override
	protected Class<MullerSchuppConstruction> getConstructionClass() {
		return MullerSchuppConstruction.class;
	}
	
	/**
	 * Null, since getConstruction reads no options.
	 */
	@Override
	protected OptionsDialog<? extends Properties> getOptionsDialog(Window win) {
		return null;
	}

}
