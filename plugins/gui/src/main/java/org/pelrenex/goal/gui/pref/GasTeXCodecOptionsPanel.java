/*
 * Builds the GasTeX export options page: checkboxes and text fields filled from the saved
 * preferences, header and footer text areas, and a note on the $N property syntax for custom
 * strings. Each of the two "custom" checkboxes controls whether its text field can be edited, both
 * at construction and on every toggle through itemStateChanged. getOptions writes each control's
 * value under its GasTeXCodec key, and writes a custom string only when its checkbox is on. reset
 * restores every control to its default.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.io.GasTeXCodec;

public class GasTeXCodecOptionsPanel extends OptionsPanel<Properties> implements
		ItemListener {

	private static final long serialVersionUID = 1217036496673176553L;

	private final JCheckBox label_as_name;
	private final JCheckBox custom_state_name;
	private final JTextField state_name;
	private final JCheckBox custom_transition_label;
	private final JTextField transition_label;
	private final JCheckBox replace_true;
	private final JCheckBox replace_negation;
	private final JCheckBox stack;

	private final JCheckBox enable_header_footer;
	private final JTextArea header;
	private final JTextArea footer;

	public GasTeXCodecOptionsPanel() {
		label_as_name = new JCheckBox(
				"Use labels as state names for label-on-state automata",
				Preference
						.getPreferenceAsBoolean(GasTeXCodec.O_LABEL_AS_NAME));

		custom_state_name = new JCheckBox("Use a custom string for the state names",
				Preference.getPreferenceAsBoolean(GasTeXCodec.O_CUSTOM_STATE_NAME));
		// The text fields are 20 columns wide.
		state_name = new JTextField(Preference.getPreference(GasTeXCodec.O_STATE_NAME), 20);
		
		custom_transition_label = new JCheckBox("Use a custom string for the transition labels", 
				Preference.getPreferenceAsBoolean(GasTeXCodec.O_CUSTOM_TRANSITION_LABEL));
		transition_label = new JTextField(Preference.getPreference(GasTeXCodec.O_TRANSITION_LABEL), 20);
		
		replace_true = new JCheckBox("Replace the True label with \\mathit{True}",
				Preference.getPreferenceAsBoolean(GasTeXCodec.O_REPLACE_TRUE));
		replace_negation = new JCheckBox("Replace the negation symbol ~ with \\neg",
				Preference.getPreferenceAsBoolean(GasTeXCodec.O_REPLACE_NEGATION));
		stack = new JCheckBox("Stack transition labels",
				Preference.getPreferenceAsBoolean(GasTeXCodec.O_STACK_TRANSITION_LABELS));

		enable_header_footer = new JCheckBox("Enable header and footer",
				Preference.getPreferenceAsBoolean(GasTeXCodec.O_ENABLE_HEADER_FOOTER));
		// Header area: 10 rows; footer area: 5 rows; both 10 columns wide as their preferred size.
		header = new JTextArea(Preference.getPreference(GasTeXCodec.O_HEADER), 10, 10);
		footer = new JTextArea(Preference.getPreference(GasTeXCodec.O_FOOTER), 5, 10);

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		add(label_as_name);

		// The listener handles later toggles. The setEditable call below sets the starting state,
		// because selecting the box in its constructor fires no event to this panel.
		custom_state_name.addItemListener(this);
		add(custom_state_name);
		Box box = Box.createHorizontalBox();
		// Aligns the row to the left edge of the vertical layout.
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Custom string for state names"));
		box.add(Box.createHorizontalGlue());
		box.add(state_name);
		// Caps the field at width by height, so BoxLayout does not stretch it across the row.
		state_name.setMaximumSize(new Dimension(width, height));
		state_name.setEditable(custom_state_name.isSelected());
		add(box);
		
		custom_transition_label.addItemListener(this);
		add(custom_transition_label);
		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Custom string for transition labels"));
		box.add(Box.createHorizontalGlue());
		box.add(transition_label);
		transition_label.setMaximumSize(new Dimension(width, height));
		transition_label.setEditable(custom_transition_label.isSelected());
		add(box);

		add(replace_true);
		add(replace_negation);
		add(stack);

		add(Box.createVerticalStrut(padding));

		add(enable_header_footer);

		add(Box.createVerticalStrut(padding));

		// The titled border labels each text area in place of a separate JLabel.
		header.setBorder(BorderFactory.createTitledBorder("Header"));
		header.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(header);

		add(Box.createVerticalStrut(padding));

		footer.setBorder(BorderFactory.createTitledBorder("Footer"));
		footer.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(footer);
		
		add(Box.createVerticalStrut(padding));
		add(new JLabel("Note:"));
		// The note explains the $N property syntax of the custom strings to the user; the
		// expansion itself is done by GasTeXCodec, not by this panel.
		add(new JLabel("<html>" +
				"The string for custom state names or transition labels can contain properties denoted by<br/>" +
				"$N where N is the name of a property. For example, $INITIAL is the initial prefix of state<br/>" +
				"names, $ID is the state/transition ID, and $Label is the state/transition label. The dollar<br/>" +
				"sign $ can be escaped by \\$. As an example, \"\\$$INITIAL_{$ID}\\$\" will be output as<br/>" +
				"the initial state prefix followed by the subscript ID in LaTeX math mode.</html>"));
			
		add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		options.setProperty(GasTeXCodec.O_LABEL_AS_NAME,
				label_as_name.isSelected());
		options.setProperty(GasTeXCodec.O_CUSTOM_STATE_NAME, custom_state_name.isSelected());
		// The state name is written only when the custom option is on; otherwise O_STATE_NAME is
		// left out of the result and any text in the field is dropped.
		if (custom_state_name.isSelected()) {
			options.setProperty(GasTeXCodec.O_STATE_NAME, state_name.getText());
		}
		options.setProperty(GasTeXCodec.O_CUSTOM_TRANSITION_LABEL, custom_transition_label.isSelected());
		// Same rule as for state names: the transition label is written only when its checkbox is
		// on.
		if (custom_transition_label.isSelected()) {
			options.setProperty(GasTeXCodec.O_TRANSITION_LABEL, transition_label.getText());
		}
		options.setProperty(GasTeXCodec.O_REPLACE_TRUE, replace_true.isSelected());
		options.setProperty(GasTeXCodec.O_REPLACE_NEGATION, replace_negation.isSelected());
		options.setProperty(GasTeXCodec.O_STACK_TRANSITION_LABELS, stack.isSelected());
		
		options.setProperty(GasTeXCodec.O_ENABLE_HEADER_FOOTER, enable_header_footer.isSelected());
		// Header and footer are always written, whatever the enable flag says.
		options.setProperty(GasTeXCodec.O_HEADER, header.getText());
		options.setProperty(GasTeXCodec.O_FOOTER, footer.getText());
		
		return options;
	}

	@Override
	public void reset() {
		// Defaults, not saved preferences. setSelected fires an item event whenever the state
		// changes, so the text fields' editability follows the restored checkboxes.
		label_as_name.setSelected(Preference.getDefaultAsBoolean(GasTeXCodec.O_LABEL_AS_NAME));
		custom_state_name.setSelected(Preference.getDefaultAsBoolean(GasTeXCodec.O_CUSTOM_STATE_NAME));
		state_name.setText(Preference.getDefault(GasTeXCodec.O_STATE_NAME));
		custom_transition_label.setSelected(Preference.getDefaultAsBoolean(GasTeXCodec.O_CUSTOM_TRANSITION_LABEL));
		transition_label.setText(Preference.getDefault(GasTeXCodec.O_TRANSITION_LABEL));
		replace_true.setSelected(Preference.getDefaultAsBoolean(GasTeXCodec.O_REPLACE_TRUE));
		replace_negation.setSelected(Preference.getDefaultAsBoolean(GasTeXCodec.O_REPLACE_NEGATION));
		stack.setSelected(Preference.getDefaultAsBoolean(GasTeXCodec.O_STACK_TRANSITION_LABELS));
		enable_header_footer.setSelected(Preference.getDefaultAsBoolean(GasTeXCodec.O_ENABLE_HEADER_FOOTER));
		header.setText(Preference.getDefault(GasTeXCodec.O_HEADER));
		footer.setText(Preference.getDefault(GasTeXCodec.O_FOOTER));
	}

	/**
	 * Only the two custom checkboxes register this listener. Turning one off only stops editing
	 * and keeps the field's text, which getOptions then leaves out.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		ItemSelectable src = e.getItemSelectable();
		
		if (src == custom_state_name) {
			state_name.setEditable(custom_state_name.isSelected());
		} else if (src == custom_transition_label) {
			transition_label.setEditable(custom_transition_label.isSelected());
		}
	}
}
