/*
 * Modal dialog that lets the user pick a named generator, fill in that generator's options panel
 * and create an object from it. Choosing a name in the combo box swaps the matching panel into the
 * centre area, creating it once and caching it by name so its values survive switching. OK merges
 * the panel's options into the generator and generates; validation or generation errors are shown
 * in a message box and the dialog stays open. When the window closes, the options of every cached
 * panel are saved as preferences, whichever button closed it.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Generator;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.gui.GeneratorRepository;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;

/**
 * A generic dialog for displaying options panels for random generators.
 * <p>
 * Note: once an instance of this class is shown, the selected generator and its
 * associated options will be remembered. If the same instance is shown again,
 * its previous states will be automatically restored.
 * 
 */
public class RandomGeneratorDialog extends UIDialog implements ActionListener,
		ItemListener, WindowListener {
	private static final long serialVersionUID = 6713263994831610611L;

	/**
	 * Static, so it is shared by every dialog in the JVM, and a new dialog opens on the generator
	 * chosen last.
	 */
	private static int last_index = 0;

	private JPanel gpanel;
	private JComboBox<String> names;
	private OptionsPanel<?> opanel;
	private JPanel opanel_wrapper;

	private JPanel bpanel;
	private JButton ok;
	private JButton cancel;

	private Editable object;

	/**
	 * Panels created so far, keyed by generator name. windowClosed saves each of them.
	 */
	private Map<String, OptionsPanel<?>> map;

	/**
	 * Shows a list of available generators for selection.
	 * 
	 * @param owner
	 */
	public RandomGeneratorDialog(Window owner) {
		super(owner, "Random Objects");

		gpanel = new JPanel();
		names = new JComboBox<String>(GeneratorRepository.getNames());
		opanel = null;
		opanel_wrapper = new JPanel();

		bpanel = new JPanel();
		ok = new JButton("OK");
		cancel = new JButton("Cancel");

		object = null;
		map = new TreeMap<String, OptionsPanel<?>>();

		Container container = getContentPane();
		container.add(gpanel, BorderLayout.NORTH);
		container.add(opanel_wrapper, BorderLayout.CENTER);
		container.add(bpanel, BorderLayout.SOUTH);

		names.setMaximumSize(new Dimension(250, 30));
		names.addItemListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);

		gpanel.setLayout(new BoxLayout(gpanel, BoxLayout.X_AXIS));
		gpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createMatteBorder(0, 0, 2, 0, Color.BLACK), BorderFactory
				.createEmptyBorder(10, 10, 10, 10)));
		gpanel.add(new JLabel("Generator"));
		gpanel.add(Box.createHorizontalGlue());
		gpanel.add(names);

		bpanel.setLayout(new BoxLayout(bpanel, BoxLayout.X_AXIS));
		bpanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		bpanel.add(Box.createHorizontalGlue());
		bpanel.add(ok);
		bpanel.add(Box.createHorizontalStrut(10));
		bpanel.add(cancel);
		bpanel.add(Box.createHorizontalStrut(10));

		// Clamps the remembered index into the list: with three generators, a stored 5 becomes
		// min(5, 2) = 2. The listener is already attached, so a change of index fires
		// updateOptionsPanel.
		names.setSelectedIndex(Math.max(Math.min(last_index, names.getModel()
				.getSize() - 1), 0));

		// Still needed when the index did not change, since then no item event fires and no panel
		// would be shown. When the index did change, this second call finds the panel in the
		// cache.
		updateOptionsPanel();

		this.setDefaultButton(ok);

		addWindowListener(this);
		this.pack();
		this.setModal(true);
		this.setLocationRelativeTo(owner);
		this.setResizable(false);
	}

	/**
	 * Null until OK succeeds, and set back to null by Cancel.
	 */
	public Editable getGeneratedObject() {
		return object;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == ok) {
			String name = names.getSelectedItem().toString();
			try {
				Properties options = opanel.getOptions();
				Generator<? extends Editable> generator = GeneratorRepository
						.getGenerator(name);

				// The panel's options are added onto the generator's own options before generate
				// reads them. getOptions throws before this point if any field is invalid.
				generator.getOptions().addProperties(options);
				object = generator.generate();
				dispose();
			} catch (NumberFormatException ee) {
				// Each error leaves the dialog open for correction. The NumberFormatException
				// handler sits before the IllegalArgumentException one because it is a subclass,
				// and Java rejects the reverse order.
				JOptionPane.showMessageDialog(this, ee.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			} catch (GenerationException ee) {
				JOptionPane.showMessageDialog(this, ee.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			} catch (IllegalArgumentException ee) {
				JOptionPane.showMessageDialog(this, ee.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		} else if (src == cancel) {
			object = null;
			this.dispose();
		}
	}

	private void updateOptionsPanel() {
		// Recorded on every switch so the next dialog reopens on this generator.
		last_index = names.getSelectedIndex();
		String name = names.getSelectedItem().toString();
		opanel = map.get(name);

		// The first use of a name builds its panel from the repository; later uses reuse the same
		// instance with its edited values.
		if (opanel == null) {
			opanel = GeneratorRepository.getOptionsPanel(name);
			map.put(name, opanel);
		}

		// Only one panel sits in the wrapper at a time. validate and pack then resize the dialog
		// to fit it.
		opanel_wrapper.removeAll();
		opanel_wrapper.add(opanel);
		getContentPane().validate();
		pack();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The combo box also fires DESELECTED for the old name; only the SELECTED event swaps
		// panels.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			updateOptionsPanel();
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// Runs after dispose, so it runs after OK and Cancel alike. Panels whose getOptions throws
		// are skipped so the valid ones are still saved, and a failed save is ignored.
		Properties options = new Properties();
		for (OptionsPanel<?> panel : map.values()) {
			try {
				options.addProperties(panel.getOptions());
			} catch (Exception ee) {
			}
		}
		try {
			Preference.save(options);
		} catch (IOException ee) {
		}
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
