/*
 * Shows six checkboxes for tableau translation options, each starting from its stored preference.
 * getOptions copies every box's state into a TableauOptions under the same key it was loaded from,
 * and reset restores the defaults. The constructor enables the NBW simplification box only for an
 * NBW target, and the projected-NBW box only when the formula has quantification.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.tableau.TableauOptions;

public class TableauOptionsPanel extends OptionsPanel<TableauOptions> {
	
	private static final long serialVersionUID = -2152541167804597828L;
	
    /**
     * Each box starts from the stored preference for the key that getOptions writes and reset
     * restores.
     */
    private final JCheckBox simpl_formula = new JCheckBox("Simplify formula",
            Preference.getPreferenceAsBoolean(TableauOptions.TableauSimplifyFormulaKey));
	
	private final JCheckBox reduce_unreachable = new JCheckBox("Reduce unreachable states of the label-on-state NGBW", 
			Preference.getPreferenceAsBoolean(TableauOptions.O_REDUCE_UNREACHABLE));
	
	private final JCheckBox reduce_dead = new JCheckBox("Reduce dead states of the label-on-state NGBW", 
			Preference.getPreferenceAsBoolean(TableauOptions.O_REDUCE_DEAD));
	
    private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW",
            Preference.getPreferenceAsBoolean(TableauOptions.TableauSimplifyNGBWKey));
	
    private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW",
            Preference.getPreferenceAsBoolean(TableauOptions.TableauSimplifyNBWKey));
    
    private final JCheckBox simpl_projected_nbw = new JCheckBox("Simplify NBW after projecting out quantifiers",
            Preference.getPreferenceAsBoolean(TableauOptions.TableauSimplifyProjectedNBWKey));
    
    /**
     * Target automaton type; only NBW enables the NBW simplification box.
     */
    private final AutomatonType target;
    
	/**
	 * Uses an NBW target with quantification, so every checkbox is enabled.
	 */
	public TableauOptionsPanel() {
		this(AutomatonType.NBW, true);
	}
	
	public TableauOptionsPanel(AutomatonType t, boolean has_quantification) {
		this.target = t;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
        
		add(reduce_unreachable);
		add(reduce_dead);
        
        add(simpl_ngbw);
        add(simpl_nbw);
        // A disabled box keeps its selection and is still reported by getOptions; the user just
        // cannot toggle it.
        simpl_nbw.setEnabled(this.target == AutomatonType.NBW);
        add(simpl_projected_nbw);
        simpl_projected_nbw.setEnabled(has_quantification);
        
		add(Box.createVerticalGlue());
		setBorder(createBorder());
	}
	
	/**
	 * Writes all six selections into a new TableauOptions, enabled or not.
	 */
	public TableauOptions getOptions() {
		TableauOptions options = new TableauOptions();
		options.setProperty(TableauOptions.TableauSimplifyFormulaKey, simpl_formula.isSelected());
        
		options.setProperty(TableauOptions.O_REDUCE_UNREACHABLE, reduce_unreachable.isSelected());
		options.setProperty(TableauOptions.O_REDUCE_DEAD, reduce_dead.isSelected());
        
		options.setProperty(TableauOptions.TableauSimplifyNGBWKey, simpl_ngbw.isSelected());
        options.setProperty(TableauOptions.TableauSimplifyNBWKey, simpl_nbw.isSelected());
        options.setProperty(TableauOptions.TableauSimplifyProjectedNBWKey, simpl_projected_nbw.isSelected());
		return options;
	}

	/**
	 * Restores defaults for all six boxes, disabled ones included, while leaving the enabled
	 * states the constructor set.
	 */
	public void reset() {
        simpl_formula.setSelected(Preference.getDefaultAsBoolean(TableauOptions.TableauSimplifyFormulaKey));
        
        reduce_unreachable.setSelected(Preference.getDefaultAsBoolean(TableauOptions.O_REDUCE_UNREACHABLE));
        reduce_dead.setSelected(Preference.getDefaultAsBoolean(TableauOptions.O_REDUCE_DEAD));
        
        simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(TableauOptions.TableauSimplifyNGBWKey));
        simpl_nbw.setSelected(Preference.getDefaultAsBoolean(TableauOptions.TableauSimplifyNBWKey));
        simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(TableauOptions.TableauSimplifyProjectedNBWKey));
	}

}
