/*
 * Extends the two-list selector so users can manage property names. The add button puts a new
 * user-defined name into the right list and records it in Preference. The remove button deletes
 * the selected name from its list and from Preference. Names are compared case-insensitively
 * throughout, and built-in names can still be moved between lists but never deleted. Events from
 * any other source go to the parent selector.
 */
package org.pelrenex.goal.gui;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.pelrenex.goal.gui.pref.Preference;

public class PropertyNamesSelector extends TwoListSelector<String> {

	private static final long serialVersionUID = -418061907332156830L;

	private JButton create = new JButton(UIPlugin.getImageIcon("add_16x16.png"));
	protected JButton remove = new JButton(UIPlugin
			.getImageIcon("remove_16x16.png"));

	/**
	 * Built-in names that the remove button refuses to delete, matched case-insensitively.
	 */
	private final String[] builtin;

	public PropertyNamesSelector(Window owner, Collection<String> builtin,
			Collection<String> left, Collection<String> right) {
		this(owner, builtin.toArray(new String[0]), left
				.toArray(new String[0]), right.toArray(new String[0]));
	}

	public PropertyNamesSelector(Window owner, String[] builtin, String[] left,
			String[] right) {
		super(owner, left, right);
		this.builtin = builtin;

		create.setToolTipText("Insert a user-defined property name.");
		remove.setToolTipText("Remove a user-defined property name.");

		create.addActionListener(this);
		remove.addActionListener(this);

		middle.add(create);
		middle.add(Box.createVerticalStrut(10));
		middle.add(remove);

	}

	@Override
	public boolean containsInLeft(String obj) {
		// The match ignores case, so "Foo" counts as present when "foo" is in the left list.
		for (String name : left_objects) {
			if (name.equalsIgnoreCase(obj))
				return true;
		}
		return false;
	}

	@Override
	public boolean containsInRight(String obj) {
		for (String name : right_objects) {
			if (name.equalsIgnoreCase(obj))
				return true;
		}
		return false;
	}

	private boolean isBuiltinProperty(String name) {
		for (String n : builtin) {
			if (n.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == create) {
			String name = JOptionPane.showInputDialog(this,
					"Please enter the name of the property.");
			// A null name means the input dialog was cancelled or closed, and nothing happens.
			if (name != null) {
				name = name.trim();
				// The name was trimmed first, so input such as "  X  " is checked as "X". Blanks
				// around a name can neither hide an empty entry nor slip past the duplicate check,
				// which looks at both lists.
				if (name.isEmpty()) {
					JOptionPane
							.showMessageDialog(this,
									"The property name cannot be empty.",
									"Error", JOptionPane.ERROR_MESSAGE);
				} else if (containsInLeft(name) || containsInRight(name)) {
					JOptionPane.showMessageDialog(this,
							"The property name exists already.", "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					// A new name always lands in the right list.
					addToRight(name);
					Preference.addUserPropertyName(name);
				}
			}
		} else if (e.getSource() == remove) {
			// A selection in the left list wins; the right list is consulted only when nothing is
			// selected on the left.
			String name = left_list.getSelectedValue();
			if (name != null) {
				if (isBuiltinProperty(name)) {
					JOptionPane.showMessageDialog(this,
							"The built-in property '" + name
									+ "' cannot be deleted.", "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					removeFromLeft(name);
					Preference.removeUserPropertyName(name);
				}
			} else {
				name = right_list.getSelectedValue();
				if (name != null) {
					if (isBuiltinProperty(name)) {
						JOptionPane.showMessageDialog(this,
								"The built-in property '" + name
										+ "' cannot be deleted.", "Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						removeFromRight(name);
						Preference.removeUserPropertyName(name);
					}

				}
			}

		} else {
			super.actionPerformed(e);
		}
	}
}
