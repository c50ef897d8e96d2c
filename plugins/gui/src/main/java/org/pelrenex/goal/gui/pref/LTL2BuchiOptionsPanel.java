/*
 * Shows three check boxes for the options held in LTL2BuchiOptions, each starting from the stored
 * preference for its key. getOptions turns the current selections into a fresh LTL2BuchiOptions,
 * and reset puts each box back to its default. Each box uses the same key in its initializer, in
 * getOptions and in reset.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.ltl2buchi.LTL2BuchiOptions;

public class LTL2BuchiOptionsPanel extends OptionsPanel<LTL2BuchiOptions> {
	private static final long serialVersionUID = 5198429958238141684L;

	private final JCheckBox simpl_formula = new JCheckBox(
			"Simplify formula",
			Preference.getPreferenceAsBoolean(LTL2BuchiOptions.SimplifyFormulaKey));
	
	private final JCheckBox superset_reduction = new JCheckBox(
			"Apply superset reduction to the transition generalized B" + "\u00fc" + "chi acceptance condition",
			Preference.getPreferenceAsBoolean(LTL2BuchiOptions.SupersetReductionKey));
	
	private final JCheckBox simpl_nbw = new JCheckBox(
			"Simplify NBW",
			Preference.getPreferenceAsBoolean(LTL2BuchiOptions.SimplifyNBWKey));
	
	/**
	 * Read only in the constructor, to decide whether the NBW simplification box is enabled.
	 */
	private final AutomatonType target;
	
	public LTL2BuchiOptionsPanel() {
		this(AutomatonType.NBW);
	}
	
	public LTL2BuchiOptionsPanel(AutomatonType type) {
		this.target = type;
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(this.simpl_formula);
		this.add(this.superset_reduction);
		this.add(this.simpl_nbw);
		
		// Unlike the superset reduction box, which stays enabled for any target, NBW
		// simplification is enabled only when the target is NBW.
		this.simpl_nbw.setEnabled(this.target == AutomatonType.NBW);
		
		// Glue keeps the three boxes at the top of the panel.
		this.add(Box.createVerticalGlue());
		this.setBorder(this.createBorder());
	}
	
	/**
	 * Reads every box, enabled or not, so a disabled NBW box still passes on its current
	 * selection.
	 */
	public LTL2BuchiOptions getOptions() {
		LTL2BuchiOptions options = new LTL2BuchiOptions();
		options.setProperty(LTL2BuchiOptions.SimplifyFormulaKey,
				this.simpl_formula.isSelected());
		options.setProperty(LTL2BuchiOptions.SupersetReductionKey,
				this.superset_reduction.isSelected());
		options.setProperty(LTL2BuchiOptions.SimplifyNBWKey,
				this.simpl_nbw.isSelected());
		return options;
	}

	public void reset() {
		this.simpl_formula.setSelected(Preference.getDefaultAsBoolean(LTL2BuchiOptions.SimplifyFormulaKey));
		this.superset_reduction.setSelected(Preference.getDefaultAsBoolean(LTL2BuchiOptions.SupersetReductionKey));
		this.simpl_nbw.setSelected(Preference.getDefaultAsBoolean(LTL2BuchiOptions.SimplifyNBWKey));
	}
}
