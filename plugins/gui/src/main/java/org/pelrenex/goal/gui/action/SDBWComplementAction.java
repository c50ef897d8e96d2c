/*
 * Plugs the SDBW complementation construction into the shared complement action. Its three
 * overrides tell AbstractComplementAction which construction class to use, how to build one from
 * an FSA and its option Properties, and which options panel to show in the options dialog.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.sdbw.SDBWConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.SDBWConstructionOptionsPanel;

public class SDBWComplementAction extends
		AbstractComplementAction<SDBWConstruction> {

	private static final long serialVersionUID = 4564696846109472969L;

	public SDBWComplementAction(Window win) {
		super(win, "SDBW Construction");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return "Complement a semi-deterministic B\u00fcchi automaton.";
	}

	@Override
	protected SDBWConstruction getConstruction(FSA aut, Properties options) {
		return new SDBWConstruction(aut, options);
	}

	@Override
	protected Class<SDBWConstruction> getConstructionClass() {
		return SDBWConstruction.class;
	}

	@Override
	protected OptionsDialog<Properties> getOptionsDialog(Window win) {
		return new OptionsDialog<Properties>(win,
				new SDBWConstructionOptionsPanel());
	}

}
