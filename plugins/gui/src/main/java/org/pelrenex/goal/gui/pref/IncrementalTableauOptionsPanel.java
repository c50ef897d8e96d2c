/*
 * Swing form of four checkboxes for the simplification switches of the incremental tableau
 * translation, each starting from its stored boolean preference. The constructor enables or
 * disables boxes by the target automaton type and by whether quantification is present. getOptions
 * copies all four selections into a new IncrementalTableauOptions, and reset puts each box back to
 * its default.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.inctableau.IncrementalTableauOptions;

public class IncrementalTableauOptionsPanel extends OptionsPanel<IncrementalTableauOptions> {
	
	private static final long serialVersionUID = -4929089780407006534L;

	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", 
				Preference.getPreferenceAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyFormulaKey));
	
	private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW", 
				Preference.getPreferenceAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyNGBWKey));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", 
			Preference.getPreferenceAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyNBWKey));
	
	private final JCheckBox simpl_projected_nbw = new JCheckBox(
			"Simplify NBW after projecting out quantifiers", 
			Preference.getPreferenceAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyProjectedNBWKey));
	
	/**
	 * Read only in the constructor, to decide whether simpl_nbw can be changed.
	 */
	private final AutomatonType target;
	

	/**
	 * With NBW and quantification both given, all four boxes start enabled.
	 */
	public IncrementalTableauOptionsPanel() {
		this(AutomatonType.NBW, true);
	}	

	public IncrementalTableauOptionsPanel(AutomatonType type, boolean has_quantification) {
		target = type;
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
		add(simpl_ngbw);
		
		add(simpl_nbw);
		// Disabling only blocks user clicks; the box keeps its preloaded selection, and getOptions
		// still reports it.
		simpl_nbw.setEnabled(target == AutomatonType.NBW);
		
		add(simpl_projected_nbw);
		simpl_projected_nbw.setEnabled(has_quantification);
		
		add(Box.createVerticalGlue());

		setBorder(createBorder());
	}
	
	
	/**
	 * Writes every key on each call, including the keys of disabled boxes, so the result always
	 * holds four booleans.
	 */
	@Override
	public IncrementalTableauOptions getOptions() {
		IncrementalTableauOptions options = new IncrementalTableauOptions();
		options.setProperty(IncrementalTableauOptions.IncrementalTableauSimplifyFormulaKey, simpl_formula.isSelected());
		options.setProperty(IncrementalTableauOptions.IncrementalTableauSimplifyNGBWKey, simpl_ngbw.isSelected());
		options.setProperty(IncrementalTableauOptions.IncrementalTableauSimplifyNBWKey, simpl_nbw.isSelected());
		options.setProperty(IncrementalTableauOptions.IncrementalTableauSimplifyProjectedNBWKey, simpl_projected_nbw.isSelected());
		return options;
	}
	
	/**
	 * Disabled boxes are reset too, since setSelected changes the selection regardless of the
	 * enabled state.
	 */
	@Override
	public void reset() {
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyFormulaKey));
		simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyNGBWKey));
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyNBWKey));
		simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(IncrementalTableauOptions.IncrementalTableauSimplifyProjectedNBWKey));
	}

}
