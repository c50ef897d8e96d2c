/*
 * Swing form with one text field for the minimal gap between states used by
 * ImprovedPushForceScanAlgorithm, preloaded from the stored preference for its key. getOptions
 * parses that text into a fresh Properties, and reset puts the default text back.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.ImprovedPushForceScanAlgorithm;

public class ImprovedForceScanAlgorithmOptionsPanel extends
		OptionsPanel<Properties> {

	private static final long serialVersionUID = -863932889588306506L;

	private final JTextField gap = new JTextField(Preference
			.getPreference(ImprovedPushForceScanAlgorithm.IPFSAGapKey), 10);

	public ImprovedForceScanAlgorithmOptionsPanel() {

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		Box box = Box.createHorizontalBox();

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Minimal gap between two states"));
		box.add(Box.createHorizontalGlue());
		// Capping the field's size keeps BoxLayout from stretching it across the row, so the glue
		// before it pushes it to the right edge.
		gap.setMaximumSize(new Dimension(width, height));
		box.add(gap);
		add(box);
		add(Box.createVerticalStrut(padding));
		add(Box.createVerticalGlue());

	}

	@Override
	public Properties getOptions() {

		Properties options = new Properties();

		try {
			Double d = Double.parseDouble(gap.getText());
			// Unparseable text leaves the key out; otherwise the sign is dropped, so "-4" is
			// stored as 4.0 and the gap is never negative.
			d = Math.abs(d.doubleValue());
			options.setProperty(ImprovedPushForceScanAlgorithm.IPFSAGapKey, d.doubleValue());
		} catch (NumberFormatException e) {
		}

		return options;
	}

	@Override
	public void reset() {
		gap
				.setText(Preference
						.getDefault(ImprovedPushForceScanAlgorithm.IPFSAGapKey));
	}

}
