/*
 * Lets the user toggle eight options for the extended Modella translation. Each box is seeded from
 * the stored preference for its key, where the postponed-expansion key belongs to ExtendedModella
 * and the rest to ModellaOptions. The constructor adds the boxes in a vertical column and disables
 * the NBW box unless the target is NBW. It also disables the projected-NBW box unless
 * quantification is present. getOptions collects all eight ticks into a fresh ModellaOptions.
 * reset reloads each key's default value without touching which boxes are enabled.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.modella.ExtendedModella;
import org.pelrenex.goal.core.tran.modella.ModellaOptions;

public class ExtendedModellaOptionsPanel extends OptionsPanel<ModellaOptions> {

	private static final long serialVersionUID = 7471142957114090916L;
	
	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", Preference.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_FORMULA));
	
	/**
	 * This box alone takes its key from ExtendedModella. The other seven use ModellaOptions
	 * constants.
	 */
	private final JCheckBox postponed_expansion = new JCheckBox("Postpone the expansion of refined states if possible", Preference.getPreferenceAsBoolean(ExtendedModella.O_POSTPONED_EXPANSION));
	
	/**
	 * Separate from postponed expansion above: it has its own ModellaOptions key and its own step
	 * in getOptions and reset.
	 */
	private final JCheckBox postponement = new JCheckBox("Apply postponement", Preference.getPreferenceAsBoolean(ModellaOptions.O_POSTPONEMENT));
    
	private final JCheckBox merging_states = new JCheckBox("Apply merging states", Preference.getPreferenceAsBoolean(ModellaOptions.O_MERGE_STATES));
	
	private final JCheckBox pruning_fair_sets = new JCheckBox("Apply pruning fair sets", Preference.getPreferenceAsBoolean(ModellaOptions.O_PRUNING_FAIR_SETS));
	
	private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW", Preference.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_NGBW));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", Preference.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_NBW));
	
	private final JCheckBox simpl_projected_nbw = new JCheckBox("Simplify NBW after projecting out quantifiers", Preference.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_PROJECTED_NBW));
	
	/**
	 * Consulted only when the constructor sets the enabled state of the NBW box.
	 */
	private final AutomatonType target;
	
	public ExtendedModellaOptionsPanel() {
		// The NBW target and the true quantification flag leave all eight boxes enabled.
		this(AutomatonType.NBW, true);
	}
	
	public ExtendedModellaOptionsPanel(AutomatonType t, boolean has_quantification) {
		this.target = t;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The order of these add calls is the top-to-bottom order on screen under the vertical box
		// layout.
		add(simpl_formula);
		add(postponed_expansion);
		add(postponement);
		add(merging_states);
		add(pruning_fair_sets);
		add(simpl_ngbw);
		add(simpl_nbw);
		// When the target is not NBW, this box is disabled but keeps the tick loaded from
		// preferences.
		this.simpl_nbw.setEnabled(target == AutomatonType.NBW);
		add(simpl_projected_nbw);
		// Formulas without quantification have nothing to project, so this box is greyed out for
		// them.
		this.simpl_projected_nbw.setEnabled(has_quantification);
		// The glue keeps the column of boxes pinned to the top when extra vertical space is
		// available.
		add(Box.createVerticalGlue());
		this.setBorder(createBorder());
	}
	
	@Override
	public ModellaOptions getOptions() {
		// A new ModellaOptions per call, so results from earlier calls are unaffected by later
		// edits in the panel.
		ModellaOptions options = new ModellaOptions();
		options.setProperty(ModellaOptions.O_SIMPLIFY_FORMULA, simpl_formula.isSelected());
		
		// The ExtendedModella key is stored in the same ModellaOptions object as the other keys.
		options.setProperty(ExtendedModella.O_POSTPONED_EXPANSION, postponed_expansion.isSelected());
		
		options.setProperty(ModellaOptions.O_POSTPONEMENT, postponement.isSelected());
		
		options.setProperty(ModellaOptions.O_MERGE_STATES, merging_states.isSelected());
		
		options.setProperty(ModellaOptions.O_PRUNING_FAIR_SETS, pruning_fair_sets.isSelected());
		
		options.setProperty(ModellaOptions.O_SIMPLIFY_NGBW, simpl_ngbw.isSelected());
		// Both of these keys are written regardless of enabled state, because isSelected reports
		// the tick of a disabled box too.
		options.setProperty(ModellaOptions.O_SIMPLIFY_NBW, simpl_nbw.isSelected());
		options.setProperty(ModellaOptions.O_SIMPLIFY_PROJECTED_NBW, simpl_projected_nbw.isSelected());
		return options;
	}

	@Override
	public void reset() {
		// Each of the eight boxes is reset from Preference.getDefaultAsBoolean for the same key it
		// was loaded from.
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_FORMULA));
		
		postponed_expansion.setSelected(Preference.getDefaultAsBoolean(ExtendedModella.O_POSTPONED_EXPANSION));
		
		postponement.setSelected(Preference.getDefaultAsBoolean(ModellaOptions.O_POSTPONEMENT));
		
		merging_states.setSelected(Preference.getDefaultAsBoolean(ModellaOptions.O_MERGE_STATES));
		
		pruning_fair_sets.setSelected(Preference.getDefaultAsBoolean(ModellaOptions.O_PRUNING_FAIR_SETS));
		
		simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_NGBW));
		
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_NBW));
		
		simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_PROJECTED_NBW));
	}

}
