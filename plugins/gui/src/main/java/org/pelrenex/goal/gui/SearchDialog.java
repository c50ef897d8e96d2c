/*
 * Shows a search form whose pattern is compiled here and handed to a subclass's search; the
 * results fill a multi-select list. Selection changes are reported back to the subclass as a pair
 * of calls: first the old set as unselected, then the new set as selected. The last pattern and
 * checkbox state live in static fields, so they are shared across instances: Close writes them and
 * the next dialog's field initializers read them.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.pelrenex.goal.core.Editable;

public abstract class SearchDialog<T extends Editable> extends UIDialog implements
		ActionListener, ListSelectionListener {

	private static final long serialVersionUID = 2457103344335167387L;

	/*
	 * NOTE: static variables are not part of instance variables. It won't be
	 * serialized.
	 */
	private static boolean exact_match = true;
	/**
	 * Written only when Close is pressed, not on Search or when the window is closed another way,
	 * and read back when the next dialog's fields are initialized.
	 */
	private static String search_pattern = "";
	
	private final JTextField field = new JTextField(SearchDialog.search_pattern);
	private final JLabel msg_label = new JLabel();
	private final JCheckBox exact_match_box = new JCheckBox("Exact match",
			SearchDialog.exact_match);
	private final JButton search = new JButton("Search");
	private final JButton close = new JButton("Close");
	private final T editable;

	private DefaultListModel<Object> model = new DefaultListModel<Object>();
	private JList<Object> list = new JList<Object>(model);
	/**
	 * Holds the current list selection; getSelected hands out this same set, which each selection
	 * event clears and refills.
	 */
	private Set<Object> selected = new HashSet<Object>();

	public SearchDialog(Window win, T editable) {
		super(win, "Search");

		this.editable = editable;

		JPanel up_panel = new JPanel();

		up_panel.setLayout(new GridLayout(3, 0));
		JLabel label = new JLabel("Please enter the search pattern below.");
		up_panel.add(label);
		up_panel.add(field);
		up_panel.add(exact_match_box);

		// Preselecting the remembered pattern lets the first keystroke replace it.
		field.selectAll();

		JPanel ret_panel = new JPanel();
		ret_panel.setLayout(new BorderLayout());

		label = new JLabel("Search Result(s):");

		list.setMinimumSize(new Dimension(200, 100));
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The subclass decides how each result object is drawn; the list holds plain Objects.
		list.setCellRenderer(getListCellRenderer());
		list.addListSelectionListener(this);

		ret_panel.add(label, BorderLayout.NORTH);
		ret_panel.add(new JScrollPane(list), BorderLayout.CENTER);
		ret_panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		search.addActionListener(this);
		search.setMnemonic(KeyEvent.VK_S);
		close.addActionListener(this);
		close.setMnemonic(KeyEvent.VK_C);

		but_panel.add(msg_label);
		but_panel.add(Box.createHorizontalGlue());
		but_panel.add(search);
		but_panel.add(Box.createHorizontalStrut(10));
		but_panel.add(close);

		JPanel cont = (JPanel) getContentPane();
		cont.setBorder(createBorder());
		cont.setLayout(new BorderLayout());
		cont.add(up_panel, BorderLayout.NORTH);
		cont.add(ret_panel, BorderLayout.CENTER);
		cont.add(but_panel, BorderLayout.SOUTH);

		// Pressing Enter in the dialog runs a search.
		setDefaultButton(search);

		pack();

		setLocationRelativeTo(win);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == search) {
			// The list is cleared before validating the pattern, so an invalid pattern leaves it
			// empty rather than showing stale results.
			model.clear();
			Collection<?> objs = null;
			String str = field.getText();
			int flag = 0;
			// Empty text skips the search entirely: objs stays null and the label reports "0
			// result(s) found".
			if (!str.isEmpty()) {
				if (!exact_match_box.isSelected()) {
					// Non-exact mode wraps the text and ignores case, e.g. "ab" compiles to
					// ".*ab.*" with CASE_INSENSITIVE; exact mode compiles the text as typed,
					// case-sensitive.
					str = new StringBuilder(".*").append(str).append(".*")
							.toString();
					flag |= Pattern.CASE_INSENSITIVE;
				}
				Pattern pattern;
				try {
					pattern = Pattern.compile(str,
							flag);
				} catch (PatternSyntaxException ex) {
					// Returns before the count line, so this message stays visible instead of a
					// result count.
					msg_label.setText("Invalid search pattern");
					return;
				}
				objs = search(pattern);
				// Results are listed in the iteration order of the returned collection.
				for (Object obj : objs) {
					model.addElement(obj);
				}
			}
			int size = (objs == null) ? 0 : objs.size();
			msg_label.setText(new StringBuilder(String.valueOf(size))
					.append(" result(s) found").toString());
		} else if (e.getSource() == close) {
			// Saving here carries the pattern and mode over to the next SearchDialog of any
			// subclass.
			SearchDialog.search_pattern = field.getText();
			SearchDialog.exact_match = exact_match_box.isSelected();
			this.dispose();
		}
	}

	protected T getEditable() {
		return editable;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Order matters: the subclass sees the previous selection before it is cleared, then the
		// new one; both calls receive the same set object.
		unselected(selected);
		selected.clear();
		selected.addAll(list.getSelectedValuesList());
		selected(selected);
	}

	protected abstract ListCellRenderer<Object> getListCellRenderer();

	/**
	 * Receives an already compiled pattern; how it is applied to each object is up to the
	 * subclass.
	 */
	protected abstract Collection<?> search(Pattern pattern);

	protected abstract void unselected(Set<Object> selected);

	protected abstract void selected(Set<Object> selected);

	/**
	 * Returns the live set, not a copy, so its contents change with every later selection event.
	 */
	public Set<Object> getSelected() {
		return selected;
	}

}
