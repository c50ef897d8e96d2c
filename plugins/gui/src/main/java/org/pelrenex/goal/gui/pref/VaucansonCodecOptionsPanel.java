/*
 * Builds a preferences panel for the Vaucanson codec. Every widget starts from the current stored
 * preference, and the constructor stacks them vertically above a help note on the custom-string
 * syntax. The panel listens to its own two "custom" checkboxes, so each matching text field is
 * editable only while its box is ticked. getOptions copies the widget states into a new Properties
 * keyed by VaucansonCodec's option names, and reset restores the default for every option.
 */
package org.pelrenex.goal.gui.pref;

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
import org.pelrenex.goal.core.io.VaucansonCodec;

/**
 * The panel is registered as a listener only on custom_state_name and custom_transition_label, so
 * itemStateChanged receives events from those two boxes alone.
 */
public class VaucansonCodecOptionsPanel extends OptionsPanel<Properties> implements ItemListener {
	private static final long serialVersionUID = 8846383375775793684L;
	private final JCheckBox label_as_name = new JCheckBox("Use labels as state names for label-on-state automata", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_LABEL_AS_NAME));
	private final JCheckBox custom_state_name = new JCheckBox("Use a custom string for the state names", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_CUSTOM_STATE_NAME));
	/**
	 * This field is editable only while custom_state_name is selected, and getOptions includes its
	 * text only in that case.
	 */
	private final JTextField state_name = new JTextField(
			Preference.getPreference(VaucansonCodec.O_STATE_NAME), 20);
	private final JCheckBox custom_transition_label = new JCheckBox("Use a custom string for the transition labels", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_CUSTOM_TRANSITION_LABEL));
	/**
	 * Coupled to custom_transition_label in the same way that state_name is coupled to
	 * custom_state_name.
	 */
	private final JTextField transition_label = new JTextField(
			Preference.getPreference(VaucansonCodec.O_TRANSITION_LABEL), 20);
	private final JCheckBox replace_true = new JCheckBox("Replace the True label with \\mathit{True}", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_REPLACE_TRUE));
	private final JCheckBox replace_negation = new JCheckBox("Replace the negation symbol ~ with \\neg", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_REPLACE_NEGATION));
	private final JCheckBox stack = new JCheckBox("Stack transition labels", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_STACK_TRANSITION_LABELS));
	private final JCheckBox variable_state_size = new JCheckBox("Variable state size", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_VARIABLE_STATE_SIZE));
	private final JCheckBox enable_header_footer = new JCheckBox("Enable header and footer", 
			Preference.getPreferenceAsBoolean(VaucansonCodec.O_ENABLE_HEADER_FOOTER));
	private final JTextArea header = new JTextArea(
			Preference.getPreference(VaucansonCodec.O_HEADER), 10, 10);
	private final JTextArea footer = new JTextArea(
			Preference.getPreference(VaucansonCodec.O_FOOTER), 5, 10);
	
	public VaucansonCodecOptionsPanel(){
		this.setBorder(BorderFactory.createEmptyBorder(10,10,10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		add(label_as_name);
		// The checkbox's starting value comes from its constructor argument and fires no event.
		// The explicit setEditable call below is therefore what makes the field's initial
		// editability match the box.
		custom_state_name.addItemListener(this);
		add(custom_state_name);
		Box box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Custom string for state names"));
		box.add(Box.createHorizontalGlue());
		box.add(state_name);
		// Capping the maximum size stops BoxLayout from widening the field across the whole row,
		// and the glue before it pushes the field to the right.
		state_name.setMaximumSize(new Dimension(width, height));
		state_name.setEditable(custom_state_name.isSelected());
		add(box);
		
		custom_transition_label.addItemListener(this);
		add(custom_transition_label);
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Custom string for transition labels"));
		box.add(Box.createHorizontalGlue());
		box.add(transition_label);
		transition_label.setMaximumSize(new Dimension(width, height));
		transition_label.setEditable(custom_transition_label.isSelected());
		add(box);
		
		add(replace_true);
		add(replace_negation);
		add(stack);
		variable_state_size.setToolTipText("Adjust the state size automatically based on the state label.");
		add(variable_state_size);
		
		// Struts add padding gaps between the checkbox group, the header/footer toggle and the two
		// text areas.
		add(Box.createVerticalStrut(padding));
		add(enable_header_footer);
		add(Box.createVerticalStrut(padding));
		header.setBorder(BorderFactory.createTitledBorder("Header"));
		// Left alignment keeps the text area's edge in line with the left-aligned rows in the
		// vertical BoxLayout.
		header.setAlignmentX(0.0f);
		add(header);
		add(Box.createVerticalStrut(padding));
		footer.setBorder(BorderFactory.createTitledBorder("Footer"));
		footer.setAlignmentX(0.0f);
		add(footer);
		
		add(Box.createVerticalStrut(padding));
		add(new JLabel("Note:"));
		// The HTML wrapper lets the JLabel break the note at each <br/> tag. The doubled backslash
		// in the source displays as the single \$ escape the note describes.
		add(new JLabel("<html>" +
				"The string for custom state names or transition labels can contain properties denoted by<br/>" +
				"$N where N is the name of a property. For example, $INITIAL is the initial prefix of state<br/>" +
				"names, $ID is the state/transition ID, and $Label is the state/transition label. The dollar<br/>" +
				"sign $ can be escaped by \\$. As an example, \"$INITIAL_{$ID}\" will be output as<br/>"
				+ "the initial state prefix followed by the subscript ID." +
				"</html>"));
		
		add(Box.createVerticalGlue());
	}
	
	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		options.setProperty(VaucansonCodec.O_LABEL_AS_NAME, label_as_name.isSelected());
		options.setProperty(VaucansonCodec.O_CUSTOM_STATE_NAME, custom_state_name.isSelected());
		// When the checkbox is off, O_STATE_NAME is left out of the result rather than written
		// empty.
		if(custom_state_name.isSelected()){
			options.setProperty(VaucansonCodec.O_STATE_NAME, state_name.getText());
		}
		options.setProperty(VaucansonCodec.O_CUSTOM_TRANSITION_LABEL, custom_transition_label.isSelected());
		if(custom_transition_label.isSelected()){
			options.setProperty(VaucansonCodec.O_TRANSITION_LABEL, transition_label.getText());
		}
		options.setProperty(VaucansonCodec.O_REPLACE_TRUE, replace_true.isSelected());
		options.setProperty(VaucansonCodec.O_REPLACE_NEGATION, replace_negation.isSelected());
		options.setProperty(VaucansonCodec.O_STACK_TRANSITION_LABELS, stack.isSelected());
		options.setProperty(VaucansonCodec.O_VARIABLE_STATE_SIZE, variable_state_size.isSelected());
		options.setProperty(VaucansonCodec.O_ENABLE_HEADER_FOOTER, enable_header_footer.isSelected());
		// Header and footer text are exported whether or not enable_header_footer is ticked.
		options.setProperty(VaucansonCodec.O_HEADER, header.getText());
		options.setProperty(VaucansonCodec.O_FOOTER, footer.getText());
		return options;
	}

	@Override
	public void reset() {
		// Calling setSelected on a checkbox fires an ItemEvent when its state actually changes.
		// The two custom-string fields therefore regain the right editability through
		// itemStateChanged without extra calls here.
		label_as_name.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_LABEL_AS_NAME));
		custom_state_name.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_CUSTOM_STATE_NAME));
		state_name.setText(Preference.getDefault(VaucansonCodec.O_STATE_NAME));
		custom_transition_label.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_CUSTOM_TRANSITION_LABEL));
		transition_label.setText(Preference.getDefault(VaucansonCodec.O_TRANSITION_LABEL));
		replace_true.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_REPLACE_TRUE));
		replace_negation.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_REPLACE_NEGATION));
		stack.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_STACK_TRANSITION_LABELS));
		variable_state_size.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_VARIABLE_STATE_SIZE));
		enable_header_footer.setSelected(Preference.getDefaultAsBoolean(VaucansonCodec.O_ENABLE_HEADER_FOOTER));
		header.setText(Preference.getDefault(VaucansonCodec.O_HEADER));
		footer.setText(Preference.getDefault(VaucansonCodec.O_FOOTER));
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The source is compared by reference against the two registered checkboxes, and an event
		// from any other source is ignored. Both selection and deselection events arrive here, and
		// each branch reads the box's current isSelected value rather than the event's state
		// change.
		ItemSelectable src = e.getItemSelectable();
		if(src == custom_state_name){
			state_name.setEditable(custom_state_name.isSelected());
		}else if(src == custom_transition_label){
			transition_label.setEditable(custom_transition_label.isSelected());
		}
	}
}
