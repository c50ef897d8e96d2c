/*
 * Runs a modal dialog in which the user moves an automaton's states and transitions between a list
 * of available components and an acceptance set. The constructor fills the left set with each
 * state and transition not already in the given set, skipping AltConnector states and transitions
 * leaving one. It uses the caller's set directly as the right set, after keeping a clone. Buttons
 * and double clicks both go through add and remove, which shift one component between the two
 * sets, and display opens the dialog and returns what changed.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.UIPlugin;

public class GraphComponentAccSetEditor extends UIDialog implements ActionListener, MouseListener {

	private static final long serialVersionUID = -1537879359808947874L;

	/**
	 * Components offered for adding; add and remove move a component from one of left_set and
	 * right_set to the other.
	 */
	private GraphComponentSet left_set = null;
	/**
	 * The caller's own set, not a copy, so every move changes it in place; original keeps the
	 * starting contents for getChangedSet.
	 */
	private GraphComponentSet right_set = null;

	private GraphComponentListModel comp_model = null;
	private JList<Object> comp_list = new JList<Object>();

	private GraphComponentListModel acc_model = null;
	private JList<Object> acc_list = new JList<Object>();

	private JButton move_left = new JButton(UIPlugin.getImageIcon("move_left_16x16.png"));
	private JButton move_all_left = new JButton(UIPlugin.getImageIcon("move_all_left_16x16.png"));
	private JButton move_right = new JButton(UIPlugin.getImageIcon("move_right_16x16.png"));
	private JButton move_all_right = new JButton(UIPlugin.getImageIcon("move_all_right_16x16.png"));

	/**
	 * Direction of the last button action: true moves components into the acceptance set, false
	 * removes them. It keeps its value between events.
	 */
	private boolean add = false;
	private GraphComponentSet original = null;

	private GraphComponentAccSetEditor(UIDialog owner, Automaton aut, GraphComponentSet set) {
		super(owner);

		setTitle("Acceptance Set Editor");

		left_set = new GraphComponentSet();
		right_set = set;
		// The clone is taken before any edit, since right_set and set are the same object and
		// comparing them would otherwise find no difference.
		original = set.clone();

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));

		// AltConnector states are left out of the choices, and so are transitions whose source
		// state is one.
		for (State s : aut.getStates()) {
			if (!set.contains(s) && !(s instanceof AltConnector))
				left_set.add(s);
		}

		for (Transition t : aut.getTransitions()) {
			if (!set.contains(t) && !(t.getFromState() instanceof AltConnector))
				left_set.add(t);
		}

		comp_model = new GraphComponentListModel(left_set);
		comp_list.setModel(comp_model);
		comp_list.setCellRenderer(new GraphComponentCellRenderer());
		comp_list.setLayoutOrientation(JList.VERTICAL);
		comp_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane pane0 = new JScrollPane(comp_list);
		pane0.setPreferredSize(new Dimension(120, 300));

		pane0.setBorder(new TitledBorder("Automaton Components"));
		content.add(pane0);

		JPanel p = new JPanel();
		p.add(Box.createVerticalGlue());

		move_right.setToolTipText("Move the selected components in the left panel to the right panel.");
		move_right.addActionListener(this);
		p.add(move_right);

		p.add(Box.createVerticalStrut(10));

		move_all_right.setToolTipText("Move all components in the left panel to the right panel.");
		move_all_right.addActionListener(this);
		p.add(move_all_right);

		p.add(Box.createVerticalStrut(10));

		move_left.setToolTipText("Remove the selected components in the right panel.");
		move_left.addActionListener(this);
		p.add(move_left);

		p.add(Box.createVerticalStrut(10));

		move_all_left.setToolTipText("Remove all components in the right panel.");
		move_all_left.addActionListener(this);
		p.add(move_all_left);

		p.add(Box.createVerticalGlue());

		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		content.add(p);

		acc_model = new GraphComponentListModel(right_set);
		acc_list.setModel(acc_model);
		acc_list.setCellRenderer(new GraphComponentCellRenderer());
		acc_list.setLayoutOrientation(JList.VERTICAL);
		acc_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane pane1 = new JScrollPane(acc_list);
		pane1.setPreferredSize(new Dimension(120, 300));

		pane1.setBorder(new TitledBorder("Acceptance Set"));
		content.add(pane1);

		comp_list.addMouseListener(this);
		acc_list.addMouseListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
		setModal(true);
	}

	/**
	 * Moves c from the available components into the acceptance set; remove below does the
	 * inverse.
	 */
	private void add(GraphComponent c) {
		right_set.add(c);
		left_set.remove(c);
	}

	private void remove(GraphComponent c) {
		left_set.add(c);
		right_set.remove(c);
	}

	/**
	 * Returns the symmetric difference between the starting and final acceptance sets: components
	 * removed plus components added. For example, original {s1, s2} and final {s2, t3} give {s1,
	 * t3}; an unchanged set gives an empty result.
	 */
	public GraphComponentSet getChangedSet() {
		GraphComponentSet set = new GraphComponentSet();

		for (GraphComponent c : original) {
			if (!right_set.contains(c))
				set.add(c);
		}

		for (GraphComponent c : right_set) {
			if (!original.contains(c))
				set.add(c);
		}

		return set;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Components are collected first and moved afterwards, so the move-all loops read the
		// models before add or remove changes the sets behind them.
		List<GraphComponent> comps = new ArrayList<GraphComponent>();

		if (e.getSource() == move_right) {
			for (Object obj : comp_list.getSelectedValuesList())
				comps.add((GraphComponent) obj);
			add = true;
		} else if (e.getSource() == move_left) {
			for (Object obj : acc_list.getSelectedValuesList())
				comps.add((GraphComponent) obj);
			add = false;
		} else if (e.getSource() == move_all_right) {
			for (int i = 0; i < comp_model.getSize(); i++)
				comps.add(comp_model.getElementAt(i));
			add = true;
		} else if (e.getSource() == move_all_left) {
			for (int i = 0; i < acc_model.getSize(); i++)
				comps.add(acc_model.getElementAt(i));
			add = false;
		}

		// Only the source list's selection is cleared, since its selected entries have just left
		// it.
		if (add) {
			for (GraphComponent c : comps)
				add(c);

			comp_list.clearSelection();
		} else {
			for (GraphComponent c : comps)
				remove(c);

			acc_list.clearSelection();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double click moves the single item under the pointer to the other list;
		// locationToIndex gives -1 when the list is empty, which ends the handler. The local add
		// shadows the field, so a double click leaves the direction used by button actions
		// unchanged.
		if (e.getClickCount() == 2) {
			GraphComponent c;
			boolean add;

			if (e.getComponent() == comp_list) {
				int index = comp_list.locationToIndex(e.getPoint());
				if (index < 0)
					return;
				c = comp_model.getElementAt(index);
				add = true;
			} else {
				int index = acc_list.locationToIndex(e.getPoint());
				if (index < 0)
					return;
				c = acc_model.getElementAt(index);
				add = false;
			}

			if (add)
				add(c);
			else
				remove(c);

			comp_list.clearSelection();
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
	 * Because the dialog is modal, setVisible returns only once it closes, so getChangedSet sees
	 * the finished edits; the passed set has by then been changed in place.
	 */
	public static GraphComponentSet display(UIDialog owner, Automaton aut,
			GraphComponentSet set) {
		GraphComponentAccSetEditor editor = new GraphComponentAccSetEditor(
				owner, aut, set);
		editor.setVisible(true);
		return editor.getChangedSet();
	}
}
