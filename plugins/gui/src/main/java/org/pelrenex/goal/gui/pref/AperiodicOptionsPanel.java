/*
 * Builds a preferences panel of three check boxes for the aperiodicity test, each starting from
 * the stored preference for its Aperiodic option key. getOptions copies the current box states
 * into a fresh Properties, and reset reloads the default values. The panel listens to the first
 * box, so the other two can be changed only while it is cleared, that is, while the language
 * rather than the automaton is to be tested.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.Aperiodic;

public class AperiodicOptionsPanel extends OptionsPanel<Properties> implements
		ItemListener {
	private static final long serialVersionUID = 3203427094180970123L;

	private final JCheckBox test_aut = new JCheckBox(
			"Test the aperiodicity of the automaton rather than the language",
			Preference
					.getPreferenceAsBoolean(Aperiodic.O_TEST_AUTOMATON));

	private final JCheckBox aut_first = new JCheckBox(
			"Test the aperiodicity of the automaton before that of the language",
			Preference
					.getPreferenceAsBoolean(Aperiodic.O_AUTOMATON_APERIODIC_FIRST));

	private final JCheckBox skip_rejected = new JCheckBox("Skip rejected strings",
			Preference
					.getPreferenceAsBoolean(Aperiodic.O_SKIP_REJECTED));

	public AperiodicOptionsPanel() {
		setName("Aperiodic");
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// The listener is added after the box already holds its stored value, so no event reports
		// that value; the two setEnabled calls below set the starting state by hand.
		test_aut.addItemListener(this);
		aut_first.setEnabled(!test_aut.isSelected());
		skip_rejected.setEnabled(!test_aut.isSelected());
		add(test_aut);
		add(aut_first);
		add(skip_rejected);
		add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		options.setProperty(Aperiodic.O_TEST_AUTOMATON,
				test_aut.isSelected());
		options.setProperty(Aperiodic.O_AUTOMATON_APERIODIC_FIRST,
				aut_first.isSelected());
		// Each of the three keys is written on every call, whether its box is enabled or not, so
		// the result always holds all three options.
		options.setProperty(Aperiodic.O_SKIP_REJECTED, skip_rejected.isSelected());

		return options;
	}

	@Override
	public void reset() {
		// Swing's setSelected fires an item event when the state actually changes, so restoring
		// this box also runs itemStateChanged and keeps the other two boxes enabled or disabled to
		// match.
		test_aut.setSelected(Preference.getDefaultAsBoolean(Aperiodic.O_TEST_AUTOMATON));
		aut_first.setSelected(Preference.getDefaultAsBoolean(Aperiodic.O_AUTOMATON_APERIODIC_FIRST));
		skip_rejected.setSelected(Preference.getDefaultAsBoolean(Aperiodic.O_SKIP_REJECTED));
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		ItemSelectable src = e.getItemSelectable();

		if (src == test_aut) {
			// A selected box means the automaton itself is tested, so lang is false and both
			// dependent boxes are disabled; clearing it gives lang = true and enables them again.
			boolean lang = !test_aut.isSelected();
			aut_first.setEnabled(lang);
			skip_rejected.setEnabled(lang);
		}
	}
}
