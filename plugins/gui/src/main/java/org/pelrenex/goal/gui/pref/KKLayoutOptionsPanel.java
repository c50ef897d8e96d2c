/*
 * Swing form for the KK graph layout settings: a radio pair for what a transition's length is
 * proportional to, a random-order checkbox and four numeric text fields. The widgets start from
 * stored values, and the constructor stacks them as left-aligned rows. getOptions reads them back
 * into a fresh Properties, and reset refills them from the defaults. Both booleans are always
 * written, while a numeric key is written only when its text parses.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.KKLayout;

public class KKLayoutOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = -863066632091393731L;

	/**
	 * Kept in one ButtonGroup, so after construction exactly one is selected and
	 * window.isSelected() alone decides the saved value.
	 */
	private final JRadioButton window = new JRadioButton("window size");
	private final JRadioButton state = new JRadioButton("state size");
	private final JCheckBox random = new JCheckBox("Use random order in initialization");

	/**
	 * Preloaded with the stored preference text for each key at 10 columns; parsing waits until
	 * getOptions.
	 */
	private final JTextField epsilon = new JTextField(Preference
			.getPreference(KKLayout.KKLayoutEpsilonKey), 10);
	private final JTextField strength = new JTextField(Preference
			.getPreference(KKLayout.KKLayoutStrengthConstantKey), 10);
	private final JTextField inner = new JTextField(Preference
			.getPreference(KKLayout.KKLayoutMaxInnerLoopIterationsKey), 10);
	private final JTextField outer = new JTextField(Preference
			.getPreference(KKLayout.KKLayoutMaxOuterLoopIterationsKey), 10);

	public KKLayoutOptionsPanel() {

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		Box box = Box.createHorizontalBox();

		box
				.setBorder(BorderFactory
						.createTitledBorder("Desirable length of a transition is proportional to"));
		box.setAlignmentX(Component.LEFT_ALIGNMENT);

		box.add(window);
		box.add(state);
		ButtonGroup bg = new ButtonGroup();
		bg.add(window);
		bg.add(state);

		// The starting choice comes from KKLayout.isLengthWithRespectToWindow() rather than from
		// Preference, unlike every other widget here, while reset uses the Preference default for
		// the same key.
		if (KKLayout.isLengthWithRespectToWindow()) {
			window.setSelected(true);
		} else {
			state.setSelected(true);
		}

		box.add(Box.createHorizontalGlue());
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The checkbox sits alone in its row with no glue, so it stays at the left edge.
		random.setSelected(Preference
				.getPreferenceAsBoolean(KKLayout.KKLayoutRandomOrderKey));
		box.add(random);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Capping the maximum size stops BoxLayout from stretching the field, so the glue places
		// it at the right edge; the three rows below use the same pattern.
		epsilon.setMaximumSize(new Dimension(width, height));
		box.add(new JLabel("\u03f5 (the minimal cost target)"));
		box.add(Box.createHorizontalGlue());
		box.add(epsilon);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		strength.setMaximumSize(new Dimension(width, height));
		box.add(new JLabel("K (the strength constant)"));
		box.add(Box.createHorizontalGlue());
		box.add(strength);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		inner.setMaximumSize(new Dimension(width, height));
		box.add(new JLabel("Maximal inner loop iterations"));
		box.add(Box.createHorizontalGlue());
		box.add(inner);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		outer.setMaximumSize(new Dimension(width, height));
		box.add(new JLabel("Maximal outer loop iterations"));
		box.add(Box.createHorizontalGlue());
		box.add(outer);
		add(box);
		add(Box.createVerticalStrut(padding));

		add(Box.createVerticalGlue());

	}

	@Override
	public Properties getOptions() {

		Properties options = new Properties();

		options.setProperty(
				KKLayout.KKLayoutLengthWithRespectToWindowKey, window
						.isSelected());
		options.setProperty(KKLayout.KKLayoutRandomOrderKey, random
				.isSelected());

		// epsilon and strength go through Double.valueOf, which trims whitespace and accepts forms
		// such as "1e-4"; text that fails to parse leaves the key unset.
		try {
			double e = Double.valueOf(epsilon.getText());
			options.setProperty(KKLayout.KKLayoutEpsilonKey, e);
		} catch (NumberFormatException e) {
		}

		try {
			double e = Double.valueOf(strength.getText());
			options.setProperty(KKLayout.KKLayoutStrengthConstantKey, e);
		} catch (NumberFormatException e) {
		}

		// Iteration counts must be plain int text: "100" is stored as 100, while "100.0" or an
		// empty field throws and the key is left out.
		try {
			int i = Integer.valueOf(inner.getText());
			options.setProperty(KKLayout.KKLayoutMaxInnerLoopIterationsKey, i);
		} catch (NumberFormatException e) {
		}

		try {
			int i = Integer.valueOf(outer.getText());
			options.setProperty(KKLayout.KKLayoutMaxOuterLoopIterationsKey, i);
		} catch (NumberFormatException e) {
		}

		return options;
	}

	/**
	 * Every widget, the radio pair included, is refilled from Preference defaults; only the
	 * widgets change.
	 */
	@Override
	public void reset() {

		if (Preference
				.getDefaultAsBoolean(KKLayout.KKLayoutLengthWithRespectToWindowKey)) {
			window.setSelected(true);
		} else {
			state.setSelected(true);
		}
		random.setSelected(Preference
				.getDefaultAsBoolean(KKLayout.KKLayoutRandomOrderKey));
		epsilon.setText(Preference.getDefault(KKLayout.KKLayoutEpsilonKey));
		strength.setText(Preference
				.getDefault(KKLayout.KKLayoutStrengthConstantKey));
		inner.setText(Preference
				.getDefault(KKLayout.KKLayoutMaxInnerLoopIterationsKey));
		outer.setText(Preference
				.getDefault(KKLayout.KKLayoutMaxOuterLoopIterationsKey));
	}

}
