/*
 * Preference page for the default layout algorithm and for the largest state count that automatic
 * layout handles. The combo box lists the layouts from LayoutRepository and starts on the one
 * matching the stored LayoutAlgorithm preference. getOptions writes the chosen layout's canonical
 * class name and the parsed bound back as properties. reset reloads the default for both.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRenderer;
import org.pelrenex.goal.core.layout.LayoutRepository;

public class LayoutOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID = 9198933197022040808L;

	private JComboBox<Layout> layout_box = new JComboBox<Layout>(
			LayoutRepository.getLayouts());
	private JTextField layout_bounds_field = new JTextField(String
			.valueOf(Preference.getLayoutBounds()), 10);

	public LayoutOptionsPanel() {
		this.setName("Layout");
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		JLabel label = new JLabel("Default Layout Algorithm:");
		label.setAlignmentX(Component.LEFT_ALIGNMENT);

		layout_box.setSelectedItem(LayoutRepository.getLayout(Preference
				.getPreference("LayoutAlgorithm")));
		// BoxLayout stretches a component up to its maximum size, so capping it keeps the combo
		// box from filling the page width.
		layout_box.setMaximumSize(new Dimension(width, height));
		layout_box.setAlignmentX(Component.LEFT_ALIGNMENT);
		layout_box.setRenderer(new LayoutRenderer());

		this.add(label);
		this.add(layout_box);
		// Vertical gap between the algorithm chooser and the bound row below.
		this.add(Box.createVerticalStrut(padding));

		Box box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Maximal state size for automatic layout"));
		// Glue pushes the text field to the right end of the row, away from its label.
		box.add(Box.createHorizontalGlue());
		layout_bounds_field.setMaximumSize(new Dimension(width, height));
		box.add(layout_bounds_field);
		this.add(box);

		this.add(Box.createVerticalGlue());
	}

	public Properties getOptions() {
		Properties options = new Properties();
		options.setProperty("LayoutAlgorithm", layout_box
				.getSelectedItem().getClass().getCanonicalName());
		try {
			// Text that is not an integer, such as "12a", throws here and LayoutBounds is left
			// out, so only LayoutAlgorithm is returned. Text such as "300" is stored as the int
			// 300.
			Integer i = Integer.valueOf(layout_bounds_field.getText());
			options.setProperty("LayoutBounds", i.intValue());
		} catch (NumberFormatException e) {
		}
		return options;
	}

	public void reset() {
		layout_box.setSelectedItem(LayoutRepository.getLayout(Preference
				.getDefault("LayoutAlgorithm")));
		// The default bound is shown as text and is parsed again only when getOptions runs.
		layout_bounds_field.setText(Preference
				.getDefault("LayoutBounds"));
	}
}
