/*
 * Collects an automaton file path, a QPTL formula and a description for a new repository entry.
 * Test&Add loads the file and checks that it holds an FSA equivalent to the formula, then shows
 * the result. If they are equivalent, it stores the entry in the user repository, adds it to the
 * Repository model passed in by the caller, and closes. Because that model belongs to the caller,
 * additions show up in the caller's list.
 */
package org.pelrenex.goal.gui.repo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.repo.Entry;
import org.pelrenex.goal.core.repo.EntryType;
import org.pelrenex.goal.core.repo.LocalEntry;
import org.pelrenex.goal.core.repo.Repository;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.UIFileHandler;

/**
 * An window for "Add to Repository"
 * 
 */
public class RepositoryInput extends UIDialog implements ActionListener {

	private static final long serialVersionUID = -333018216421475521L;
	private JTextField descText;

	/**
	 * Holds the FSA loaded by the most recent test.
	 */
	private FSA omega = null;
	private JTextField automatonText;
	private JTextField formulaText;
	/**
	 * Lets the anonymous listeners refer to the dialog, since `this` inside them is the listener.
	 */
	private UIDialog self = this;
	private Repository repository;
	private JButton testButton = new JButton();

	/**
	 * Creates the dialog window for creating a new entry in the repository.
	 */
	public RepositoryInput(final JDialog dialog, Repository repo) {
		super(dialog);

		// Pressing Enter runs the test-and-add action.
		setDefaultButton(testButton);

		repository = repo;
		setTitle("Add to repository");
		setResizable(false);

		JPanel wrapper = new JPanel();
		// Seven rows: file label, file row, formula label, formula field, description label,
		// description field and buttons.
		wrapper.setLayout(new GridLayout(7, 1, 10, 10));
		wrapper.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		getContentPane().add(wrapper);

		JLabel automatonFileLocationLabel = new JLabel();
		automatonFileLocationLabel.setText("Automaton File Location");

		wrapper.add(automatonFileLocationLabel);

		JPanel fcPanel = new JPanel();
		fcPanel.setLayout(new BorderLayout());
		automatonText = new JTextField();
		fcPanel.add(automatonText, BorderLayout.CENTER);

		JButton button = new JButton();
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Pair<File[], Codec> pair = UIFileHandler.openSelectionDialog(
						self, false);
				File[] files = pair.getLeft();
				// A cancelled chooser returns no files and leaves the field unchanged; otherwise
				// only the first file is used.
				if (files.length == 0) {
					return;
				}

				automatonText.setText(files[0].getPath());
			}
		});
		button.setText("..");
		fcPanel.add(button, BorderLayout.EAST);
		wrapper.add(fcPanel);

		JLabel formulaLabel = new JLabel();
		formulaLabel.setText("QPTL Formula");
		wrapper.add(formulaLabel);

		formulaText = new JTextField();
		wrapper.add(formulaText);

		JLabel descriptionLabel = new JLabel();
		descriptionLabel.setText("Description");
		wrapper.add(descriptionLabel);

		descText = new JTextField();

		wrapper.add(descText);

		JPanel butPanel = new JPanel(new GridLayout(1, 2, 10, 10));

		testButton.addActionListener(this);
		testButton.setText("Test&Add");

		butPanel.add(testButton);

		JButton cancelButton = new JButton();
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		cancelButton.setText("Cancel");
		butPanel.add(cancelButton);
		wrapper.add(butPanel);
	}

	/**
	 * Returns the description, suffixed with "_" and the first free index if
	 * it is already used by an entry in the repository.
	 */
	private String getProperDescription(String desc) {
		// For example, if "foo" and "foo_0" are both taken, the result is "foo_1". A description
		// with no conflict is returned unchanged. Descriptions are only checked against the
		// entries in the given model.
		boolean conflict = false;
		for (Entry e : repository.getEntries()) {
			if (e.getDescription().equals(desc)) {
				conflict = true;
				break;
			}
		}
		if (conflict) {
			for (int i = 0;; i++) {
				conflict = false;
				String candidate = desc + "_" + i;

				for (Entry e : repository.getEntries()) {
					if (e.getDescription().equals(candidate)) {
						conflict = true;
						break;
					}
				}
				if (!conflict) {
					desc = candidate;
					break;
				}
			}
		}
		return desc;
	}

	/**
	 * Response to the add button action
	 */
	private void addSelectedEntry() {
		File file = new File(automatonText.getText());
		// An empty path also fails this check and shows the same error.
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this,
					"The file does not exist.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Pair<Editable, Codec> pair = null;
		try {
			pair = FileHandler.open(file);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this,
					"Failed to open or decode the file.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (pair.getLeft() instanceof FSA) {
			omega = (FSA) pair.getLeft();
			QPTL formula = QPTLUtil.parse(self, formulaText.getText());
			// A null formula ends the attempt without closing the dialog.
			if (formula == null) {
				return;
			}
			String msg = "";
			Equivalence.Result equiv = new Equivalence().isEquivalent(omega,
					formula);
			if (equiv.isEquivalent()) {
				msg = "\nEquivalent! Add to the repository.";
			} else {
				msg = "\nNot Equivalent!";
				if (!equiv.isContained2()) {
					msg += "\n The target auomaton doesn't contain the trace: "
							+ equiv.getCounterexample2();
				}
				if (!equiv.isContained1()) {
					msg += "\n The target auomaton contains a worng trace: "
							+ equiv.getCounterexample1();
				}
			}
			JOptionPane.showMessageDialog(self, msg);
			// A failed equivalence check leaves the dialog open so the user can correct the
			// inputs.
			if (!equiv.isEquivalent()) {
				return;
			}
			File dir = Repository.getUserRepositoryDir();
			// Defaults to yes when the directory already exists, so the user is only asked when it
			// is missing.
			int answer = JOptionPane.YES_OPTION;
			if (!dir.exists()) {
				answer = JOptionPane.showConfirmDialog(
						self,
						"GOAL will create a directory "
								+ dir.getAbsolutePath() + ", do you agree?",
						"Create directory", JOptionPane.YES_NO_OPTION);
			}
			if (answer == JOptionPane.YES_OPTION) {

				try {
					try {
						// A failure to create the directory is only reported. The code still tries
						// to add the entry, and if that fails the outer catch reports it and keeps
						// the dialog open.
						Repository.createUserRepository();
					} catch (IOException e) {
						JOptionPane.showMessageDialog(self, e.getMessage());
					}

					// The entry stores the formula's string form and only the file's name; the
					// file itself is passed to addUserEntry.
					LocalEntry e = new LocalEntry(formula.toString(),
							EntryType.UserDefined);
					e.setFilename(file.getName());
					e.setDescription(getProperDescription(descText.getText()));
					Repository.addUserEntry(e, file);
					// Adding to the shared model updates the caller's list right away.
					repository.addEntry(e);
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(self,
							"Failed to add the entry to the repository.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// Closes after a successful test, unless storing the entry failed, whether or not the
			// user agreed to create the directory.
			self.dispose();
			return;
		}
		// Reached only when the file decodes to something other than an FSA.
		JOptionPane.showMessageDialog(self,
				"The file does not contain a finite state automaton.");

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == testButton) {
			addSelectedEntry();
		}
	}
	
	/**
	 * Packs the dialog and centres it on its owner every time visibility is set, including when it
	 * is hidden.
	 */
	@Override
	public void setVisible(boolean v) {
	    super.setVisible(v);
	    pack();
	    if (getOwner() != null) {
		setLocationRelativeTo(getOwner());
	    }
	}
}
