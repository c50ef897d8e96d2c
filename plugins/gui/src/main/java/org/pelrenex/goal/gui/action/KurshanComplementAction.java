/*
 * Offers Kurshan's complementation of a deterministic Büchi automaton as a menu action with
 * mnemonic K, giving the complement base class the construction type and a factory that wraps the
 * input FSA.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.kurshan.KurshanConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class KurshanComplementAction extends AbstractComplementAction<KurshanConstruction> {
	
	private static final long serialVersionUID = -7380144386884191450L;

	public KurshanComplementAction(Window win){
		super(win, "Kurshan's Construction");
	}
	
	public int getMnemonic() {
		return KeyEvent.VK_K;
	}
	
	@Override
	public String getToolTip() {
		return "Complement a deterministic B\u00fcchi automaton by Kurshan's construction.";
	}

	/**
	 * The options argument is ignored, since the construction is built from the automaton alone.
	 */
	@Override
	protected KurshanConstruction getConstruction(FSA aut, Properties options) {
		return new KurshanConstruction(aut);
	}

	@Override
	protected Class<KurshanConstruction> getConstructionClass() {
		return KurshanConstruction.class;
	}

	/**
	 * Returns null, as getConstruction reads no options for a dialog to edit.
	 */
	@Override
	protected OptionsDialog<? extends Properties> getOptionsDialog(
			Window win) {
		return null;
	}

}
