/*
 * Plugs the hierarchical complementation construction into the shared complement action. It
 * supplies the title, mnemonic and tooltip, an options dialog built on
 * HierarchyComplementOptionsPanel, and the construction's class. It also gives a factory that
 * builds a HierarchyConstruction from the input FSA and the chosen options; when these are called
 * is left to AbstractComplementAction.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.hierarchy.HierarchyConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.HierarchyComplementOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class HierarchyComplementAction extends AbstractComplementAction<HierarchyConstruction> {

	private static final long serialVersionUID = 2151193532562012299L;

	public HierarchyComplementAction(Window win) {
		super(win, "Hierarchy Construction");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_H;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton by a hierarchical construction.";
	}
	
	@Override
	protected OptionsDialog<Properties> getOptionsDialog(Window win) {
		return new OptionsDialog<Properties>(win, new HierarchyComplementOptionsPanel());
	}

	@Override
	protected Class<HierarchyConstruction> getConstructionClass() {
		return HierarchyConstruction.class;
	}
		
	@Override
	protected HierarchyConstruction getConstruction(FSA aut, Properties options) {
		return new HierarchyConstruction(aut, options);
	}

}
