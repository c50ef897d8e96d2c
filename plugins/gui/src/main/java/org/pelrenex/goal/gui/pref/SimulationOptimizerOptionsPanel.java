/*
 * Lists six independent check boxes, one per simulation or state-reduction step of the optimizer,
 * each seeded from its stored preference. getOptions copies every checked state into a new
 * SimulationOptimizerOptions under the same key that seeded the box, and reset puts each box back
 * to that key's default, so a key must match in all three places.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.aut.opt.SimulationOptimizerOptions;

public class SimulationOptimizerOptionsPanel extends OptionsPanel<SimulationOptimizerOptions> {

	private static final long serialVersionUID = 3523257098246668741L;
	
	/**
	 * Field initialisers run before the constructor body, so every box already holds its stored
	 * value when it is added to the panel.
	 */
	private JCheckBox dse_box = new JCheckBox(
			"Apply direct simulation equivalence",
			Preference.getPreferenceAsBoolean(SimulationOptimizerOptions.O_ApplyDirectSimulationEquivalence));

	private JCheckBox ds_box = new JCheckBox(
			"Apply direct simulation",
			Preference.getPreferenceAsBoolean(SimulationOptimizerOptions.O_ApplyDirectSimulation));
	
	private JCheckBox rse_box = new JCheckBox(
			"Apply reverse simulation equivalence",
			Preference.getPreferenceAsBoolean(SimulationOptimizerOptions.O_ApplyReverseSimulationEquivalence));
	
	private JCheckBox rs_box = new JCheckBox(
			"Apply reverse simulation",
			Preference.getPreferenceAsBoolean(SimulationOptimizerOptions.O_ApplyReverseSimulation));
	
	private JCheckBox unreachable_box = new JCheckBox(
			"Reduce unreachable states",
			Preference.getPreferenceAsBoolean(SimulationOptimizerOptions.O_ReduceUnreachableStates));
	
	private JCheckBox dead_box = new JCheckBox(
			"Reduce dead states",
			Preference.getPreferenceAsBoolean(SimulationOptimizerOptions.O_ReduceDeadStates));
	
	/**
	 * The order of the add calls below fixes the on-screen order: direct simulation rows first,
	 * then reverse, then the two reduction rows.
	 */
	public SimulationOptimizerOptionsPanel() {
		this.setName("Simulation Optimizer");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		this.add(dse_box);
		this.add(ds_box);
		this.add(rse_box);
		this.add(rs_box);
		this.add(unreachable_box);
		this.add(dead_box);
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}

	@Override
	public SimulationOptimizerOptions getOptions() {
		// No box disables another here, so every option is reported as checked or not, even when
		// both direct simulation equivalence and direct simulation are checked; the panel does not
		// reconcile overlapping choices.
		SimulationOptimizerOptions options = new SimulationOptimizerOptions();
		options.setProperty(SimulationOptimizerOptions.O_ApplyDirectSimulationEquivalence, dse_box.isSelected());
		options.setProperty(SimulationOptimizerOptions.O_ApplyDirectSimulation, ds_box.isSelected());
		options.setProperty(SimulationOptimizerOptions.O_ApplyReverseSimulationEquivalence, rse_box.isSelected());
		options.setProperty(SimulationOptimizerOptions.O_ApplyReverseSimulation, rs_box.isSelected());
		options.setProperty(SimulationOptimizerOptions.O_ReduceUnreachableStates, unreachable_box.isSelected());
		options.setProperty(SimulationOptimizerOptions.O_ReduceDeadStates, dead_box.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		// Only selections change; there are no listeners or enabled states to update after
		// resetting.
		dse_box.setSelected(
				Preference.getDefaultAsBoolean(SimulationOptimizerOptions.O_ApplyDirectSimulationEquivalence));
		ds_box.setSelected(
				Preference.getDefaultAsBoolean(SimulationOptimizerOptions.O_ApplyDirectSimulation));
		rse_box.setSelected(
				Preference.getDefaultAsBoolean(SimulationOptimizerOptions.O_ApplyReverseSimulationEquivalence));
		rs_box.setSelected(
				Preference.getDefaultAsBoolean(SimulationOptimizerOptions.O_ApplyReverseSimulation));
		unreachable_box.setSelected(
				Preference.getDefaultAsBoolean(SimulationOptimizerOptions.O_ReduceUnreachableStates));
		dead_box.setSelected(
				Preference.getDefaultAsBoolean(SimulationOptimizerOptions.O_ReduceDeadStates));
	}

}
