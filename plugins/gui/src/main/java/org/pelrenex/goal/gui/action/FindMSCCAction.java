/*
 * Offers a dialog listing the maximal strongly connected components of the active FSA or game.
 * MSCCFinder computes the components once, when the dialog is built. Selecting a row highlights
 * that component's states and internal transitions in the active editor through an
 * AutomatonHighlighter. Ticking a row's Highlight checkbox instead marks that component for
 * lasting colouring. When the dialog closes, the temporary highlight is reset and each ticked
 * component gets its own random state colour; execute shows the dialog modally, so it returns only
 * after the user closes it.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.MSCCFinder;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.AutomatonHighlighter;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class FindMSCCAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -6429051336939860274L;

	/**
	 * Two-column table model: column 0 holds a component's StateSet and column 1 a Boolean tick
	 * that starts false. Reporting Boolean as that column's class makes JTable render it as a
	 * checkbox.
	 */
	private class MSCCTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 2853342465225002947L;

		public MSCCTableModel(StateSet[] msccs) {
			String[] names = new String[] { "MSCC", "Highlight" };
			Object[][] data = new Object[msccs.length][2];
			for (int i = 0; i < msccs.length; i++) {
				StateSet mscc = msccs[i];
				data[i][0] = mscc;
				data[i][1] = false;
			}
			this.setDataVector(data, names);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 0 ? StateSet.class : Boolean.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the tick column can be edited, so the component cells stay read-only.
			if (column == 1) {
				return true;
			}
			return false;
		}

	}

	class MSCCDialog extends UIDialog implements ListSelectionListener {

		private static final long serialVersionUID = -6500083893795476680L;

		private final Automaton aut;
		
		/**
		 * Source of the per-component colours chosen in onClosed; each ticked component draws
		 * three random floats for red, green and blue.
		 */
		private final Random random = new Random();

		private final MSCCTableModel model;
		private final JTable table;

		private AutomatonHighlighter highlighter = null;

		MSCCDialog(Automaton aut) {
			super(getWindow(), "Maximal Strongly Connected Components");

			this.getContentPane().setLayout(new BorderLayout());

			this.aut = aut;
			// Assumes the window's active editor is an AutomatonEditor; the highlighter draws into
			// it.
			this.highlighter = new AutomatonHighlighter((AutomatonEditor<?>) getWindow()
					.getActiveEditor());

			MSCCFinder finder = new MSCCFinder();
			Set<StateSet> msccs = finder.getMSCCs(aut);

			model = new MSCCTableModel(msccs.toArray(new StateSet[0]));
			table = new JTable(model);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			table.setDragEnabled(false);
			// Selection changes reach valueChanged, which shows the selected component.
			table.getSelectionModel().addListSelectionListener(this);
			TableColumn col = table.getColumnModel().getColumn(1);
			col.setMaxWidth(80);
			col.setResizable(false);
			JScrollPane pane = new JScrollPane(table);
			pane.setPreferredSize(new Dimension(300, 300));

			this.getContentPane().add(pane, BorderLayout.CENTER);

			// Colours are applied only when the dialog fires windowClosed, not while ticks change.
			this.addWindowListener(new WindowAdapter() {

				public void windowClosed(WindowEvent e) {
					onClosed();
				}

			});

			this.pack();
			this.setLocationRelativeTo(getWindow());
			// Modal, so the setVisible(true) call in execute blocks until the dialog is closed.
			this.setModal(true);
		}

		/**
		 * Clears the selection highlight, then colours the ticked components. Example: with rows A
		 * and B and only B ticked, B's states get one random colour and every other state's colour
		 * is set to null. With no row ticked, no colour is set and existing state colours are
		 * kept.
		 */
		public void onClosed() {
			highlighter.reset();

			boolean highlight = false;
			StateSet highlighted = new StateSet();
			
			for (int i = 0; i < model.getRowCount(); i++) {
				StateSet mscc = (StateSet) model.getValueAt(i, 0);
				Boolean b = (Boolean) model.getValueAt(i, 1);

				if (b) {
					highlight = true;
					
					// Collected so the second pass knows which states keep their new colour.
					highlighted.addAll(mscc);

					Color color = new Color(random.nextFloat(),
							random.nextFloat(), random.nextFloat());
					for (State s : mscc) {
						s.setColor(color);
					}
				}
			}
			
			if(highlight) {
				for(State s : aut.getStates()) {
					if(!highlighted.contains(s)) {
						s.setColor(null);
					}
				}
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			int row = table.getSelectedRow();

			// No selected row means there is nothing to highlight, as when the selection is
			// cleared.
			if (row == -1) {
				return;
			}

			GraphComponentSet comps = new GraphComponentSet();

			StateSet mscc = (StateSet) model.getValueAt(row, 0);

			comps.addAll(mscc);

			// Adds only transitions whose target lies in the component, so edges leaving it are
			// not highlighted.
			for (State s : mscc) {
				for (Transition t : aut.getTransitionsFromState(s)) {
					if (mscc.contains(t.getToState())) {
						comps.add(t);
					}
				}
			}

			String c = Preference.getPreference("HighlightColor");
			Color color = Colors.fromString(c);

			highlighter.setHighlight(comps, color);
		}
	}

	public FindMSCCAction(Window win) {
		super(win, "Find MSCCs");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab)) {
			// Only FSA and game tabs qualify, on top of whatever the base check requires.
			if (tab.getObject() instanceof FSA
					|| tab.getObject() instanceof Game)
				return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		return "Find all maximal strongly connected components reachable from the initial state.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton input = getInput();
		MSCCDialog d = new MSCCDialog(input);
		d.setVisible(true);
		return null;
	}
}
