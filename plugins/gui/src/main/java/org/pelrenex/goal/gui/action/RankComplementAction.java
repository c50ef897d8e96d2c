/*
 * Complements a Büchi automaton by the rank-based construction through the hooks of
 * AbstractComplementAction. It supplies an options dialog built on RankComplementOptionsPanel, the
 * RankConstruction class object, and a factory that builds a RankConstruction from an FSA and a
 * Properties set. The shared complement workflow in the base class uses these hooks.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.rank.RankConstruction;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.RankComplementOptionsPanel;

/**
 * Complements a Büchi automaton with the rank-based construction; the shared complement workflow
 * comes from AbstractComplementAction.
 */
public class RankComplementAction extends 
AbstractComplementAction<RankConstruction> {

	private static final long serialVersionUID = 2151193532562012299L;

	public RankComplementAction(Window win) {
		super(win, "Rank-Based Construction");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton by the rank-based construction.";
	}
	
	/**
	 * Each call creates a fresh RankConstruction, so no construction state is kept between runs.
	 */
	@Override
	protected RankConstruction getConstruction(FSA aut, Properties options) {
		// The options are handed over as generic Properties, without conversion.
		return new RankConstruction(aut, options);
	}

	@Override
	protected Class<RankConstruction> getConstructionClass() {
		return RankConstruction.class;
	}

	@Override
	protected OptionsDialog<Properties> getOptionsDialog(Window win) {
		return new OptionsDialog<Properties>(win, 
				new RankComplementOptionsPanel());
	}

}
