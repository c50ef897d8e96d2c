/*
 * Shows one or two state relations side by side and highlights what the user selects on the
 * editor's automaton. For each non-null relation the constructor builds a column with two parts.
 * The top is a table of states related to more than one state. Below it is a list of equivalence
 * classes that have more than one member. The three-argument constructor passes null for the
 * second relation, so only one column appears. Every table and list selection model reports to
 * valueChanged, which uses the event source to pick what to hand to the shared highlighter.
 * Closing the window resets that highlighter.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class AbstractSimulationRelationDialog extends UIDialog implements
		ListSelectionListener {
	private static final long serialVersionUID = 8854762549934035129L;

	private final int width = 400;
	private final int height = 200;

	private SimulationTableModel model1 = null;
	private SimulationTableModel model2 = null;

	private JTable table1 = null;
	private JList<Set<State>> list1 = null;

	private JTable table2 = null;
	private JList<Set<State>> list2 = null;

	/**
	 * Built once per dialog from the editor's canvas, it records the drawer's opacity and color
	 * maps at that moment, and reset restores those on close.
	 */
	private final AutomatonHighlighter highlighter;

	/**
	 * Rows list only states whose related set has more than one element, which matches the
	 * dialog's note that a state is simulated by itself. For example, a state related to {s1}
	 * alone is dropped, while one related to {s1, s3} is shown with that set in the second column.
	 */
	private class SimulationTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 2853342465225002947L;

		public SimulationTableModel(Relation<State> relation) {
			StateSet set = new StateSet();
			for (State s : relation.getDomain()) {
				if (relation.getRelated(s).size() > 1) {
					set.add(s);
				}
			}

			Object[] names = new String[] { "State", "Is Simulated By" };
			Object[][] data = new Object[set.size()][2];
			int i = 0;
			for (State s : set) {
				data[i][0] = s;
				// The set is stored as a StateSet so that it agrees with the column class declared
				// in getColumnClass, and highlightSelected reads it back from column 1.
				data[i][1] = new StateSet(relation.getRelated(s));
				i++;
			}

			setDataVector(data, names);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Column 0 holds State values and column 1 holds StateSet values, and JTable chooses
			// cell renderers by these classes.
			return column == 0 ? State.class : StateSet.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	public AbstractSimulationRelationDialog(Window win,
			AutomatonEditor<?> editor, Relation<State> relation, String title,
			String name) {
		this(win, editor, relation, null, title, name, null);
	}

	public AbstractSimulationRelationDialog(Window win,
			AutomatonEditor<?> editor, Relation<State> relation1,
			Relation<State> relation2, String title, String name1, String name2) {
		super(win, title);

		Box container = new Box(BoxLayout.X_AXIS);

		highlighter = new AutomatonHighlighter(editor);

		if (relation1 != null) {
			Box box = new Box(BoxLayout.Y_AXIS);
			container.add(box);

			model1 = new SimulationTableModel(relation1);
			table1 = new JTable(model1);
			table1.setColumnSelectionAllowed(false);
			table1.setDragEnabled(false);
			// Column selection and dragging are off, so a selection is a row, and valueChanged
			// reads it with getSelectedRow.
			table1.getSelectionModel().addListSelectionListener(this);
			table1.getColumnModel().getColumn(0).setPreferredWidth(20);

			box.add(createContainer(table1, name1, width, height));

			// Singleton classes are filtered out by simulationEquivalenceToVector, so the list
			// shows only classes with at least two states.
			list1 = new JList<Set<State>>(simulationEquivalenceToVector(
					relation1.getEquivalenceClasses()));

			list1.getSelectionModel().addListSelectionListener(this);
			box.add(createContainer(list1, name1 + " Equivalence", width, 100));
		}

		if (relation2 != null) {
			Box box = new Box(BoxLayout.Y_AXIS);
			container.add(box);

			model2 = new SimulationTableModel(relation2);
			table2 = new JTable(model2);
			table2.setColumnSelectionAllowed(false);
			table2.setDragEnabled(false);
			table2.getSelectionModel().addListSelectionListener(this);
			table2.getColumnModel().getColumn(0).setPreferredWidth(20);

			box.add(createContainer(table2, name2, width, height));

			list2 = new JList<Set<State>>(simulationEquivalenceToVector(
					relation2.getEquivalenceClasses()));
			list2.getSelectionModel().addListSelectionListener(this);
			box.add(createContainer(list2, name2 + " Equivalence", width, 100));
		}
		
		JLabel note = new JLabel("Note: a state is simulated by itself trivially.");
		note.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(Box.createVerticalStrut(10));
		getContentPane().add(note);
		getContentPane().add(Box.createVerticalStrut(10));
		getContentPane().add(container, BorderLayout.CENTER);

		// Resetting on windowClosed restores the canvas colors and opacity recorded when the
		// highlighter was built, which removes any highlight left by selections.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				highlighter.reset();
			}
		});

		pack();
		setLocationRelativeTo(win);
		setModal(true);
	}

	/**
	 * Turns equivalence classes into the Vector the JList constructor takes. It keeps only classes
	 * with more than one state and wraps each one in a StateSet. Empty input, or input of only
	 * singletons, gives an empty list.
	 */
	private Vector<StateSet> simulationEquivalenceToVector(
			Set<Set<State>> sets) {
		Vector<StateSet> vector = new Vector<StateSet>();
		for (Set<State> set : sets) {
			if (set.size() > 1) {
				vector.add(new StateSet(set));
			}
		}
		return vector;
	}

	/**
	 * Puts comp in a scroll pane whose preferred and minimum size are both width by height, inside
	 * a titled panel. Tables use height 200 and lists use 100.
	 */
	private JPanel createContainer(Component comp, String title, int width,
			int height) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(title));

		JScrollPane spane = new JScrollPane(comp);
		spane.setPreferredSize(new Dimension(width, height));
		spane.setMinimumSize(new Dimension(width, height));

		panel.add(spane);

		return panel;
	}

	/**
	 * First highlights the row's related set in the preference color, which replaces any earlier
	 * highlight. Then it adds the row's own state in green. If that state is also in the set, the
	 * later green call sets its color.
	 */
	private void highlightSelected(SimulationTableModel model, int row) {
		State s = (State) model.getValueAt(row, 0);
		@SuppressWarnings("unchecked")
		Set<State> set = (Set<State>) model.getValueAt(row, 1);
		highlighter.setHighlight(set, Colors.fromString(Preference.getPreference("HighlightColor")));
		highlighter.addHighlight(new State[] { s }, Color.GREEN);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Each event is matched by comparing its source with a component's selection model. The
		// null checks skip the components that were not built because a relation was null.
		if (table1 != null && e.getSource() == table1.getSelectionModel()) {
			int index = table1.getSelectedRow();
			// getSelectedRow returns -1 when the selection is cleared, so no highlight is made and
			// the previous one stays.
			if (index != -1) {
				highlightSelected(model1, index);
			}
		} else if (table2 != null && e.getSource() == table2.getSelectionModel()) {
			int index = table2.getSelectedRow();
			if (index != -1) {
				highlightSelected(model2, index);
			}
		} else if (list1 != null && e.getSource() == list1.getSelectionModel()) {
			// Choosing an equivalence class highlights all its states in the preference color,
			// replacing the previous highlight. A null value means nothing is selected, and the
			// highlight is left as it was.
			StateSet states = (StateSet) list1.getSelectedValue();
			if (states != null) {
				highlighter.setHighlight(states, Colors.fromString(Preference.getPreference("HighlightColor")));
			}
		} else if (list2 != null && e.getSource() == list2.getSelectionModel()) {
			StateSet states = (StateSet) list2.getSelectedValue();
			if (states != null) {
				highlighter.setHighlight(states, Colors.fromString(Preference.getPreference("HighlightColor")));
			}
		}
	}
}
