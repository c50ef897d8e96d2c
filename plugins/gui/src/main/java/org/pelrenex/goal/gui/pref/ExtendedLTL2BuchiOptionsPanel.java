/*
 * Offers four checkboxes for the extended LTL2Buchi translation. The post-expansion key comes from
 * ExtendedLTL2Buchi and the remaining keys from LTL2BuchiOptions. Each box starts from the stored
 * preference for its key. The constructor stacks the boxes and enables the NBW simplification box
 * only for an NBW target. getOptions writes all four ticks into a single new LTL2BuchiOptions,
 * mixing the keys from both classes. reset sets each box to the default for its key.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.ltl2buchi.ExtendedLTL2Buchi;
import org.pelrenex.goal.core.tran.ltl2buchi.LTL2BuchiOptions;

public class ExtendedLTL2BuchiOptionsPanel extends OptionsPanel<LTL2BuchiOptions> {

	private static final long serialVersionUID = 5198429958238141684L;
	
	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", Preference.getPreferenceAsBoolean(LTL2BuchiOptions.SimplifyFormulaKey));
	
	/**
	 * Unlike the other boxes, this one uses a key from ExtendedLTL2Buchi. That key is also the one
	 * read in getOptions and reset.
	 */
	private final JCheckBox postponed_expansion = new JCheckBox("Postpone the expansion of refined states if possible", Preference.getPreferenceAsBoolean(ExtendedLTL2Buchi.O_POSTPONED_EXPANSION));
	
	private final JCheckBox superset_reduction = new JCheckBox("Apply superset reduction to the transition generalized B\u00fcchi acceptance condition", Preference.getPreferenceAsBoolean(LTL2BuchiOptions.SupersetReductionKey));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", Preference.getPreferenceAsBoolean(LTL2BuchiOptions.SimplifyNBWKey));
	
	/**
	 * Used only by the constructor to enable or disable the NBW box.
	 */
	private final AutomatonType target;
	
	public ExtendedLTL2BuchiOptionsPanel() {
		// There is no quantification flag here, and an NBW target keeps all four boxes enabled.
		this(AutomatonType.NBW);
	}
	
	public ExtendedLTL2BuchiOptionsPanel(AutomatonType t) {
		this.target = t;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(simpl_formula);
		add(postponed_expansion);
		add(superset_reduction);
		add(simpl_nbw);
		// Only an NBW target leaves this box editable. It is the one box whose enabled state
		// depends on the constructor argument.
		this.simpl_nbw.setEnabled(target == AutomatonType.NBW);
		add(Box.createVerticalGlue());
		this.setBorder(createBorder());
	}

	@Override
	public LTL2BuchiOptions getOptions() {
		// The ExtendedLTL2Buchi key is stored in this LTL2BuchiOptions object alongside the
		// LTL2BuchiOptions keys, so one object carries all four settings.
		LTL2BuchiOptions options = new LTL2BuchiOptions();
		options.setProperty(LTL2BuchiOptions.SimplifyFormulaKey, simpl_formula.isSelected());
		
		options.setProperty(ExtendedLTL2Buchi.O_POSTPONED_EXPANSION, postponed_expansion.isSelected());
		
		options.setProperty(LTL2BuchiOptions.SupersetReductionKey, superset_reduction.isSelected());
		
		// The NBW setting is copied even when its box is disabled, since isSelected does not check
		// the enabled state.
		options.setProperty(LTL2BuchiOptions.SimplifyNBWKey, simpl_nbw.isSelected());
		return options;
	}
	
	@Override
	public void reset() {
		// Defaults, not stored preferences, are used here. Resetting therefore undoes both the
		// user's edits and any saved choices.
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(LTL2BuchiOptions.SimplifyFormulaKey));
		
		postponed_expansion.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2Buchi.O_POSTPONED_EXPANSION));
		
		superset_reduction.setSelected(Preference.getDefaultAsBoolean(LTL2BuchiOptions.SupersetReductionKey));
		
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(LTL2BuchiOptions.SimplifyNBWKey));
	}

}
