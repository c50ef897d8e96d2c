/*
 * Adds a complementation action that plugs ProgressMeasureConstruction into
 * AbstractComplementAction. It builds the construction from an FSA and a Properties object,
 * reports the construction class, and supplies the options dialog whose panel gathers those
 * properties.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.progressmeasure.ProgressMeasureConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.ProgressMeasureComplementOptionsPanel;

public class ProgressMeasureComplementAction extends
AbstractComplementAction<ProgressMeasureConstruction> {

	private static final long serialVersionUID = 2151193532562012299L;

	public ProgressMeasureComplementAction(Window win) {
		super(win, "Progress Measure");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton based on progress measures.";
	}
	
	@Override
	protected ProgressMeasureConstruction getConstruction(FSA aut, Properties options) {
		return new ProgressMeasureConstruction(aut, options);
	}

	@Override
	protected Class<ProgressMeasureConstruction> getConstructionClass() {
		return ProgressMeasureConstruction.class;
	}

	@Override
	protected OptionsDialog<Properties> getOptionsDialog(Window win) {
		return new OptionsDialog<Properties>(win, 
				new ProgressMeasureComplementOptionsPanel());
	}

}
