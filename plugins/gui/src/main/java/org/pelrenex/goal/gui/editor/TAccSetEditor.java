/*
 * Shows a modal dialog with two lists: on the left, the automaton's transitions outside the edited
 * set, and on the right, the set itself. Transitions move between the lists by buttons or by
 * double-click, and each move is written straight into the passed set. When the automaton's
 * acceptance is a TParityAcc, add and remove also keep the parity sets in step: an added
 * transition leaves every other parity set, and a removed one is handed to another set. The static
 * display builds the dialog, blocks while it is shown, and then returns the transitions whose
 * membership differs from the set as first passed.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.UIPlugin;

public class TAccSetEditor extends UIDialog implements ActionListener,
		MouseListener {

	private static final long serialVersionUID = -1537879359808947874L;

	/**
	 * Transitions shown on the left. The constructor builds it from the automaton's transitions,
	 * leaving out those already in the edited set and those whose from-state is an AltConnector.
	 */
	private TransitionSet left_set = null;

	/**
	 * The edited set itself, not a copy, so every move changes it directly; acc_model displays it.
	 */
	private TransitionSet right_set = null;

	private TransitionListModel tran_model = null;
	private JList<Object> tran_list = new JList<Object>();

	private TransitionListModel acc_model = null;
	private JList<Object> acc_list = new JList<Object>();

	private JButton move_left = new JButton(UIPlugin
			.getImageIcon("move_left_16x16.png"));

	private JButton move_all_left = new JButton(UIPlugin
			.getImageIcon("move_all_left_16x16.png"));

	private JButton move_right = new JButton(UIPlugin
			.getImageIcon("move_right_16x16.png"));

	private JButton move_all_right = new JButton(UIPlugin
			.getImageIcon("move_all_right_16x16.png"));

	/**
	 * Replaced in the constructor by a clone of the edited set, and getChangedSet compares the
	 * edited set against that clone.
	 */
	private TransitionSet original = new TransitionSet();

	/**
	 * Null unless the automaton's acceptance is a TParityAcc; every parity step in add and remove
	 * is skipped while it is null.
	 */
	private TParityAcc acc = null;

	/**
	 * Maps each transition to the parity set that held it when the dialog opened. It is filled
	 * once and never updated, so remove returns a transition to its starting set, not to where
	 * later moves put it. If a transition sits in two sets, the later one in acc's order wins.
	 */
	private Map<Transition, TransitionSet> map = new HashMap<Transition, TransitionSet>();

	private TAccSetEditor(UIDialog owner, Automaton aut, TransitionSet set) {
		super(owner);

		setTitle("Acceptance Set Editor");

		this.left_set = new TransitionSet();
		this.right_set = set;

		if (aut.getAcc() instanceof TParityAcc) {
			acc = (TParityAcc) aut.getAcc();
			for (TransitionSet aset : acc.get()) {
				for (Transition t : aset) {
					map.put(t, aset);
				}
			}
		}

		original = set.clone();

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.X_AXIS));

		// Transitions leaving an AltConnector state are not listed on the left when the dialog
		// opens.
		for (Transition t : aut.getTransitions()) {
			if (!set.contains(t) && !(t.getFromState() instanceof AltConnector)) {
				left_set.add(t);
			}
		}

		tran_model = new TransitionListModel(left_set);
		tran_list.setModel(tran_model);
		tran_list.setCellRenderer(new TransitionCellRenderer());
		tran_list.setLayoutOrientation(javax.swing.JList.VERTICAL);
		tran_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane left = new JScrollPane(tran_list);
		left.setPreferredSize(new Dimension(200, 300));
		left.setBorder(new TitledBorder("Automaton Transitions"));

		center.add(left);

		JPanel middle = new JPanel();

		middle.add(Box.createVerticalGlue());

		move_right
				.setToolTipText("Move the selected transitions in the left panel to the right panel.");
		move_right.addActionListener(this);
		middle.add(move_right);

		middle.add(Box.createVerticalStrut(10));

		move_all_right
				.setToolTipText("Move all transitions in the left panel to the right panel.");
		move_all_right.addActionListener(this);
		middle.add(move_all_right);

		middle.add(Box.createVerticalStrut(10));

		move_left.setToolTipText("Remove the selected transitions in the right panel.");
		move_left.addActionListener(this);
		middle.add(move_left);

		middle.add(Box.createVerticalStrut(10));

		move_all_left.setToolTipText("Remove all transitions in the right panel.");
		move_all_left.addActionListener(this);
		middle.add(move_all_left);

		middle.add(Box.createVerticalGlue());

		middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));

		center.add(middle);

		acc_model = new TransitionListModel(right_set);
		acc_list.setModel(acc_model);
		acc_list.setCellRenderer(new TransitionCellRenderer());
		acc_list.setLayoutOrientation(javax.swing.JList.VERTICAL);
		acc_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane right = new JScrollPane(acc_list);
		right.setPreferredSize(new Dimension(200, 300));
		right.setBorder(new TitledBorder("Accetpance Set"));

		center.add(right);

		tran_list.addMouseListener(this);
		acc_list.addMouseListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);

		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
		setModal(true);
	}

	/**
	 * Moves t into the edited set. With parity acceptance, it also removes t from each of acc's
	 * sets that is not the edited set object itself, compared by reference, so no other parity set
	 * keeps t.
	 */
	private void add(Transition t) {
		right_set.add(t);
		left_set.remove(t);
		if (acc != null) {
			for (TransitionSet aset : acc.get()) {
				if (aset != right_set) {
					aset.remove(t);
				}
			}
		}
	}

	private void remove(Transition t) {
		// With exactly one parity set, removal is refused and nothing changes. The hand-off below
		// would otherwise put t back into that same set, since (0 + 1) % 1 = 0.
		if (acc != null && acc.size() == 1) {
			return;
		}

		left_set.add(t);
		right_set.remove(t);

		// A transition that map does not hold, such as one in no parity set at opening, is simply
		// dropped from the edited set.
		if (acc != null && map.containsKey(t)) {
			if (map.get(t) == right_set) {
				// A transition that started in the edited set moves to the next parity set,
				// wrapping around. With three sets and the edited set at index 2, idx = (2 + 1) %
				// 3 = 0. If the edited set is not among acc's sets, indexOf gives -1 and idx is 0.
				int idx = (acc.get().indexOf(right_set) + 1) % acc.size();
				acc.getAt(idx).add(t);
			} else {
				// Otherwise the transition goes back to the parity set it was in when the dialog
				// opened.
				map.get(t).add(t);
			}
		}
	}

	/**
	 * Returns the symmetric difference between the clone taken at opening and the edited set now,
	 * which is the transitions removed plus the transitions added. A transition moved out and back
	 * in again is not in the result.
	 */
	public TransitionSet getChangedSet() {
		TransitionSet set = new TransitionSet();
		for (Transition t : original) {
			if (!right_set.contains(t)) {
				set.add(t);
			}
		}
		for (Transition t : right_set) {
			if (!original.contains(t)) {
				set.add(t);
			}
		}
		return set;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Transitions are gathered here before any move, so the loops over the models and
		// selections finish before add or remove changes the sets behind them.
		List<Transition> trans = new ArrayList<Transition>();
		// Defaults to adding; only the two left-moving buttons switch it off.
		boolean add = true;

		if (e.getSource() == move_right) {
			for (Object obj : tran_list.getSelectedValuesList()) {
				trans.add((Transition) obj);
			}
		} else if (e.getSource() == move_left) {
			for (Object obj : acc_list.getSelectedValuesList()) {
				trans.add((Transition) obj);
			}
			add = false;
		} else if (e.getSource() == move_all_right) {
			for (int i = 0; i < tran_model.getSize(); i++) {
				trans.add(tran_model.getElementAt(i));
			}
		} else if (e.getSource() == move_all_left) {
			for (int i = 0; i < acc_model.getSize(); i++) {
				trans.add(acc_model.getElementAt(i));
			}
			add = false;
		}

		if (add) {
			for (Transition t : trans) {
				add(t);
			}
			tran_list.clearSelection();
		} else {
			for (Transition t : trans) {
				remove(t);
			}
			acc_list.clearSelection();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only double-clicks act. The clicked row moves to the other list at once, whatever the
		// current selection.
		if (e.getClickCount() == 2) {
			int index;
			Transition t;
			boolean add;
			// Any other source is treated as the right list, the only other component this
			// listener is registered on.
			if (e.getComponent() == tran_list) {
				index = tran_list.locationToIndex(e.getPoint());
				t = tran_model.getElementAt(index);
				add = true;
			} else {
				index = acc_list.locationToIndex(e.getPoint());
				t = acc_model.getElementAt(index);
				add = false;
			}
			if (add) {
				add(t);
			} else {
				remove(t);
			}

			tran_list.clearSelection();
			acc_list.clearSelection();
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

	/**
	 * setVisible blocks because the dialog is modal, so getChangedSet runs only after the user
	 * closes it. By then the passed set already holds the edits.
	 */
	public static TransitionSet display(UIDialog owner, Automaton aut, TransitionSet set) {
		TAccSetEditor editor = new TAccSetEditor(owner, aut, set);
		editor.setVisible(true);
		return editor.getChangedSet();
	}

}
