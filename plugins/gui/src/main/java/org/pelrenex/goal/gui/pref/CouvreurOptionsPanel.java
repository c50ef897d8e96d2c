/*
 * Shows the Couvreur translation settings as three checkboxes, each seeded from its stored
 * preference when the panel is built. getOptions copies the current check states into a fresh
 * CouvreurOptions under the same keys that seed them. reset moves each box back to its preference
 * default and builds no options.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.couvreur.CouvreurOptions;

public class CouvreurOptionsPanel extends OptionsPanel<CouvreurOptions>{

	private static final long serialVersionUID = 5198429958238141684L;

	/**
	 * Each box starts from the stored preference, while reset uses the default for the same key,
	 * so the two starting points can differ.
	 */
	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", 
			Preference.getPreferenceAsBoolean(CouvreurOptions.SimplifyFormulaKey));
	
	private final JCheckBox superset_reduction = new JCheckBox(
			"Apply superset reduction to the transition generalized Büchi acceptance condition",
			Preference.getPreferenceAsBoolean(CouvreurOptions.SupersetReductionKey));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", 
			Preference.getPreferenceAsBoolean(CouvreurOptions.SimplifyNBWKey));
	
	/**
	 * Fixed at construction; it only decides whether the NBW simplification box can be toggled,
	 * and the no-argument constructor sets it to NBW.
	 */
	private final AutomatonType target;
	
	public CouvreurOptionsPanel(){
		this(AutomatonType.NBW);
	}
	
	public CouvreurOptionsPanel(AutomatonType t){
		this.target = t;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
		add(superset_reduction);
		add(simpl_nbw);
		
		// Disabling the box for a non-NBW target does not clear it, and getOptions still copies
		// its selected state.
		simpl_nbw.setEnabled(target == AutomatonType.NBW);
		
		// Glue takes the spare height so the checkboxes stay packed at the top.
		add(Box.createVerticalGlue());
		
		setBorder(createBorder());
	}

	@Override
	public CouvreurOptions getOptions() {
		CouvreurOptions options = new CouvreurOptions();
		
		options.setProperty(CouvreurOptions.SimplifyFormulaKey, simpl_formula.isSelected());
		options.setProperty(CouvreurOptions.SupersetReductionKey, superset_reduction.isSelected());
		options.setProperty(CouvreurOptions.SimplifyNBWKey, simpl_nbw.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(CouvreurOptions.SimplifyFormulaKey));
		superset_reduction.setSelected(Preference.getDefaultAsBoolean(CouvreurOptions.SupersetReductionKey));
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(CouvreurOptions.SimplifyNBWKey));
	}
}
