/*
 * Plugs RamseyConstruction into AbstractComplementAction, supplying the construction, its class
 * and an options dialog built on RamseyOptionsPanel.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ramsey.RamseyConstruction;
import org.pelrenex.goal.core.comp.ramsey.RamseyOptions;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.RamseyOptionsPanel;

public class RamseyComplementAction extends 
AbstractComplementAction<RamseyConstruction> {

	private static final long serialVersionUID = -1819867383236812590L;

	public RamseyComplementAction(Window win) {
		super(win, "Ramsey-Based Construction");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton by the Ramsey-based approach.";
	}

	@Override
	protected RamseyConstruction getConstruction(FSA aut, Properties options) {
		RamseyOptions o = null;
		
		// Options that are already RamseyOptions are used as they are; any other Properties are
		// wrapped with new RamseyOptions, so the construction always receives the RamseyOptions
		// type.
		if (options instanceof RamseyOptions) {
			o = (RamseyOptions)options;
		} else {
			o = new RamseyOptions(options);
		}
		
		return new RamseyConstruction(aut, o);
	}

	@Override
	protected Class<RamseyConstruction> getConstructionClass() {
		return RamseyConstruction.class;
	}

	@Override
	protected OptionsDialog<RamseyOptions> getOptionsDialog(Window win) {
		return new OptionsDialog<RamseyOptions>(win, 
				new RamseyOptionsPanel());
	}

}
