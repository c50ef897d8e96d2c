/*
 * Presents seven checkboxes for the extended LTL2AUT+ translation, each initialised from the
 * stored preference for its ExtendedLTL2AUTPlusOptions key. The box order is the same as the other
 * extended panels, with an extra prime-implicants option placed third. The constructor lays the
 * boxes out vertically and disables the NBW box unless the target is NBW. It disables the
 * projected-NBW box unless quantification is present. getOptions maps each tick into a newly
 * created ExtendedLTL2AUTPlusOptions. reset restores every box to the default for its key.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTPlusOptions;

public class ExtendedLTL2AUTPlusOptionsPanel extends OptionsPanel<ExtendedLTL2AUTPlusOptions> {

	private static final long serialVersionUID = 5739469875043378735L;
	
	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_FORMULA));
	
	private final JCheckBox postponed_expansion = new JCheckBox("Postpone the expansion of refined states if possible", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTPlusOptions.O_POSTPONED_EXPANSION));
	
	/**
	 * This option exists only in the Plus variant. It has its own key, which is read here, written
	 * in getOptions and restored in reset.
	 */
	private final JCheckBox prime_implicants = new JCheckBox("Apply prime implicants to simplify covers", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTPlusOptions.O_PRIME_IMPLICANTS));
	
	private final JCheckBox superset_reduction = new JCheckBox("Apply superset reduction to the generalized B\u00fcchi acceptance condition", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTPlusOptions.O_SUPERSET_REDUCTION));
	
	private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_NGBW));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_NBW));
	
	private final JCheckBox simpl_projected_nbw = new JCheckBox("Simplify NBW after projecting out quantifiers", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_PROJECTED_NBW));
	
	/**
	 * The target type is consulted once, in the constructor, to enable or disable the NBW
	 * simplification box.
	 */
	private final AutomatonType target;
	
	public ExtendedLTL2AUTPlusOptionsPanel() {
		// With the NBW target and quantification assumed true, all seven boxes are enabled.
		this(AutomatonType.NBW, true);
	}
	
	public ExtendedLTL2AUTPlusOptionsPanel(AutomatonType t, boolean has_quantification) {
		this.target = t;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(simpl_formula);
		add(postponed_expansion);
		// Insertion order fixes the on-screen order under the vertical box layout, so prime
		// implicants appears between postponed expansion and superset reduction.
		add(prime_implicants);
		add(superset_reduction);
		add(simpl_ngbw);
		add(simpl_nbw);
		// A non-NBW target, such as NGBW, leaves this box visible but not editable.
		this.simpl_nbw.setEnabled(target == AutomatonType.NBW);
		add(simpl_projected_nbw);
		// Without quantification the projected-NBW box is disabled. Its stored tick remains and
		// still reaches getOptions.
		this.simpl_projected_nbw.setEnabled(has_quantification);
		// Glue at the end keeps the seven boxes grouped at the top when the panel grows taller.
		add(Box.createVerticalGlue());
		this.setBorder(createBorder());
	}
	
	@Override
	public ExtendedLTL2AUTPlusOptions getOptions() {
		// Each call yields a separate options object filled from the boxes as they stand at that
		// moment.
		ExtendedLTL2AUTPlusOptions options = new ExtendedLTL2AUTPlusOptions();
		options.setProperty(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_FORMULA, simpl_formula.isSelected());
		
		options.setProperty(ExtendedLTL2AUTPlusOptions.O_POSTPONED_EXPANSION, postponed_expansion.isSelected());
		
		options.setProperty(ExtendedLTL2AUTPlusOptions.O_PRIME_IMPLICANTS, prime_implicants.isSelected());
		options.setProperty(ExtendedLTL2AUTPlusOptions.O_SUPERSET_REDUCTION, superset_reduction.isSelected());
		
		options.setProperty(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_NGBW, simpl_ngbw.isSelected());
		// Disabled boxes still report their ticks through isSelected, so both keys are set in
		// every result.
		options.setProperty(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_NBW, simpl_nbw.isSelected());
		options.setProperty(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_PROJECTED_NBW, simpl_projected_nbw.isSelected());
		return options;
	}

	@Override
	public void reset() {
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_FORMULA));
		
		postponed_expansion.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTPlusOptions.O_POSTPONED_EXPANSION));
		
		// The prime-implicants box needs its own reset step. A new checkbox added to the panel
		// must likewise be handled in the initializer, getOptions and reset, or its key drifts out
		// of sync.
		prime_implicants.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTPlusOptions.O_PRIME_IMPLICANTS));
		superset_reduction.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTPlusOptions.O_SUPERSET_REDUCTION));
		
		simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_NGBW));
		
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_NBW));
		
		simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTPlusOptions.O_SIMPLIFY_PROJECTED_NBW));
	}

}
