/*
 * Runs a modal dialog where the user moves an automaton's states into or out of one acceptance
 * set, using two lists with move buttons between them and double-click shortcuts. The left list
 * holds states outside the set, skipping AltConnector states, and the right list holds the set's
 * own states. add and remove change the passed set directly. When the acceptance condition is a
 * ParityAcc, they also keep the parity sets consistent. display blocks until the dialog closes and
 * returns the states whose membership differs from a snapshot taken at construction.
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
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.UIPlugin;

public class AccSetEditor extends UIDialog implements ActionListener,
		MouseListener {

	private static final long serialVersionUID = -1537879359808947874L;
	
	/**
	 * left_set is built fresh and owned by the dialog, while right_set is the caller's set itself,
	 * so each move shows up in the caller's set with no copy-back step.
	 */
	private StateSet left_set = null;
	private StateSet right_set = null;
	
	private StateListModel state_model = null;
	private JList<Object> state_list = new JList<Object>();
	private StateListModel acc_model = null;
	private JList<Object> acc_list = new JList<Object>();
	
	private JButton move_left = new JButton(UIPlugin.getImageIcon("move_left_16x16.png")); 
	private JButton move_all_left = new JButton(UIPlugin.getImageIcon("move_all_left_16x16.png")); 
	
	private JButton move_right = new JButton(UIPlugin.getImageIcon("move_right_16x16.png")); 
	private JButton move_all_right = new JButton(UIPlugin.getImageIcon("move_all_right_16x16.png")); 
	
	private boolean add = false;
	
	private StateSet original = null;
	
	private ParityAcc acc = null;
	/**
	 * Maps each state to the parity set that held it when the dialog opened; if a state sat in
	 * several sets, the last set iterated wins because put overwrites.
	 */
	private Map<State, StateSet> map = new HashMap<State, StateSet>();
	
	private AccSetEditor(UIDialog owner, Automaton aut, StateSet set) {
		super(owner);
		
		setTitle("Acceptance Set Editor");
		
		left_set = new StateSet();
		right_set = set;
		
		if(aut.getAcc() instanceof ParityAcc) {
			acc = (ParityAcc) aut.getAcc();
			for(StateSet aset : acc.get()) {
				for(State s : aset) {
					map.put(s, aset);
				}
			}
		}
		
		// Snapshot taken before any move, so getChangedSet can compare against the starting
		// contents.
		original = set.clone();
		
		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.X_AXIS));

		for(State s : aut.getStates()) {
			if(!set.contains(s)) {
				if(s instanceof AltConnector) {
					continue;
				}
				left_set.add(s);
			}
		}
		
		state_model = new StateListModel(left_set);
		state_list.setModel(state_model);
		state_list.setCellRenderer(new StateCellRenderer());
		state_list.setLayoutOrientation(JList.VERTICAL);
		state_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JScrollPane left = new JScrollPane(state_list);
		left.setPreferredSize(new Dimension(120, 300));
		left.setBorder(new TitledBorder("Automaton States"));
		center.add(left);
		
		JPanel middle = new JPanel();
		
		middle.add(Box.createVerticalGlue());
		move_right.setToolTipText(
				"Move the selected states in the left panel to the right panel.");
		move_right.addActionListener(this);
		middle.add(move_right);
		middle.add(Box.createVerticalStrut(10));
		
		move_all_right.setToolTipText(
				"Move all states in the left panel to the right panel.");
		move_all_right.addActionListener(this);		
		middle.add(move_all_right);
		middle.add(Box.createVerticalStrut(10));
		
		move_left.setToolTipText(
				"Remove the selected states in the right panel.");
		move_left.addActionListener(this);		
		middle.add(move_left);
		middle.add(Box.createVerticalStrut(10));
		
		move_all_left.setToolTipText(
				"Remove all states in the right panel.");
		move_all_left.addActionListener(this);		
		middle.add(move_all_left);
		middle.add(Box.createVerticalGlue());

		
		middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));
		center.add(middle);
		
		acc_model = new StateListModel(right_set);
		acc_list.setModel(acc_model);
		acc_list.setCellRenderer(new StateCellRenderer());
		acc_list.setLayoutOrientation(JList.VERTICAL);
		acc_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JScrollPane right = new JScrollPane(acc_list);
		right.setPreferredSize(new Dimension(120, 300));
		
		
		right.setBorder(new TitledBorder("Acceptance Set"));
		center.add(right);
		
		state_list.addMouseListener(this);
		acc_list.addMouseListener(this);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
		setModal(true);
	}
	
	private void add(State s) {
		right_set.add(s);
		left_set.remove(s);
		
		if(acc != null) {
			for(StateSet aset : acc.get()) {
				// Compared by identity, so only the exact set being edited is skipped; every other
				// parity set loses the state, and it ends up in exactly one set.
				if(aset != right_set) {
					aset.remove(s);
				}
			}
		}
	}
	
	private void remove(State s) {
		// With a single parity set there is no other set to hand the state to, so removal does
		// nothing and the state stays in the right list.
		if(acc != null && acc.size() == 1) {
			return;
		}
		
		left_set.add(s);
		right_set.remove(s);
		
		if(acc != null && map.containsKey(s)) {
			if(map.get(s) == right_set) {
				// A state that started in this set is given to the next set by index, wrapping at
				// the end; with 3 sets and right_set at index 2, idx is (2+1)%3 = 0.
				int idx = (acc.get().indexOf(right_set) + 1) % acc.size();
				acc.getAt(idx).add(s);
			}
			else {
				// A state that started in another set goes back to that set.
				map.get(s).add(s);
			}
		}
	}
	
	/**
	 * Returns the symmetric difference of the snapshot and the current set; for a start of {a,b}
	 * and an end of {b,c} the result is {a,c}, and it is empty if nothing changed.
	 */
	public StateSet getChangedSet() {
		StateSet set = new StateSet();
		for(State s : original) {
			if(!right_set.contains(s)) {
				set.add(s);
			}
		}
		for(State s : right_set) {
			if(!original.contains(s)) {
				set.add(s);
			}
		}
		
		return set;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All states are gathered before any is moved, so the changes add and remove make to
		// left_set and right_set happen only after the lists have been read.
		List<State> states = new ArrayList<State>();
		if(e.getSource() == move_right) {
			for(Object obj : state_list.getSelectedValuesList()) {
				states.add((State) obj);
			}
			add = true;
		}
		else if(e.getSource() == move_left) {
			for(Object obj : acc_list.getSelectedValuesList()) {
				states.add((State) obj);
			}
			add = false;
		}
		else if(e.getSource() == move_all_right) {
			for(int i = 0; i < state_model.getSize(); i++) {
				states.add(state_model.getElementAt(i));
			}
			add = true;
		}
		else if(e.getSource() == move_all_left) {
			for(int i = 0; i < acc_model.getSize(); i++) {
				states.add(acc_model.getElementAt(i));
			}
			add = false;
		}
		
		// For an unknown event source the list stays empty, and the add field keeps its previous
		// value without effect.
		if(add) {
			for(State s : states) {
				add(s);
			}
			state_list.clearSelection();
		}
		else {
			for(State s : states) {
				remove(s);
			}
			acc_list.clearSelection();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 2) {
			State s;
			boolean add;
			// Only state_list and acc_list register this listener, so any other source is a click
			// in the acceptance-set list.
			if(e.getComponent() == state_list) {
				int index = state_list.locationToIndex(e.getPoint());
				s = state_model.getElementAt(index);
				add = true;
			}
			else {
				int index = acc_list.locationToIndex(e.getPoint());
				s = acc_model.getElementAt(index);
				add = false;
			}
						
			if(add) {
				add(s);
			}
			else {
				remove(s);
			}
			
			state_list.clearSelection();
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
	 * Blocks in setVisible because the dialog is modal, so the returned set reflects every move
	 * the user made.
	 */
	public static StateSet display(UIDialog owner, Automaton aut, StateSet set) {
		AccSetEditor editor = new AccSetEditor(owner, aut, set);
		editor.setVisible(true);
		return editor.getChangedSet();
	}

}
