/*
 * Complements a Büchi automaton by handing it to WAAConstruction, while the shared complement
 * workflow lives in AbstractComplementAction. The options argument is ignored, so the construction
 * depends only on the input automaton. getConstructionClass reports the same type that
 * getConstruction builds.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.waa.WAAConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class WAAComplementAction extends AbstractComplementAction<WAAConstruction> {

	private static final long serialVersionUID = 6506496839857092980L;

	public WAAComplementAction(Window win) {
		super(win, "Via Weak Alternating Automaton");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton via a weak alternating automaton.";
	}
	
	@Override
	protected WAAConstruction getConstruction(FSA aut, Properties options) {
		// The options argument is not used. The construction is built from the automaton alone.
		return new WAAConstruction(aut);
	}

	@Override
	protected Class<WAAConstruction> getConstructionClass() {
		return WAAConstruction.class;
	}

	@Override
	protected OptionsDialog<?> getOptionsDialog(final Window win) {
		return null;
	}
}
