/*
 * Shows a dialog that lists repository entries loaded from the system-defined and user-defined
 * stores, with sort toggles, a search field, a type label, an automaton preview, and Insert,
 * Delete and Open buttons. Two Repository models work together: original_repository holds every
 * entry, and repository is the filtered, sorted model the JList shows. Each edit of the search
 * text rebuilds repository from original_repository. Mouse clicks and key releases call
 * updateSelection, which fills the type label, enables Delete only for user-defined local entries,
 * and renders the preview. getSelectedEntry returns null unless Open or a double click chose an
 * entry.
 */
package org.pelrenex.goal.gui.repo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.UnificationException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.qptl.QPTLUnifier;
import org.pelrenex.goal.core.logic.qptl.partial.ParseException;
import org.pelrenex.goal.core.logic.qptl.partial.PartialQPTLParser;
import org.pelrenex.goal.core.logic.qptl.partial.TokenMgrError;
import org.pelrenex.goal.core.repo.Entry;
import org.pelrenex.goal.core.repo.EntryCellRender;
import org.pelrenex.goal.core.repo.EntryLengthComparator;
import org.pelrenex.goal.core.repo.EntryLexiOrderComparator;
import org.pelrenex.goal.core.repo.EntryType;
import org.pelrenex.goal.core.repo.LocalEntry;
import org.pelrenex.goal.core.repo.RemoteEntry;
import org.pelrenex.goal.core.repo.Repository;
import org.pelrenex.goal.gui.UIDialog;

/**
 * An dialog window for opening or inserting new automata into the repository.
 * 
 */
public class RepositoryDialog extends UIDialog implements ActionListener,
		ListDataListener, MouseListener, KeyListener, DocumentListener {

	private static final long serialVersionUID = -8696147120814573324L;

	/**
	 * The button group for toggle buttons.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * All entries in the repository, unaffected by the search filter.
	 */
	private Repository original_repository = new Repository();

	/**
	 * The store of the entries in the repository.
	 */
	private Repository repository = new Repository();

	/**
	 * The list of the formulae.
	 */
	private JList<Entry> list = new JList<Entry>(repository);

	/**
	 * The label that indicates the type of the selected entry.
	 */
	private JLabel type_label = new JLabel("");

	/**
	 * The "Add to repository" button
	 */
	private JButton addButton = new JButton("Insert");

	/**
	 * The "Delete" button
	 */
	private JButton delButton = new JButton("Delete");

	/**
	 * The "Open" button.
	 */
	private JButton openButton = new JButton("Open");

	private JToggleButton lexicalToggleButton = new JToggleButton(
			"Lexico. Order");

	private JToggleButton lengthToggleButton = new JToggleButton("   Length   ");

	/**
	 * Current sort order, reapplied by intervalAdded whenever the model reports added entries. It
	 * starts as length order to match the initially selected length toggle.
	 */
	private Comparator<Entry> comparator = new EntryLengthComparator();

	/**
	 * Set only by the Open action, so it stays null when the dialog is closed any other way.
	 */
	private Entry selected = null;

	private JLabel preview = new JLabel();

	/**
	 * Preview bounds; updateSelection scales down any rendered automaton larger than these.
	 */
	private final int preview_width = 250;
	private final int preview_height = 250;

	private JTextField search_field = new JTextField(25);

	/**
	 * Creates the main frame for the "Open" menu.
	 */
	public RepositoryDialog(final JFrame parent) {
		super(parent, "Local Repository", true);

		setDefaultButton(openButton);

		setResizable(false);

		list.setCellRenderer(new EntryCellRender());

		getContentPane().setLayout(new BorderLayout(10, 10));

		// System entries are added before user entries; the single sort at the end decides the
		// final order.
		for (LocalEntry e : Repository.getSystemDefinedRepository()) {
			repository.addEntry(e);
		}

		for (LocalEntry e : Repository.getUserDefinedRepository()) {
			repository.addEntry(e);
		}

		// Everything loaded so far is copied into the full set before the list listener is
		// registered, so these additions do not each trigger a re-sort.
		original_repository.addEntries(repository.getEntries());

		list.addKeyListener(this);
		list.addMouseListener(this);

		repository.addListDataListener(this);
		repository.sort(comparator);

		// Top part of the window.
		JPanel upper_panel = new JPanel();
		upper_panel.setLayout(new GridLayout(2, 1, 10, 10));
		upper_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5), BorderFactory
				.createCompoundBorder(BorderFactory.createEtchedBorder(
						EtchedBorder.LOWERED), BorderFactory.createEmptyBorder(
						5, 5, 5, 5))));

		Box box = Box.createHorizontalBox();
		JLabel sortLabel = new JLabel("Sort by");
		lengthToggleButton.addActionListener(this);
		lexicalToggleButton.addActionListener(this);
		lengthToggleButton.setSelected(true);

		buttonGroup.add(lengthToggleButton);
		buttonGroup.add(lexicalToggleButton);
		box.add(sortLabel);
		box.add(Box.createHorizontalGlue());
		box.add(lengthToggleButton);
		box.add(Box.createHorizontalStrut(10));
		box.add(lexicalToggleButton);
		upper_panel.add(box);

		box = Box.createHorizontalBox();
		box.add(new JLabel("Search for"));
		box.add(Box.createHorizontalGlue());
		box.add(search_field);
		// Caps the field at its preferred width so the horizontal glue, not the field, absorbs
		// extra space.
		search_field.setMaximumSize(search_field.getPreferredSize());
		search_field.getDocument().addDocumentListener(this);
		upper_panel.add(box);

		// The list of the automata.
		JPanel entries_panel = new JPanel();
		entries_panel.setLayout(new BorderLayout());
		JScrollPane jsp = new JScrollPane(list);
		jsp.setPreferredSize(new Dimension(400, 300));
		entries_panel.add(jsp, BorderLayout.CENTER);
		entries_panel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

		// Defines the buttons "Insert", "Delete" and "Open"

		Box buttons_box = new Box(BoxLayout.X_AXIS);
		buttons_box.setBorder(createBorder());

		addButton.addActionListener(this);
		addButton.setMnemonic(KeyEvent.VK_A);
		// Delete stays disabled until updateSelection sees a user-defined local entry.
		delButton.setEnabled(false);
		delButton.addActionListener(this);
		delButton.setMnemonic(KeyEvent.VK_D);
		openButton.addActionListener(this);
		openButton.setMnemonic(KeyEvent.VK_O);
		buttons_box.add(Box.createHorizontalGlue());
		buttons_box.add(addButton);
		buttons_box.add(Box.createHorizontalStrut(10));
		buttons_box.add(delButton);
		buttons_box.add(Box.createHorizontalStrut(10));
		buttons_box.add(openButton);

		// Left side of the window.
		JPanel info_panel = new JPanel();
		info_panel.setLayout(new BorderLayout());
		info_panel.setBorder(new EmptyBorder(new Insets(10, 5, 5, 5)));
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Type:"));
		box.add(Box.createHorizontalGlue());
		type_label.setForeground(new Color(30, 30, 200));
		box.add(type_label);
		info_panel.add(box, BorderLayout.NORTH);

		// Just for strict sizing
		preview.setPreferredSize(new Dimension(preview_width, preview_height));
		preview.setMinimumSize(new Dimension(preview_width, preview_height));
		preview.setMaximumSize(new Dimension(preview_width, preview_height));

		info_panel.add(preview, BorderLayout.CENTER);

		JPanel formulae_panel = new JPanel();
		formulae_panel.setLayout(new BorderLayout());
		formulae_panel.add(upper_panel, BorderLayout.NORTH);
		formulae_panel.add(entries_panel, BorderLayout.CENTER);
		formulae_panel.add(buttons_box, BorderLayout.SOUTH);

		getContentPane().add(info_panel, BorderLayout.WEST);
		getContentPane().add(formulae_panel, BorderLayout.CENTER);

		// Deferred to the event queue so focus is requested after construction, letting arrow keys
		// work on the list at once.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				list.requestFocus();
			}

		});

		pack();
		pack();

		setLocationRelativeTo(parent);
	}

	/**
	 * Responds to a change on list selection
	 */
	private void updateSelection() {
		// An index of -1 means nothing is selected, so the label, Delete button and preview are
		// all cleared.
		int i = list.getSelectedIndex();
		if (i == -1) {
			type_label.setText("");
			delButton.setEnabled(false);
			preview.setIcon(null);
			return;
		}

		// The index refers to the filtered model, which is the list's model, so it lines up with
		// what is shown.
		Entry e = repository.getEntry(i);

		String desc = "";
		if (e instanceof RemoteEntry) {
			desc = "Remote Entry";
			delButton.setEnabled(false);
		} else {
			LocalEntry entry = (LocalEntry) e;
			// Any other local type leaves the description empty and the Delete button as it was.
			switch (entry.getType()) {
			case SystemDefined:
				desc = "System-Defined";
				delButton.setEnabled(false);
				break;
			case UserDefined:
				desc = "User-Defined";
				delButton.setEnabled(true);
				break;
			default:
				break;
			}
		}
		type_label.setText(desc);
		Automaton aut = Repository.openAsAutomaton(e);
		aut.simplifyTransitions();
		try {
			Image image = Automaton2Image.convert(aut);
			int width = image.getWidth(preview);
			int height = image.getHeight(preview);
			// A 500x300 image exceeds the width bound, so it is scaled to width 250 with height -1
			// keeping the aspect ratio, giving 250x150. A 200x400 image becomes 125x250. A 200x200
			// image is shown unchanged.
			if (width >= height && width > preview_width) {
				image = image.getScaledInstance(preview_width, -1,
						Image.SCALE_SMOOTH);
			} else if (height >= width && height > preview_height) {
				image = image.getScaledInstance(-1, preview_height,
						Image.SCALE_SMOOTH);
			}
			preview.setIcon(new ImageIcon(image));
			repaint();
		} catch (UnsupportedException ex) {
			preview.setIcon(null);
		}
	}

	public Entry getSelectedEntry() {
		return selected;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == lexicalToggleButton) {
			// Toggles only re-sort the filtered model. Entries restored by a later search are
			// re-sorted with this comparator through intervalAdded.
			comparator = new EntryLexiOrderComparator();
			repository.sort(comparator);

		} else if (e.getSource() == lengthToggleButton) {

			comparator = new EntryLengthComparator();
			repository.sort(comparator);
		} else if (e.getSource() == addButton) {
			// The input dialog receives the filtered model, so a newly added entry shows in the
			// list at once, even if it does not match the current search text.
			RepositoryInput dialog = new RepositoryInput(this, repository);
			// The input dialog is modeless, so new entries are copied once it closes.
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent we) {
					for (Entry added : repository.getEntries()) {
						// Copies entries that are in the filtered model but not in the full set.
						// Without this, the next search, which rebuilds from the full set, would
						// drop the new entry.
						if (!Arrays.asList(original_repository.getEntries()).contains(added)) {
							original_repository.addEntry(added);
						}
					}
				}
			});
			dialog.setVisible(true);
		} else if (e.getSource() == openButton) {

			selected = list.getSelectedValue();

			// Open with nothing selected leaves the dialog open.
			if (selected != null) {
				dispose();
			}

		} else if (e.getSource() == delButton) {
			Entry entry = list.getSelectedValue();

			// Remote entries and an empty selection are ignored.
			if (entry == null || !(entry instanceof LocalEntry)) {
				return;
			}
			switch (entry.getType()) {
			case SystemDefined:
				JOptionPane
						.showMessageDialog(this,
								"The automaton in the system repository cannot be deleted.");
				return;
			case UserDefined:
				// The entry is removed from the filtered model, the full set and the user store,
				// so a later search cannot bring it back.
				repository.remove(entry);
				original_repository.remove(entry);
				Repository.removeUserEntry((LocalEntry) entry);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		// Re-setting the same model refreshes the list after the repository reports changes.
		list.setModel(repository);
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		repository.sort(comparator);
		list.setModel(repository);
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		list.setModel(repository);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Every click refreshes the preview, and a double click acts like pressing Open.
		updateSelection();

		if (e.getClickCount() >= 2) {
			openButton.doClick();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {

	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Updating on key release makes arrow-key navigation refresh the type label and preview.
		updateSelection();
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Filters the entries by the search text, matching either by partial
	 * unification with the parsed query or by substring.
	 */
	private void search() {
		String str = search_field.getText();
		repository.clear();
		// Empty search text restores every entry.
		if (str.isEmpty()) {
			repository.addEntries(original_repository.getEntries());
			return;
		}
		QPTL query = null;
		try {
			// Lexer or parser errors leave query null, so only substring matching is used.
			query = new PartialQPTLParser(str).partial();
		} catch (TokenMgrError ex) {

		} catch (ParseException ex) {

		}

		// Whitespace is removed from both sides of the substring comparison, so typing "a b"
		// matches a formula containing "ab".
		str = str.replaceAll("\\s+", "");

		QPTLUnifier unifier = new QPTLUnifier();

		for (Entry entry : original_repository.getEntries()) {
			boolean matches = false;
			if (query != null) {
				// When the query parses, the fallback substring becomes the parsed query's string
				// form instead of the typed text.
				str = query.toString();

				QPTL formula = null;
				try {
					// An entry whose formula fails to parse can still match by substring.
					formula = new QPTLParser().parse(entry.getFormula());
				} catch (org.pelrenex.goal.core.logic.ParseException e) {

				}

				if (formula != null) {
					try {
						// The entry counts as a match when partial unification completes without
						// throwing.
						unifier.lPartialUnify(query, formula);
						matches = true;
					} catch (UnificationException e) {

					}
				}
			}

			if (!matches) {
				matches = entry.getFormula().replaceAll("\\s+", "").indexOf(str) >= 0;
			}

			if (matches) {
				repository.addEntry(entry);
			}
		}

		list.repaint();
	}

	/**
	 * All three document events rerun the search, so every insertion or deletion refilters the
	 * list.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		search();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		search();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		search();
	}
}
