/*
 * Collects the options of slice-based complementation in a vertical panel: check boxes seeded from
 * stored preferences, plus two grouped radio buttons choosing DFS or BFS traversal. The panel
 * listens to its own preliminary-version box and, while that box is checked, disables the
 * complete-transition and enhanced cut-point boxes. getOptions maps each control to a setter on a
 * new SliceOptions, and reset restores every control to its default.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.comp.slice.SliceOptions;

/**
 * Implementing ChangeListener lets the panel register itself on the preliminary box.
 */
public class SliceComplementOptionsPanel extends OptionsPanel<SliceOptions>
		implements ChangeListener {

	private static final long serialVersionUID = 5097408881091747353L;

	private JCheckBox preliminary_box = new JCheckBox("Use the preliminary version",
			Preference.getPreferenceAsBoolean(SliceOptions.SlicePreliminaryVersionKey));
	
	private JCheckBox max_acc_box = new JCheckBox(
			"Maximize the accepting set of the source automaton",
			Preference.getPreferenceAsBoolean(SliceOptions.SliceMaximizeAcceptingSetKey));
	
	private JCheckBox complete_transition_box = new JCheckBox(
			"Make the transition relation of the input B\u00fcchi automaton total",
			Preference.getPreferenceAsBoolean(SliceOptions.SliceCompleteTransitionKey));
	
	private JRadioButton traverse_dfs = new JRadioButton(
			TraverseStrategy.DFS.toString());
	
	private JRadioButton traverse_bfs = new JRadioButton(
			TraverseStrategy.BFS.toString());
	
	private JLabel traverse_label = new JLabel("The way of traversal: ");
	
	private JCheckBox merge_adjacent_box = new JCheckBox(
			"Merge adjacent 0-sets or adjacent *-sets",
			Preference.getPreferenceAsBoolean(SliceOptions.SliceMergeAdjacentKey));
	
	private JCheckBox enhanced_guessing_box = new JCheckBox(
			"Apply enhanced guessing",
			Preference.getPreferenceAsBoolean(SliceOptions.SliceEnhancedGuessingKey));
	
	private JCheckBox enhanced_cutpoint_box = new JCheckBox(
			"Apply enhanced cut-point",
			Preference.getPreferenceAsBoolean(SliceOptions.SliceEnhancedCutPointKey));
	
	private JCheckBox reduce_transitions_box = new JCheckBox(
			"Reduce transitions",
			Preference.getPreferenceAsBoolean(SliceOptions.SliceReduceTransitionsKey));
	
	private JCheckBox reduce_states_box = new JCheckBox(
			"Remove unreachable and dead states in the resulting automaton",
			Preference.getPreferenceAsBoolean(SliceOptions.SliceReduceStatesKey));

	public SliceComplementOptionsPanel() {
		this.setName("Slice-Based");
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// A ChangeListener also fires on programmatic setSelected, so reset changing this box
		// updates the enabled states without an explicit call.
		preliminary_box.addChangeListener(this);
		this.add(preliminary_box);
		this.add(max_acc_box);
		this.add(complete_transition_box);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(traverse_label);
		// Grouping makes the two radio buttons mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		bg.add(traverse_dfs);
		bg.add(traverse_bfs);
		// valueOf needs the stored string to equal a constant name exactly; any other value throws
		// IllegalArgumentException and the panel is not built.
		TraverseStrategy ts = TraverseStrategy.valueOf(
				Preference.getPreference(SliceOptions.SliceTraverseStrategyKey));
		traverse_dfs.setSelected(ts == TraverseStrategy.DFS);
		traverse_bfs.setSelected(ts == TraverseStrategy.BFS);
		box.add(traverse_dfs);
		box.add(traverse_bfs);
		
		this.add(box);
		this.add(merge_adjacent_box);
		this.add(enhanced_guessing_box);
		this.add(enhanced_cutpoint_box);
		this.add(reduce_transitions_box);
		this.add(reduce_states_box);
		
		// Called once here because the box got its initial selection from the preference before
		// the listener was added, so no change event has fired yet.
		refreshEnabledBoxes();
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}

	@Override
	public SliceOptions getOptions() {
		SliceOptions options = new SliceOptions();
		
		options.setPreliminaryVersion(
				preliminary_box.isSelected());
		options.setReduceStates(
				reduce_states_box.isSelected());
		options.setCompleteTransition(complete_transition_box.isSelected());
		
		// When neither radio button is selected, the else branch reports BFS.
		if (traverse_dfs.isSelected()) {
			options.setTraverseStrategy(TraverseStrategy.DFS);
		} else {
			options.setTraverseStrategy(TraverseStrategy.BFS);
		}
		
		options.setMergeAdjacent(merge_adjacent_box.isSelected());
		options.setEnhancedGuessing(enhanced_guessing_box.isSelected());
		options.setEnhancedCutPoint(enhanced_cutpoint_box.isSelected());
		
		options.setMaximizeAcceptingSet(max_acc_box.isSelected());
		options.setReduceTransitions(reduce_transitions_box.isSelected());

		return options;
	}

	@Override
	public void reset() {
		preliminary_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SlicePreliminaryVersionKey));
		max_acc_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SliceMaximizeAcceptingSetKey));
		reduce_states_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SliceReduceStatesKey));
		complete_transition_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SliceCompleteTransitionKey));
		// Uses the same exact-name rule as the constructor, so a default that names no constant
		// makes reset throw.
		TraverseStrategy strategy = TraverseStrategy.valueOf(Preference.getDefault(SliceOptions.SliceTraverseStrategyKey));
		traverse_dfs.setSelected(strategy == TraverseStrategy.DFS);
		traverse_bfs.setSelected(strategy == TraverseStrategy.BFS);
		merge_adjacent_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SliceMergeAdjacentKey));
		enhanced_guessing_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SliceEnhancedGuessingKey));
		enhanced_cutpoint_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SliceEnhancedCutPointKey));
		reduce_transitions_box.setSelected(
				Preference.getDefaultAsBoolean(SliceOptions.SliceReduceTransitionsKey));
	}
	
	/**
	 * Only these two boxes depend on the preliminary version; their checked state is kept while
	 * disabled and still returned by getOptions.
	 */
	private void refreshEnabledBoxes() {
		// Enable or disable those unnecessary checking boxes
		// in the preliminary version.
		complete_transition_box.setEnabled(!preliminary_box.isSelected());
		enhanced_cutpoint_box.setEnabled(!preliminary_box.isSelected());
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// Checks the source so that only the preliminary box drives the refresh.
		if (e.getSource() == preliminary_box) {
			refreshEnabledBoxes();
		}
		
	}

}
