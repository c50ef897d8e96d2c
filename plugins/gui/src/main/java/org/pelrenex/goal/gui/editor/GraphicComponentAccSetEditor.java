/*
 * Modal dialog for editing one acceptance set by moving states and transitions between two lists:
 * the left holds automaton components outside the set, the right shows the set itself. Buttons
 * move either the selection or everything across, and a double-click moves the clicked item. Moves
 * change the caller's set in place, while a clone taken at construction lets getChangedSet report
 * what was toggled. display builds the dialog, blocks while it is shown, then returns that
 * difference.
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

public class GraphicComponentAccSetEditor extends UIDialog implements
		ActionListener, MouseListener {

	private static final long serialVersionUID = -1537879359808947874L;

	private GraphComponentSet left_set = null;
	/**
	 * The caller's set itself, not a copy, so every move changes it directly.
	 */
	private GraphComponentSet right_set = null;

	private GraphComponentListModel comp_model = null;
	private JList<Object> comp_list = new JList<Object>();

	private GraphComponentListModel acc_model = null;
	private JList<Object> acc_list = new JList<Object>();

	private JButton move_left = new JButton(
			UIPlugin.getImageIcon("move_left_16x16.png"));
	private JButton move_all_left = new JButton(
			UIPlugin.getImageIcon("move_all_left_16x16.png"));
	private JButton move_right = new JButton(
			UIPlugin.getImageIcon("move_right_16x16.png"));
	private JButton move_all_right = new JButton(
			UIPlugin.getImageIcon("move_all_right_16x16.png"));

	/**
	 * Indicate if the last button action adds components to the acceptance set.
	 */
	private boolean add = false;

	/**
	 * Snapshot of the set before editing, compared against right_set in getChangedSet.
	 */
	private GraphComponentSet original = null;
	
	private GraphicComponentAccSetEditor(UIDialog owner, Automaton aut, GraphComponentSet set) {
		super(owner);
		
		setTitle("Acceptance Set Editor");
		
		left_set = new GraphComponentSet();
		right_set = set;
		
		original = set.clone();

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.X_AXIS));
		
		// Candidates are states not already in the set, leaving out AltConnector states.
		for ( State s : aut.getStates() ) {
			if ( !set.contains(s) && !(s instanceof AltConnector)) {
				left_set.add(s);
			}
		}
		
		// Transitions leaving an AltConnector are also left out of the candidates.
		for ( Transition t : aut.getTransitions() ) {
			if ( !set.contains(t) && !(t.getFromState() instanceof AltConnector)) {
				left_set.add(t);
			}
		}
		
		comp_model = new GraphComponentListModel(left_set);
		
		comp_list.setModel(comp_model);
		comp_list.setCellRenderer(new GraphicComponentCellRenderer());
		
		comp_list.setLayoutOrientation(JList.VERTICAL);
		comp_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JScrollPane left = new JScrollPane(comp_list);
        left.setPreferredSize(new Dimension(120, 300));
        
        left.setBorder(new TitledBorder("Automaton Components"));
        
        center.add(left);

        JPanel middle = new JPanel();
        middle.add(Box.createVerticalGlue());
        move_right.setToolTipText("Move the selected components in the left panel to the right panel.");
        move_right.addActionListener(this);
        middle.add(move_right);
        middle.add(Box.createVerticalStrut(10));
        move_all_right.setToolTipText("Move all components in the left panel to the right panel.");
        move_all_right.addActionListener(this);
        middle.add(move_all_right);
        middle.add(Box.createVerticalStrut(10));
        move_left.setToolTipText("Remove the selected components in the right panel.");
        move_left.addActionListener(this);
        middle.add(move_left);
        middle.add(Box.createVerticalStrut(10));
        move_all_left.setToolTipText("Remove all components in the right panel.");
        move_all_left.addActionListener(this);
        middle.add(move_all_left);
        middle.add(Box.createVerticalGlue());
        // The vertical layout is set after the buttons are added; the glue at both ends centres
        // them between the two lists.
        middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));
        
        center.add(middle);
        
		acc_model = new GraphComponentListModel(right_set);
		
		acc_list.setModel(acc_model);
		acc_list.setCellRenderer(new GraphicComponentCellRenderer());
		
		acc_list.setLayoutOrientation(JList.VERTICAL);
		acc_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
        JScrollPane right = new JScrollPane(acc_list);
        right.setPreferredSize(new Dimension(120, 300));
        
        right.setBorder(new TitledBorder("Acceptance Set"));
        
        center.add(right);
		
        comp_list.addMouseListener(this);
        acc_list.addMouseListener(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        
        setResizable(false);
		pack();
        setLocationRelativeTo(owner);
        // Being modal, setVisible(true) in display blocks until the dialog closes.
        setModal(true);
	}

	/**
	 * Moves a component from the candidates into the acceptance set; remove does the reverse.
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
	 * Returns the components whose membership changed, as the symmetric difference of original and
	 * right_set. Example: original {s1, t1} and edited set {t1, s2} give {s1, s2}. A component
	 * moved across and back again does not appear, and an untouched set yields an empty result.
	 */
	public GraphComponentSet getChangedSet() {
		GraphComponentSet set = new GraphComponentSet();

		for ( GraphComponent c : original ) {
			if ( !right_set.contains(c) ) {
				set.add(c);
			}
		}
		
		for ( GraphComponent c : right_set ) {
			if ( !original.contains(c) ) {
				set.add(c);
			}
		}
		
		return set;
	}

	/**
	 * Components are gathered first and moved afterwards, so the selection and list models are
	 * read before either set changes.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		List<GraphComponent> comps = new ArrayList<GraphComponent>();
		
		if ( e.getSource() == move_right ) {
			for ( Object obj : comp_list.getSelectedValuesList() ) {
				comps.add((GraphComponent) obj);
			}
			add = true;
		}
		else if ( e.getSource() == move_left ) {
			for ( Object obj : acc_list.getSelectedValuesList() ) {
				comps.add((GraphComponent) obj);
			}
			add = false;
		}
		else if ( e.getSource() == move_all_right ) {
			for ( int i = 0; i < comp_model.getSize(); i++ ) {
				comps.add(comp_model.getElementAt(i));
			}
			add = true;
		}
		else if ( e.getSource() == move_all_left ) {
			for ( int i = 0; i < acc_model.getSize(); i++ ) {
				comps.add(acc_model.getElementAt(i));
			}
			add = false;
		}
		
		// Direction comes from the field set above; an event from any other source leaves comps
		// empty, so nothing moves. The selection on the side the items left is then cleared.
		if ( add ) {
			for ( GraphComponent c : comps ) {
				add(c);
			}
			comp_list.clearSelection();
		}
		else {
			for ( GraphComponent c : comps ) {
				remove(c);
			}
			acc_list.clearSelection();
		}
	}

	/**
	 * A double-click moves the single item under the pointer to the other list; the local add
	 * shadows the field, so the button direction is untouched.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if ( e.getClickCount() == 2 ) {
			GraphComponent c = null;
			boolean add = false;
			
			// Only the two lists have this listener, so any other source is taken to be acc_list.
			if ( e.getComponent() == comp_list ) {
				int index = comp_list.locationToIndex(e.getPoint());
				// locationToIndex gives -1 when the list is empty; otherwise a click below the
				// last row maps to the nearest cell.
				if ( index < 0 ) {
					return;
				}
				c = comp_model.getElementAt(index);
				add = true;
			}
			else {
				int index = acc_list.locationToIndex(e.getPoint());
				if ( index < 0 ) {
					return;
				}
				c = acc_model.getElementAt(index);
				add = false;
			}
			
			if ( add ) {
				add(c);
			}
			else {
				remove(c);
			}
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
	 * Returns only after the modal dialog closes; by then the passed set already holds the edits,
	 * and the result lists what changed.
	 */
	public static GraphComponentSet display(UIDialog owner, Automaton aut, GraphComponentSet set) {
		GraphicComponentAccSetEditor editor = new GraphicComponentAccSetEditor(owner, aut, set);
		editor.setVisible(true);
		return editor.getChangedSet();
	}
}
