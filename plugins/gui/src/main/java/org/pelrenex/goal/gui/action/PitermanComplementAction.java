/*
 * Connects the Safra-Piterman complementation to AbstractComplementAction. It supplies a
 * construction for a given FSA and options, the construction's class, and an options dialog built
 * on PitermanOptionsPanel. The menu label, mnemonic and tool tip are also fixed here.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.PitermanOptionsPanel;

public class PitermanComplementAction extends
		AbstractComplementAction<PitermanConstruction> {

	private static final long serialVersionUID = -5433018145592549806L;

	public PitermanComplementAction(Window win) {
		super(win, "Safra-Piterman Construction");
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton by Safra-Piterman construction.";
	}

	@Override
	protected PitermanConstruction getConstruction(FSA aut, Properties options) {
		// Each call creates a new construction bound to the given automaton and options.
		return new PitermanConstruction(aut, options);
	}

	@Override
	protected Class<PitermanConstruction> getConstructionClass() {
		return PitermanConstruction.class;
	}

	@Override
	protected OptionsDialog<Properties> getOptionsDialog(Window win) {
		// A new dialog and panel are created on each call.
		return new OptionsDialog<Properties>(win, new PitermanOptionsPanel());
	}
}
