/*
 * Complements a Büchi automaton by handing it to WAPAConstruction, while the shared complement
 * workflow lives in AbstractComplementAction. The options argument is ignored, so the construction
 * depends only on the input automaton. getConstructionClass names the same type that
 * getConstruction creates. This mirrors the weak alternating automaton action except for its
 * construction, mnemonic and labels.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.wapa.WAPAConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class WAPAComplementAction extends AbstractComplementAction<WAPAConstruction> {

	private static final long serialVersionUID = -5433018145592549806L;

	public WAPAComplementAction(Window win) {
		super(win, "Via Weak Alternating Parity Automaton");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton via a weak alternating parity automaton.";
	}
	
	@Override
	protected WAPAConstruction getConstruction(FSA aut, Properties options) {
		// The options argument is not used. The construction is built from the automaton alone.
		return new WAPAConstruction(aut);
	}

	@Override
	protected Class<WAPAConstruction> getConstructionClass() {
		return WAPAConstruction.class;
	}

	@Override
	protected OptionsDialog<?> getOptionsDialog(final Window win) {
		return null;
	}
}
