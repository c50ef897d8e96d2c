/*
 * Adds the slice-based construction to complementation through AbstractComplementAction. It
 * supplies the mnemonic, the tooltip, the construction class, a factory that builds the
 * construction, and the options dialog used to collect its settings.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.slice.SliceConstruction;
import org.pelrenex.goal.core.comp.slice.SliceOptions;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.SliceComplementOptionsPanel;

/**
 * This class implements an action for the complementation with <i>slice-based
 * construction<i>.
 * 
 * @see SliceConstruction
 * 
 */
public class SliceComplementAction extends
		AbstractComplementAction<SliceConstruction> {

	private static final long serialVersionUID = 2151193532562012299L;

	public SliceComplementAction(Window win) {
		super(win, "Slice-Based Construction");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton by the slice-based construction.";
	}

	@Override
	protected SliceConstruction getConstruction(FSA aut, Properties options) {
		SliceOptions o;

		// Options that are already SliceOptions are passed through as they are. Any other
		// Properties are wrapped in new SliceOptions, so the construction always receives that
		// type.
		if (options instanceof SliceOptions) {
			o = (SliceOptions) options;
		} else {
			o = new SliceOptions(options);
		}

		return new SliceConstruction(aut, o);
	}

	@Override
	protected Class<SliceConstruction> getConstructionClass() {
		return SliceConstruction.class;
	}

	@Override
	protected OptionsDialog<?> getOptionsDialog(Window win) {
		// The panel decides which slice settings the user can set before the construction is
		// built.
		return new OptionsDialog<>(win,
				new SliceComplementOptionsPanel());
	}

}
