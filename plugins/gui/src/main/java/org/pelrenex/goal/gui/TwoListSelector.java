/*
 * Shows a modal dialog with two lists: an available list on the left and a selected list on the
 * right. The user moves items between them with four buttons or a double click, then closes the
 * dialog with OK or Cancel. Each list displays a Vector that every move edits in place, and
 * setListData is then called again so the view catches up. After the dialog closes, the caller
 * reads getAction and, on OK_OPTION, takes getSelectedValues.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Registers itself as the action listener of all six buttons and as the mouse listener of both
 * lists, so every user action is routed to actionPerformed or mouseClicked.
 */
public class TwoListSelector<T> extends UIDialog implements ActionListener,
		MouseListener {
	private static final long serialVersionUID = -3512233626664241358L;

	/**
	 * Vectors behind the two lists; every move edits these first and then hands them back to the
	 * lists.
	 */
	protected final Vector<T> left_objects;
	protected final Vector<T> right_objects;
	protected final JList<T> left_list;
	protected final JList<T> right_list;

	protected final Box middle = new Box(BoxLayout.Y_AXIS);

	private final JButton ok = new JButton("OK");
	private final JButton cancel = new JButton("Cancel");

	private final JButton move_left = new JButton(UIPlugin
			.getImageIcon("move_left_16x16.png"));
	private final JButton move_all_left = new JButton(UIPlugin
			.getImageIcon("move_all_left_16x16.png"));
	private final JButton move_right = new JButton(UIPlugin
			.getImageIcon("move_right_16x16.png"));
	private final JButton move_all_right = new JButton(UIPlugin
			.getImageIcon("move_all_right_16x16.png"));

	private final TitledBorder left_border = new TitledBorder("Available");
	private final TitledBorder right_border = new TitledBorder("Selected");

	protected final JPanel wrapper = new JPanel();

	/**
	 * Starts as CANCEL_OPTION, so closing the dialog in any way other than the OK button reports a
	 * cancel.
	 */
	private int action = JOptionPane.CANCEL_OPTION;

	public TwoListSelector(Window owner, T[] left, T[] right) {
		super(owner, true);

		wrapper.setLayout(new BorderLayout(10, 10));

		left_objects = new Vector<T>(Arrays.asList(left));
		right_objects = new Vector<T>(Arrays.asList(right));
		// An object passed in both arrays stays only on the left; for example, left [a, b] and
		// right [b, c] give right [c].
		right_objects.removeAll(left_objects);

		// A JList built from a Vector reads it directly but fires no change events, which is why
		// each edit is followed by another setListData call.
		left_list = new JList<T>(left_objects);
		right_list = new JList<T>(right_objects);

		// Needed for double-click moves; the other MouseListener methods stay empty.
		left_list.addMouseListener(this);
		right_list.addMouseListener(this);

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.X_AXIS));
		center.add(Box.createHorizontalGlue());
		JScrollPane left_pane = new JScrollPane(left_list);
		left_pane.setPreferredSize(new Dimension(150, 300));

		left_pane.setBorder(left_border);

		center.add(left_pane);
		center.add(Box.createHorizontalStrut(10));

		middle.add(Box.createVerticalGlue());
		move_right.setToolTipText("Move the selected object from left to right.");
		move_right.addActionListener(this);
		middle.add(move_right);
		middle.add(Box.createVerticalStrut(10));
		move_all_right
				.setToolTipText("Move all objects from left to right.");
		move_all_right.addActionListener(this);
		middle.add(move_all_right);
		middle.add(Box.createVerticalStrut(10));
		move_left.setToolTipText("Remove the selected object from right.");
		move_left.addActionListener(this);
		middle.add(move_left);
		middle.add(Box.createVerticalStrut(10));
		move_all_left.setToolTipText("Remove all objects from right.");
		move_all_left.addActionListener(this);
		middle.add(move_all_left);
		middle.add(Box.createVerticalGlue());
		center.add(middle);
		center.add(Box.createHorizontalStrut(10));
		JScrollPane right_pane = new JScrollPane(right_list);
		right_pane.setPreferredSize(new Dimension(150, 300));
		right_pane.setBorder(right_border);
		center.add(right_pane);
		center.add(Box.createHorizontalGlue());

		Box bottom = new Box(BoxLayout.X_AXIS);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		bottom.add(Box.createHorizontalGlue());
		bottom.add(ok);
		bottom.add(Box.createHorizontalStrut(10));
		bottom.add(cancel);
		bottom.add(Box.createHorizontalStrut(10));

		wrapper.add(center, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add(wrapper, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		((JPanel) getContentPane()).setBorder(createBorder());

		// Fixed size taken from pack, which uses the 150 by 300 preferred sizes of the two scroll
		// panes.
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
		setModal(true);
	}

	public int getAction() {
		return action;
	}

	public JPanel getCenterPanel() {
		return wrapper;
	}

	public JList<T> getLeftList() {
		return left_list;
	}

	public JList<T> getRightList() {
		return right_list;
	}

	public Box getButtonBox() {
		return middle;
	}

	/**
	 * Returns the dialog's own right-hand Vector, not a copy, so it reflects every later move.
	 */
	public Collection<T> getSelectedValues() {
		return right_objects;
	}

	public void setLeftTitle(String title) {
		left_border.setTitle(title);
	}

	public void setRightTitle(String title) {
		right_border.setTitle(title);
	}

	/**
	 * Does not check the right list, so the same object can end up in both lists.
	 */
	public void addToLeft(T obj) {
		left_objects.add(obj);
		left_list.setListData(left_objects);
	}

	public void addToRight(T obj) {
		right_objects.add(obj);
		right_list.setListData(right_objects);
	}

	/**
	 * Removes only the first element equal to obj, and refreshes the list only when something was
	 * removed.
	 */
	public boolean removeFromLeft(T obj) {
		boolean b = left_objects.remove(obj);
		if (b) {
			left_list.setListData(left_objects);
		}
		return b;
	}

	public boolean removeFromRight(T obj) {
		boolean b = right_objects.remove(obj);
		if (b) {
			right_list.setListData(right_objects);
		}
		return b;
	}

	public boolean containsInLeft(T obj) {
		return left_objects.contains(obj);
	}

	public boolean containsInRight(T obj) {
		return right_objects.contains(obj);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Moves every selected left item to the end of the right list in selection order, then
		// clears the selection so the old indices do not carry over to different items.
		if (source == move_right) {
			for (Object obj : left_list.getSelectedValuesList()) {
				@SuppressWarnings("unchecked")
				T ob = (T) obj;
				left_objects.remove(obj);
				right_objects.add(ob);
			}
			left_list.clearSelection();
		} else if (source == move_left) {
			for (Object obj : right_list.getSelectedValuesList()) {
				@SuppressWarnings("unchecked")
				T ob = (T) obj;
				right_objects.remove(obj);
				left_objects.add(ob);
			}
			right_list.clearSelection();
		} else if (source == move_all_right) {
			// Appends the whole left list after the existing right items, keeping both orders.
			right_objects.addAll(left_objects);
			left_objects.clear();
			left_list.clearSelection();
		} else if (source == move_all_left) {
			left_objects.addAll(right_objects);
			right_objects.clear();
			right_list.clearSelection();
		} else if (source == ok) {
			action = JOptionPane.OK_OPTION;
			dispose();
			return;
		} else if (source == cancel) {
			action = JOptionPane.CANCEL_OPTION;
			dispose();
			return;
		}
		// Reached after any of the four move buttons, making the lists show the edited Vectors.
		left_list.setListData(left_objects);
		right_list.setListData(right_objects);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only double clicks move an item; single clicks are left to the list's normal selection.
		if (e.getClickCount() == 2) {
			if (e.getComponent() == left_list) {
				// locationToIndex gives -1 when the list has no rows, and nothing moves in that
				// case.
				int index = left_list.locationToIndex(e.getPoint());
				if (index != -1) {
					// Moves the item at the clicked index, for example index 2 of the left list,
					// to the end of the right list.
					right_objects.add(left_objects.remove(index));
					left_list.clearSelection();
				}
			} else if (e.getComponent() == right_list) {
				int index = right_list.locationToIndex(e.getPoint());
				if (index != -1) {
					left_objects.add(right_objects.remove(index));
					right_list.clearSelection();
				}
			}
			left_list.setListData(left_objects);
			right_list.setListData(right_objects);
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

}
