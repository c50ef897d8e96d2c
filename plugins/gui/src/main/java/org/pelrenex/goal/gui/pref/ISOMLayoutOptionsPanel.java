/*
 * Swing form for editing the ISOM graph layout settings: a pair of radio buttons and eight text
 * fields, each preloaded from the stored preference of its ISOMLayout key when the panel is built.
 * The constructor stacks one left-aligned horizontal row per setting down the panel. getOptions
 * reads the widgets back into a fresh Properties, parsing the numeric text and leaving out any key
 * whose text does not parse. reset refills every widget from the default value of the same key, so
 * the field initialisers, getOptions and reset must all use matching keys.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.ISOMLayout;

/**
 * The inherited padding, width and height values set the gap between rows and the largest size of
 * each text field; getOptions and reset are the OptionsPanel methods this class overrides.
 */
public class ISOMLayoutOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = -231564361063378043L;

	/**
	 * Exactly one of the two is selected at any time once the constructor has grouped them and
	 * picked one; window being selected is what gets saved as true.
	 */
	private final JRadioButton window = new JRadioButton("window size");
	private final JRadioButton state = new JRadioButton("state size");

	/**
	 * Each field starts with the stored preference text for its key and 10 columns; nothing is
	 * parsed until getOptions, so stored text that is not a number still appears here unchanged.
	 */
	private final JTextField max_epoch = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutMaxEpochKey), 10);
	private final JTextField refine_epoch = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutRefineEpochKey), 10);
	private final JTextField max_radius = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutMaxRadiusKey), 10);
	private final JTextField min_radius = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutMinRadiusKey), 10);
	private final JTextField interval = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutIntervalKey), 10);
	private final JTextField cooling = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutCoolingFactorKey), 10);
	private final JTextField max_adaption = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutMaxAdaptionKey), 10);
	private final JTextField min_adaption = new JTextField(Preference
			.getPreference(ISOMLayout.ISOMLayoutMinAdaptionKey), 10);

	public ISOMLayoutOptionsPanel() {

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// Every row is a horizontal box with left alignment, because BoxLayout lines children up
		// by alignmentX and mixed values would shift rows against each other.
		Box box = Box.createHorizontalBox();

		box
				.setBorder(BorderFactory
						.createTitledBorder("Desirable length of a transition is proportional to"));
		box.setAlignmentX(Component.LEFT_ALIGNMENT);

		box.add(window);
		box.add(state);
		// The group makes the buttons mutually exclusive; without it both could be ticked, and
		// getOptions would still only report window.
		ButtonGroup bg = new ButtonGroup();
		bg.add(window);
		bg.add(state);

		// Any stored value other than true selects state.
		if (Preference
				.getPreferenceAsBoolean(ISOMLayout.ISOMLayoutLengthWithRespectToWindowKey)) {
			window.setSelected(true);
		} else {
			state.setSelected(true);
		}

		// Glue after the buttons pushes them to the left edge of the titled row.
		box.add(Box.createHorizontalGlue());
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Maximal epochs (integer):"));
		box.add(Box.createHorizontalGlue());
		// Each numeric row repeats this pattern of label, glue, then a field capped at width by
		// height, so the glue takes the spare room and the field sits at the right edge instead of
		// stretching.
		max_epoch.setMaximumSize(new Dimension(width, height));
		box.add(max_epoch);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Refine epochs (integer):"));
		box.add(Box.createHorizontalGlue());
		refine_epoch.setMaximumSize(new Dimension(width, height));
		box.add(refine_epoch);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Maximal radius (integer):"));
		box.add(Box.createHorizontalGlue());
		max_radius.setMaximumSize(new Dimension(width, height));
		box.add(max_radius);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Minimal radius (integer):"));
		box.add(Box.createHorizontalGlue());
		min_radius.setMaximumSize(new Dimension(width, height));
		box.add(min_radius);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Narrowing interval (integer):"));
		box.add(Box.createHorizontalGlue());
		interval.setMaximumSize(new Dimension(width, height));
		box.add(interval);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Cooling factor (double):"));
		box.add(Box.createHorizontalGlue());
		cooling.setMaximumSize(new Dimension(width, height));
		box.add(cooling);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Maximal adaption (double):"));
		box.add(Box.createHorizontalGlue());
		max_adaption.setMaximumSize(new Dimension(width, height));
		box.add(max_adaption);
		add(box);
		add(Box.createVerticalStrut(padding));

		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Minimal adaption (double):"));
		box.add(Box.createHorizontalGlue());
		min_adaption.setMaximumSize(new Dimension(width, height));
		box.add(min_adaption);
		add(box);
		add(Box.createVerticalStrut(padding));

		// The final vertical glue takes any extra height, so the rows stay packed at the top when
		// the panel is taller than needed.
		add(Box.createVerticalGlue());

	}

	/**
	 * Builds a new Properties on each call, so later edits to the widgets do not change an object
	 * already returned.
	 */
	@Override
	public Properties getOptions() {

		Properties options = new Properties();

		// The radio choice is stored as one boolean: true for window, false for state.
		options.setProperty(
				ISOMLayout.ISOMLayoutLengthWithRespectToWindowKey, window
						.isSelected());

		// Integer fields: text such as "12.5", " 40" with a space, an empty field or a value past
		// the int range makes Integer.valueOf throw, and the empty catch leaves that key out of
		// the result without any message.
		try {
			Integer i = Integer.valueOf(max_epoch.getText());
			options.setProperty(ISOMLayout.ISOMLayoutMaxEpochKey, i.intValue());
		} catch (NumberFormatException e) {
		}

		try {
			Integer i = Integer.valueOf(refine_epoch.getText());
			options.setProperty(ISOMLayout.ISOMLayoutRefineEpochKey, i.intValue());
		} catch (NumberFormatException e) {
		}

		try {
			Integer i = Integer.valueOf(max_radius.getText());
			options.setProperty(ISOMLayout.ISOMLayoutMaxRadiusKey, i.intValue());
		} catch (NumberFormatException e) {
		}

		try {
			Integer i = Integer.valueOf(min_radius.getText());
			options.setProperty(ISOMLayout.ISOMLayoutMinRadiusKey, i.intValue());
		} catch (NumberFormatException e) {
		}

		try {
			Integer i = Integer.valueOf(interval.getText());
			options.setProperty(ISOMLayout.ISOMLayoutIntervalKey, i.intValue());
		} catch (NumberFormatException e) {
		}

		// Double fields are more lenient: Double.valueOf trims surrounding whitespace and accepts
		// forms like "1e-3", "NaN" or "Infinity", and the result is unboxed into a double before
		// it is stored.
		try {
			double i = Double.valueOf(cooling.getText());
			options.setProperty(ISOMLayout.ISOMLayoutCoolingFactorKey, i);
		} catch (NumberFormatException e) {
		}

		try {
			double i = Double.valueOf(max_adaption.getText());
			options.setProperty(ISOMLayout.ISOMLayoutMaxAdaptionKey, i);
		} catch (NumberFormatException e) {
		}

		try {
			double i = Double.valueOf(min_adaption.getText());
			options.setProperty(ISOMLayout.ISOMLayoutMinAdaptionKey, i);
		} catch (NumberFormatException e) {
		}

		return options;
	}

	/**
	 * Restores the default for every key into its widget; only the widgets change, and a later
	 * getOptions call reports those defaults wherever they parse.
	 */
	@Override
	public void reset() {

		// Uses the default value, not the stored preference, to choose between the two buttons.
		if (Preference
				.getDefaultAsBoolean(ISOMLayout.ISOMLayoutLengthWithRespectToWindowKey)) {
			window.setSelected(true);
		} else {
			state.setSelected(true);
		}

		max_epoch.setText(Preference
				.getDefault(ISOMLayout.ISOMLayoutMaxEpochKey));
		refine_epoch.setText(Preference
				.getDefault(ISOMLayout.ISOMLayoutRefineEpochKey));
		max_radius.setText(Preference
				.getDefault(ISOMLayout.ISOMLayoutMaxRadiusKey));
		min_radius.setText(Preference
				.getDefault(ISOMLayout.ISOMLayoutMinRadiusKey));
		interval
				.setText(Preference.getDefault(ISOMLayout.ISOMLayoutIntervalKey));
		cooling.setText(Preference
				.getDefault(ISOMLayout.ISOMLayoutCoolingFactorKey));
		max_adaption.setText(Preference
				.getDefault(ISOMLayout.ISOMLayoutMaxAdaptionKey));
		min_adaption.setText(Preference
				.getDefault(ISOMLayout.ISOMLayoutMinAdaptionKey));

	}

}
