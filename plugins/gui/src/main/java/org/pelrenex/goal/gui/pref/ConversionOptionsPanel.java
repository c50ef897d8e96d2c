/*
 * Builds a dialog panel of conversion options in five titled boxes, one for each automaton
 * conversion: NBW to DRW, NBW to DPW, FSA to NMW, NPW to NBW and NTGBW to NBW. Each control starts
 * from its stored preference. getOptions writes every control's value whatever boxes are shown,
 * and reset restores the defaults. The static getOptions calls openDialog, which builds a panel,
 * hides boxes with disableAll and lets setEnabled show only those that fit the source and target
 * automaton types. When none fit, no dialog is built and an empty Properties is returned.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA2NMW;
import org.pelrenex.goal.core.aut.fsa.NBW2DRW;
import org.pelrenex.goal.core.aut.fsa.NPW2NBW;
import org.pelrenex.goal.core.aut.fsa.NTGBW2NBWOptions;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;
import org.pelrenex.goal.core.comp.safra.SafraConstruction;
import org.pelrenex.goal.gui.Window;

public class ConversionOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID = -3856007972293186908L;

	/**
	 * NBW2DRW
	 */
	private Box nbw2drw = createYBox();

	/**
	 * The choices are fixed strings; the stored NBW2DRW.O_ALGORITHM value preselects an entry only
	 * if it equals one of them.
	 */
	private JComboBox<String> nbw2drw_alg = new JComboBox<String>(new String[] {
			"Safra", "ModifiedSafra", "MS" });

	private JCheckBox nbw2drw_history_tree = new JCheckBox(
			"Use Schewe's history trees instead of Safra trees",
			Preference.getPreferenceAsBoolean(SafraConstruction.O_HISTORY_TREE));

	/**
	 * FSA2NMW
	 */
	private Box fsa2nmw = createYBox();

	/**
	 * NBW2DPW
	 */
	private Box nbw2dpw = createYBox();

	private JCheckBox nbw2dpw_history_tree = new JCheckBox(
			"Use Schewe's history trees instead of compact Safra trees",
			Preference
					.getPreferenceAsBoolean(PitermanConstruction.O_HISTORY_TREE));

	private JCheckBox fsa2nmw_cycle = new JCheckBox("Use cycles instead of power set",
			Preference
					.getPreferenceAsBoolean(FSA2NMW.BY_CYCLES));

	/**
	 * NPW2NBW
	 */
	private Box npw2nbw = createYBox();

	private JCheckBox npw2nbw_equiv = new JCheckBox("Merge equivalent states*",
			Preference
					.getPreferenceAsBoolean(NPW2NBW.O_MERGE_EQUIVALENT_STATES));

	private JCheckBox npw2nbw_reduce_trans = new JCheckBox(
			"Reduce transitions*", Preference
					.getPreferenceAsBoolean(NPW2NBW.O_REDUCE_TRANSITIONS));

	private JCheckBox npw2nbw_reduce_states = new JCheckBox(
			"Reduce states",
			Preference.getPreferenceAsBoolean(NPW2NBW.O_REDUCE_STATES));

	private Box ntgbw2nbw = createYBox();
	private JComboBox<String> ntgbw2nbw_alg = new JComboBox<String>(
			new String[] { "LTL2BA", "LTL2BUCHI" });

	private JCheckBox ntgbw2nbw_reduce_before = new JCheckBox(
			"Reduce dead states before merging equivalent NBW states",
			Preference
					.getPreferenceAsBoolean(NTGBW2NBWOptions.ReduceBeforeMergeKey));

	public ConversionOptionsPanel() {
		setName("Automata Conversion");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		nbw2drw_alg.setSelectedItem(Preference
				.getPreference(NBW2DRW.O_ALGORITHM));
		// A fixed width of 80 keeps the combo box from spreading across its row.
		nbw2drw_alg.setMaximumSize(new Dimension(80, height));
		// Each selection re-evaluates the history-tree box, which is enabled only while the
		// selected item is the "Safra" entry.
		nbw2drw_alg.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
				nbw2drw_history_tree
						.setEnabled(nbw2drw_alg.getSelectedItem() == "Safra");
			}
		});
		
		ntgbw2nbw_alg.setSelectedItem(Preference
				.getPreference(NTGBW2NBWOptions.NTGBW2NBWAlgorithmKey));
		ntgbw2nbw_alg.setMaximumSize(new Dimension(80, height));
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);

		nbw2drw.setBorder(BorderFactory.createTitledBorder("NBW to DRW"));
		Box box = createXBox();
		box.add(new JLabel("Conversion algorithm:"));
		box.add(Box.createHorizontalGlue());
		box.add(nbw2drw_alg);
		nbw2drw.add(box);
		// Sets the starting enabled state, since the listener reacts only to later selections.
		nbw2drw_history_tree
				.setEnabled(nbw2drw_alg.getSelectedItem() == "Safra");
		nbw2drw.add(nbw2drw_history_tree);
		add(nbw2drw);

		nbw2dpw.setBorder(BorderFactory.createTitledBorder("NBW to DPW"));
		nbw2dpw.add(nbw2dpw_history_tree);
		add(nbw2dpw);

		fsa2nmw.setBorder(BorderFactory.createTitledBorder("FSA to NMW"));
		box = createYBox();
		box.add(fsa2nmw_cycle);
		box.add(Box.createHorizontalGlue());
		fsa2nmw.add(box);
		add(fsa2nmw);

		npw2nbw.setBorder(BorderFactory.createTitledBorder("NPW to NBW"));
		box = createYBox();
		box.add(npw2nbw_equiv);
		box.add(npw2nbw_reduce_trans);
		box.add(npw2nbw_reduce_states);
		box
				.add(new JLabel(
						"*: only useful if the NPW is obtained by Safra-Piterman's construction."));
		box.add(Box.createHorizontalGlue());
		npw2nbw.add(box);
		add(npw2nbw);
		
		ntgbw2nbw.setBorder(BorderFactory.createTitledBorder("NTGBW to NBW"));
		box = createXBox();
		box.add(new JLabel("Conversion algorithm:"));
		box.add(Box.createHorizontalGlue());
		box.add(ntgbw2nbw_alg);
		ntgbw2nbw.add(box);
		
		// Same rule as for the NBW to DRW box: reduce-before-merge is enabled only while "LTL2BA"
		// is selected, set here for the start and by the listener afterwards.
		ntgbw2nbw_reduce_before.setEnabled(ntgbw2nbw_alg.getSelectedItem() == "LTL2BA");
		ntgbw2nbw.add(ntgbw2nbw_reduce_before);
		ntgbw2nbw_alg.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// JComboBox fires DESELECTED for the old item and SELECTED for the new one, so
				// filtering on SELECTED recomputes the state once per change.
				if (e.getStateChange() == ItemEvent.SELECTED)
					ntgbw2nbw_reduce_before.setEnabled(ntgbw2nbw_alg.getSelectedItem() == "LTL2BA");
			}
		});
		add(ntgbw2nbw);
		
		add(Box.createVerticalGlue());
		
		// The local padding border is set on the whole panel, while each box keeps its titled
		// border.
		setBorder(padding);

	}

	/**
	 * Sets the visibility of all five boxes on every call, so a second call with another pair
	 * fully replaces the first result. It returns true when at least one box fits the pair, which
	 * openDialog uses to decide whether a dialog is worth showing.
	 */
	public boolean setEnabled(AutomatonType from, AutomatonType to) {
		boolean b_nbw2drw = from.isSubTypeOf(AutomatonType.NBW)
				&& to == AutomatonType.DRW;
		nbw2drw.setVisible(b_nbw2drw);

		boolean b_nbw2dpw = from.isSubTypeOf(AutomatonType.NBW)
				&& to == AutomatonType.DPW;
		nbw2dpw.setVisible(b_nbw2dpw);

		// FSA to NMW needs a target that is a subtype of NMW and a source that is a supertype of
		// at least one of the five listed deterministic types. The last clause admits a
		// deterministic source, or a source and target that are both nondeterministic, so a
		// nondeterministic source with a deterministic target is excluded.
		boolean b_fsa2nmw = to.isSubTypeOf(AutomatonType.NMW)
				&& (from.isSuperTypeOf(AutomatonType.DBW)
						|| from.isSuperTypeOf(AutomatonType.DGBW)
						|| from.isSuperTypeOf(AutomatonType.DRW)
						|| from.isSuperTypeOf(AutomatonType.DSW) || from
						.isSuperTypeOf(AutomatonType.DPW))
				&& (from.isDeterministic() || (!from.isDeterministic() && !to
						.isDeterministic()));
		fsa2nmw.setVisible(b_fsa2nmw);

		boolean b_npw2nbw = from.isSubTypeOf(AutomatonType.NPW)
				&& to.isSuperTypeOf(AutomatonType.NBW);
		npw2nbw.setVisible(b_npw2nbw);
		
		boolean b_ntgbw2nbw = from.isSubTypeOf(AutomatonType.NTGBW)
				&& to.isSuperTypeOf(AutomatonType.NBW);
		ntgbw2nbw.setVisible(b_ntgbw2nbw);

		// Equivalent to returning the OR of the five flags.
		if (!b_nbw2drw && !b_nbw2dpw && !b_fsa2nmw && !b_npw2nbw && !b_ntgbw2nbw){
			return false;
		}

		return true;
	}

	/**
	 * Hides the NBW to DRW, FSA to NMW, NPW to NBW and NTGBW to NBW boxes; openDialog calls it
	 * before setEnabled decides what to show.
	 */
	public void disableAll() {
		nbw2drw.setVisible(false);
		fsa2nmw.setVisible(false);
		npw2nbw.setVisible(false);
		ntgbw2nbw.setVisible(false);
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		// Values of hidden or disabled controls are written too, so the result always carries all
		// nine keys.
		options.setProperty(NBW2DRW.O_ALGORITHM, nbw2drw_alg
				.getSelectedItem().toString());
		options.setProperty(SafraConstruction.O_HISTORY_TREE,
				nbw2drw_history_tree.isSelected());
		options.setProperty(PitermanConstruction.O_HISTORY_TREE,
				nbw2dpw_history_tree.isSelected());
		options.setProperty(FSA2NMW.BY_CYCLES,
				fsa2nmw_cycle.isSelected());
		options.setProperty(NPW2NBW.O_MERGE_EQUIVALENT_STATES,
				npw2nbw_equiv.isSelected());
		options.setProperty(NPW2NBW.O_REDUCE_TRANSITIONS, npw2nbw_reduce_trans
				.isSelected());
		options.setProperty(NPW2NBW.O_REDUCE_STATES, npw2nbw_reduce_states
				.isSelected());
		options.setProperty(NTGBW2NBWOptions.NTGBW2NBWAlgorithmKey,
				ntgbw2nbw_alg.getSelectedItem().toString());
		options.setProperty(NTGBW2NBWOptions.ReduceBeforeMergeKey,
				ntgbw2nbw_reduce_before.isSelected());

		return options;
	}

	@Override
	public void reset() {
		nbw2drw_alg.setSelectedItem(Preference
				.getDefault(NBW2DRW.O_ALGORITHM));
		nbw2drw_history_tree.setSelected(Preference
				.getDefaultAsBoolean(SafraConstruction.O_HISTORY_TREE));
		nbw2dpw_history_tree.setSelected(Preference
				.getDefaultAsBoolean(PitermanConstruction.O_HISTORY_TREE));
		fsa2nmw_cycle.setSelected(Preference
				.getDefaultAsBoolean(FSA2NMW.BY_CYCLES));
		npw2nbw_equiv.setSelected(Preference
				.getDefaultAsBoolean(NPW2NBW.O_MERGE_EQUIVALENT_STATES));
		npw2nbw_reduce_trans.setSelected(Preference
				.getDefaultAsBoolean(NPW2NBW.O_REDUCE_TRANSITIONS));
		npw2nbw_reduce_states.setSelected(Preference
				.getDefaultAsBoolean(NPW2NBW.O_REDUCE_STATES));
		ntgbw2nbw_alg.setSelectedItem(Preference
				.getDefault(NTGBW2NBWOptions.NTGBW2NBWAlgorithmKey));
		ntgbw2nbw_reduce_before.setSelected(Preference
				.getDefaultAsBoolean(NTGBW2NBWOptions.ReduceBeforeMergeKey));
	}

	/**
	 * Returns null when setEnabled finds no box for the pair, so callers must check for null, as
	 * the static getOptions does.
	 */
	public static OptionsDialog<Properties> openDialog(Window win,
			AutomatonType from, AutomatonType to) {
		OptionsDialog<Properties> dialog = null;
		ConversionOptionsPanel panel = new ConversionOptionsPanel();
		panel.disableAll();
		if (panel.setEnabled(from, to)) {
			dialog = new OptionsDialog<Properties>(win, panel);
		}
		return dialog;
	}

	public static Properties getOptions(Window win, AutomatonType from,
			AutomatonType to) {
		Properties options = null;

		// A null dialog means the pair has no options to set.
		OptionsDialog<Properties> d = openDialog(win, from, to);
		if (d != null) {
			d.setVisible(true);
			options = d.getOptions();
		} else {
			// With nothing to ask, an empty Properties is returned instead of null, so callers of
			// this method need no null check.
			options = new Properties();
		}

		return options;
	}
}
