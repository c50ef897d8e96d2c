/*
 * Searches the window's menu bar, submenus included, for items whose action is an
 * AbstractNewEditableAction, and lists those actions in a modal dialog. OK, Enter and a double
 * click all reach the same handler. That handler closes the dialog, then runs the selected action
 * if it is enabled; Cancel only closes.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.pelrenex.goal.gui.action.AbstractNewEditableAction;

/**
 * Modal dialog listing every kind of object the window's menus can create (the
 * menu items of {@link AbstractNewEditableAction}s); OK or a double click runs
 * the chosen one.
 */
public class NewDialog extends UIDialog implements ActionListener {

	private static final long serialVersionUID = -5581044270139368143L;

	private JList<Action> list;
	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	public NewDialog(Window win) {
		super(win, "New Object", true);

		Vector<Action> actions = new Vector<Action>();
		// A window without a menu bar yields an empty list, and OK then just closes.
		if (win.getJMenuBar() != null) {
			collect(win.getJMenuBar().getComponents(), actions);
		}
		list = new JList<Action>(actions);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (!actions.isEmpty()) {
			list.setSelectedIndex(0);
		}
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() >= 2) {
					// Double clicks go through the OK button so they take the same path as
					// pressing it.
					ok.doClick();
				}
			}
		});
		JScrollPane pane = new JScrollPane(list);
		pane.setPreferredSize(new Dimension(300, 300));

		ok.addActionListener(this);
		cancel.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(pane, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(win);
	}

	private static void collect(Component[] comps, Vector<Action> actions) {
		for (Component c : comps) {
			// JMenu is itself a JMenuItem, so it must be tested first, or submenus would count as
			// plain items and never be searched.
			if (c instanceof JMenu) {
				collect(((JMenu) c).getMenuComponents(), actions);
			} else if (c instanceof JMenuItem) {
				Action a = ((JMenuItem) c).getAction();
				// Several items can share one action; the contains check lists each action once.
				if (a instanceof AbstractNewEditableAction && !actions.contains(a)) {
					actions.add(a);
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			Action action = list.getSelectedValue();
			// The modal dialog is disposed before the action runs, so anything the action opens
			// appears after it has closed.
			dispose();
			if (action != null && action.isEnabled()) {
				action.actionPerformed(new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED, "new"));
			}
		} else if (e.getSource() == cancel) {
			dispose();
		}
	}

}
