/*
 * Lets the user choose one of two SemanticDeterminism algorithms in a combo box that starts at the
 * saved preference. getOptions returns the choice under O_ALGORITHM, and reset selects the
 * default.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.SemanticDeterminism;

public class SemanticDeterminismOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID = 4829629785074139137L;
	private final JComboBox<String> alg_box;

	public SemanticDeterminismOptionsPanel() {
		alg_box = new JComboBox<String>(new String[] { SemanticDeterminism.ALGORITHM_LANDWEBER,
				SemanticDeterminism.ALGORITHM_BK09 });

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(alg_box);

		alg_box.setRenderer(new ListCellRenderer<String>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends String> list, String value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel label = new JLabel();
				// Labels are chosen by reference comparison with the two constants, so any other
				// string object shows Unknown; selection and focus are not drawn.
				if (value == SemanticDeterminism.ALGORITHM_LANDWEBER) {
					label.setText("By Landweber (through DMW)");
				} else if (value == SemanticDeterminism.ALGORITHM_BK09) {
					label.setText("By BK09 (through DCW)");
				} else {
					label.setText("Unknown");
				}
				return label;
			}
		});
		// A non-editable combo box ignores a value that is not in its list, so the first algorithm
		// then stays selected.
		alg_box.setSelectedItem(Preference.getPreference(SemanticDeterminism.O_ALGORITHM));

		// The glue takes the spare height so the combo box stays at the top.
		add(Box.createVerticalGlue());

		setBorder(createBorder());

	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		options.setProperty(SemanticDeterminism.O_ALGORITHM, alg_box.getSelectedItem().toString());
		return options;
	}

	@Override
	public void reset() {
		alg_box.setSelectedItem(Preference.getDefault(SemanticDeterminism.O_ALGORITHM));
	}

}
