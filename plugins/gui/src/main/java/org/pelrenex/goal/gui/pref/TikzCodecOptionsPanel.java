/*
 * Builds a Swing preference panel for TikZ export options: checkboxes, two text fields, two combo
 * boxes drawn with image icons, and header/footer text areas. Each control starts from the stored
 * preference under its TikzCodec key. getOptions copies the current control values into a new
 * Properties under the same keys, and reset loads each key's default back into the controls. The
 * panel listens to its two "custom string" checkboxes so that each matching text field is editable
 * only while its box is ticked. The two inner renderers show each enum constant by its style name
 * plus an icon.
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
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.io.TikzArrowTip;
import org.pelrenex.goal.core.io.TikzCodec;
import org.pelrenex.goal.core.io.TikzThickness;
import org.pelrenex.goal.gui.UIPlugin;

public class TikzCodecOptionsPanel extends OptionsPanel<org.pelrenex.goal.core.Properties> implements ItemListener {
	
	private static final long serialVersionUID = 6294543512131641553L;

	/**
	 * Each control below takes its starting value from the stored preference for one TikzCodec
	 * key, and getOptions and reset use the same key, so a new option has to be added in all three
	 * places.
	 */
	private final JCheckBox label_as_name = new JCheckBox(
			"Use labels as state names for label-on-state automata",
			Preference.getPreferenceAsBoolean(TikzCodec.O_LABEL_AS_NAME));
	
	private final JCheckBox custom_state_name = new JCheckBox(
			"Use a custom string for the state names",
			Preference.getPreferenceAsBoolean(TikzCodec.O_CUSTOM_STATE_NAME));
	
	private final JTextField state_name = new JTextField(
			Preference.getPreference(TikzCodec.O_STATE_NAME), 20);
	
	private final JCheckBox custom_transition_label = new JCheckBox(
			"Use a custom string for the transition labels",
			Preference.getPreferenceAsBoolean(TikzCodec.O_CUSTOM_TRANSITION_LABEL));
	
	private final JTextField transition_label = new JTextField(
			Preference.getPreference(TikzCodec.O_TRANSITION_LABEL), 20);

	private final JCheckBox replace_true = new JCheckBox(
			"Replace the True label with \\mathit{True}",
			Preference.getPreferenceAsBoolean(TikzCodec.O_REPLACE_TRUE));

	private final JCheckBox replace_negation = new JCheckBox(
			"Replace the negation symbol ~ with \\neg",
			Preference.getPreferenceAsBoolean(TikzCodec.O_REPLACE_NEGATION));

	private final JCheckBox stack = new JCheckBox("Stack transition labels",
			Preference.getPreferenceAsBoolean(TikzCodec.O_STACK_TRANSITION_LABELS));
	
	/**
	 * Both combo boxes list every constant of their enum in declaration order. Their starting
	 * selection is set in the constructor from the upper-cased preference.
	 */
	private final JComboBox<TikzArrowTip> tips = new JComboBox<>(TikzArrowTip.values());
	
	private final JComboBox<TikzThickness> thickness = new JComboBox<>(TikzThickness.values());
	
	private final JCheckBox enable_header_footer = new JCheckBox("Enable header and footer", 
			Preference.getPreferenceAsBoolean(TikzCodec.O_ENABLE_HEADER_FOOTER));
	
	/**
	 * The header area is created 10 rows high and the footer 5, both 10 columns wide, and both
	 * start with the stored text.
	 */
	private final JTextArea header = new JTextArea(
			Preference.getPreference(TikzCodec.O_HEADER), 10, 10);
	
	private final JTextArea footer = new JTextArea(
			Preference.getPreference(TikzCodec.O_FOOTER), 5, 10);
	
	/**
	 * Combo-box renderer that replaces the default text of a TikzArrowTip with its style name and
	 * adds a picture of the tip when one is mapped.
	 */
	class TikzArrowTipsRenderer extends DefaultListCellRenderer {
		
		private static final long serialVersionUID = -35764113743080767L;

		/**
		 * Maps each listed constant to an image path under Tikz/ and loads it through UIPlugin. A
		 * constant with no case keeps path null, so the method returns null rather than an icon.
		 */
		private Icon getIcon(TikzArrowTip tip) {
			Icon icon = null;
			String path = null;
			switch(tip) {
			case ANGLE45: path = "Tikz/arrows_angle_45.png"; break;
			case ANGLE60: path = "Tikz/arrows_angle_60.png"; break;
			case ANGLE90: path = "Tikz/arrows_angle_90.png"; break;
			case LATEX: path = "Tikz/arrows_latex.png"; break;
			case LATEX_PRIME: path = "Tikz/arrows_latex_prime.png"; break;
			case OPEN_TRIANGLE45: path = "Tikz/arrows_open_triangle_45.png"; break;
			case OPEN_TRIANGLE60: path = "Tikz/arrows_open_triangle_60.png"; break;
			case OPEN_TRIANGLE90: path = "Tikz/arrows_open_triangle_90.png"; break;
			case STEALTH: path = "Tikz/arrows_stealth.png"; break;
			case STEALTH_PRIME: path = "Tikz/arrows_stealth_prime.png"; break;
			case TO: path = "Tikz/arrows_to.png"; break;
			case TRIANGLE45: path = "Tikz/arrows_triangle_45.png"; break;
			case TRIANGLE60: path = "Tikz/arrows_triangle_60.png"; break;
			case TRIANGLE90: path = "Tikz/arrows_triangle_90.png"; break;
			default: break;
			}
			if (path != null) {
				icon = UIPlugin.getImageIcon(path);
			}
			return icon;
		}
		
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// The superclass sets colours, font and selection highlight for the cell. Only the
			// text and icon are changed afterwards, so a selected row still looks selected.
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Values that are not TikzArrowTip, such as a null selection, keep the plain rendering
			// from the superclass.
			if (comp instanceof JLabel && value instanceof TikzArrowTip) {
				JLabel label = (JLabel) comp;
				TikzArrowTip tip = (TikzArrowTip) value;
				label.setText(tip.getStyleName());
				Icon icon = getIcon(tip);
				// DefaultListCellRenderer clears the icon for values that are not icons, so a
				// constant without an image is shown as text only.
				if (icon != null) {
					label.setIcon(icon);
				}
			}
			return comp;
		}
	}
	
	/**
	 * Same pattern as the arrow-tip renderer, but for line thickness values and their images.
	 */
	class TikzThicknessRenderer extends DefaultListCellRenderer {
		
		private static final long serialVersionUID = 1528211327946749182L;

		private Icon getIcon(TikzThickness thickness) {
			Icon icon = null;
			String path = null;
			switch(thickness) {
			case ULTRA_THIN: path = "Tikz/thickness_ultra_thin.png"; break;
			case VERY_THIN: path = "Tikz/thickness_very_thin.png"; break;
			case THIN: path = "Tikz/thickness_thin.png"; break;
			case SEMITHICK: path = "Tikz/thickness_semithick.png"; break;
			case THICK: path = "Tikz/thickness_thick.png"; break;
			case VERY_THICK: path = "Tikz/thickness_very_thick.png"; break;
			case ULTRA_THICK: path = "Tikz/thickness_ultra_thick.png"; break;
			default: break;
			}
			if (path != null) {
				icon = UIPlugin.getImageIcon(path);
			}
			return icon;
		}
		
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (comp instanceof JLabel && value instanceof TikzThickness) {
				JLabel label = (JLabel) comp;
				TikzThickness thickness = (TikzThickness) value;
				label.setText(thickness.getStyleName());
				Icon icon = getIcon(thickness);
				if (icon != null) {
					label.setIcon(icon);
				}
			}
			return comp;
		}
	}

	/**
	 * Components are stacked top to bottom in the order they are added. Each horizontal row is
	 * given x-alignment 0 so BoxLayout lines up its left edge with the checkboxes.
	 */
	public TikzCodecOptionsPanel() { 
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		add(label_as_name);
		
		// Registering the listener makes ticking or unticking the box toggle whether the
		// state-name field is editable.
		custom_state_name.addItemListener(this);
		add(custom_state_name);
		
		Box box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Custom string for state names"));
		// The glue takes the free width, which pushes the field to the right end of the row.
		box.add(Box.createHorizontalGlue());
		box.add(state_name);
		// Capping the maximum size stops BoxLayout from stretching the field to the full row width
		// and height.
		state_name.setMaximumSize(new Dimension(width, height));
		// The listener only reacts to later changes, so the starting editable state is copied from
		// the checkbox here.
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
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Arrow tips"));
		box.add(Box.createHorizontalGlue());
		tips.setMaximumSize(new Dimension(width, height));
		tips.setRenderer(new TikzArrowTipsRenderer());
		// The stored string is upper-cased and matched by constant name. For example, "stealth"
		// becomes "STEALTH". A value that names no constant makes valueOf throw
		// IllegalArgumentException and stops the panel from being built.
		tips.setSelectedItem(TikzArrowTip.valueOf(
				Preference.getPreference(TikzCodec.O_ARROW_TIPS).toUpperCase()));
		box.add(tips);
		add(box);
		
		add(Box.createVerticalStrut(padding));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Line thickness"));
		box.add(Box.createHorizontalGlue());
		thickness.setMaximumSize(new Dimension(width, height));
		thickness.setRenderer(new TikzThicknessRenderer());
		thickness.setSelectedItem(TikzThickness.valueOf(
				Preference.getPreference(TikzCodec.O_THICKNESS).toUpperCase()));
		box.add(thickness);
		add(box);
		
		add(Box.createVerticalStrut(padding));
		
		add(enable_header_footer);

		add(Box.createVerticalStrut(padding));
		
		header.setBorder(BorderFactory.createTitledBorder("Header"));
		header.setAlignmentX(0.0f);
		add(header);
		
		add(Box.createVerticalStrut(padding));
		
		footer.setBorder(BorderFactory.createTitledBorder("Footer"));
		footer.setAlignmentX(0.0f);
		add(footer);
		
		add(Box.createVerticalStrut(padding));
		
		add(new JLabel("Note:"));
		add(new JLabel("<html>The string for custom state names or transition labels can contain properties denoted by"
				+ "<br/>$N where N is the name of a property. For example, $INITIAL is the initial prefix of state"
				+ "<br/>names, $ID is the state/transition ID, and $Label is the state/transition label. The dollar"
				+ "<br/>sign $ can be escaped by \\$. As an example, \"\\$$INITIAL_{$ID}\\$\" will be output as"
				+ "<br/>the initial state prefix followed by the subscript ID in LaTeX math mode.</html>"));
		
		// The vertical glue absorbs any extra height so the rows stay packed at the top.
		add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		// Builds a fresh Properties on each call, so the result reflects the controls at that
		// moment and nothing else.
		Properties options = new Properties();
		options.setProperty(TikzCodec.O_LABEL_AS_NAME, label_as_name.isSelected());
		options.setProperty(TikzCodec.O_CUSTOM_STATE_NAME, custom_state_name.isSelected());
		// The custom string is written only while its checkbox is ticked. Otherwise the key is
		// absent from the result, not set to an empty value.
		if (custom_state_name.isSelected()) {
			options.setProperty(TikzCodec.O_STATE_NAME, state_name.getText());
		}
		options.setProperty(TikzCodec.O_CUSTOM_TRANSITION_LABEL, custom_transition_label.isSelected());
		if (custom_transition_label.isSelected()) {
			options.setProperty(TikzCodec.O_TRANSITION_LABEL, transition_label.getText());
		}
		options.setProperty(TikzCodec.O_REPLACE_TRUE, replace_true.isSelected());
		options.setProperty(TikzCodec.O_REPLACE_NEGATION, replace_negation.isSelected());
		options.setProperty(TikzCodec.O_STACK_TRANSITION_LABELS, stack.isSelected());
		// The selected constant is stored through toString. The constructor and reset read it back
		// with an upper-cased valueOf.
		options.setProperty(TikzCodec.O_ARROW_TIPS, tips.getSelectedItem().toString());
		options.setProperty(TikzCodec.O_THICKNESS, thickness.getSelectedItem().toString());
		options.setProperty(TikzCodec.O_ENABLE_HEADER_FOOTER, enable_header_footer.isSelected());
		// The header and footer texts are stored whether or not the enable checkbox is ticked.
		options.setProperty(TikzCodec.O_HEADER, header.getText());
		options.setProperty(TikzCodec.O_FOOTER, footer.getText());
		return options;
	}

	@Override
	public void reset() {
		// Loads default values instead of stored preferences. A setSelected that changes a
		// custom-string checkbox fires itemStateChanged, so the text fields' editable state
		// follows the defaults.
		label_as_name.setSelected(Preference.getDefaultAsBoolean(TikzCodec.O_LABEL_AS_NAME));
		custom_state_name.setSelected(Preference.getDefaultAsBoolean(TikzCodec.O_CUSTOM_STATE_NAME));
		state_name.setText(Preference.getDefault(TikzCodec.O_STATE_NAME));
		custom_transition_label.setSelected(Preference.getDefaultAsBoolean(TikzCodec.O_CUSTOM_TRANSITION_LABEL));
		transition_label.setText(Preference.getDefault(TikzCodec.O_TRANSITION_LABEL));
		replace_true.setSelected(Preference.getDefaultAsBoolean(TikzCodec.O_REPLACE_TRUE));
		replace_negation.setSelected(Preference.getDefaultAsBoolean(TikzCodec.O_REPLACE_NEGATION));
		stack.setSelected(Preference.getDefaultAsBoolean(TikzCodec.O_STACK_TRANSITION_LABELS));
		// The same upper-case lookup as in the constructor, so the default must also name an enum
		// constant.
		tips.setSelectedItem(TikzArrowTip.valueOf(
				Preference.getDefault(TikzCodec.O_ARROW_TIPS).toUpperCase()));
		thickness.setSelectedItem(TikzThickness.valueOf(
				Preference.getDefault(TikzCodec.O_THICKNESS).toUpperCase()));
		enable_header_footer.setSelected(
				Preference.getDefaultAsBoolean(TikzCodec.O_ENABLE_HEADER_FOOTER));
		header.setText(Preference.getDefault(TikzCodec.O_HEADER));
		footer.setText(Preference.getDefault(TikzCodec.O_FOOTER));
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The listener receives both SELECTED and DESELECTED events. It reads the checkbox's
		// current state rather than the event type, so one call handles both directions.
		ItemSelectable src = e.getItemSelectable();
		if (src == custom_state_name) {
			state_name.setEditable(custom_state_name.isSelected());
		} else if (src == custom_transition_label) {
			transition_label.setEditable(custom_transition_label.isSelected());
		}
	}
}
