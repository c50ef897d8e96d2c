/*
 * Lists every elementary cycle found in the active FSA or game in a modal dialog and highlights
 * the selected cycle in the editor. execute computes the cycles with the progress dialog as
 * listener and fills the list field. It creates the highlighter field for the active editor and
 * shows the dialog. The class itself listens to list selection: valueChanged reads both fields and
 * highlights the chosen cycle's states and the transitions joining them. Closing the dialog resets
 * the highlighting.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ElementaryCycleFinder;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.AutomatonHighlighter;
import org.pelrenex.goal.gui.IndexedListCellRender;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class FindCyclesAction extends EditableAction<Automaton, Void> implements ListSelectionListener {

	private static final long serialVersionUID = 8016906462480979911L;

	/**
	 * Created in execute and used afterwards by valueChanged and by the close handler.
	 */
	private AutomatonHighlighter highlighter = null;

	/**
	 * Built in execute from the finder's result; valueChanged reads its selection.
	 */
	private JList<StateList> list = null;

	public FindCyclesAction(Window win) {
		super(win, "Find Elementary Cycles");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && (tab.getObject() instanceof FSA 
				|| tab.getObject() instanceof Game)) {
			return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		return "Find all elementary cycles.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton aut = getInput();

		ElementaryCycleFinder finder = new ElementaryCycleFinder();
		finder.addAlgorithmListener(dialog);

		// The cycles are copied into a Vector, which JList accepts as list data.
		list = new JList<>(new Vector<>(finder.getElementaryCycles(aut)));
		list.setCellRenderer(new IndexedListCellRender());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		// The progress dialog is hidden before the cycle dialog opens so it does not stay on
		// screen behind it.
		dialog.setVisible(false);

		JScrollPane pane = new JScrollPane(list);
		pane.setPreferredSize(new Dimension(300, 300));

		highlighter = new AutomatonHighlighter((AutomatonEditor<?>) getWindow()
				.getActiveEditor());

		UIDialog d = new UIDialog(getWindow(), "Elementary Cycles");
		// When the dialog closes, the highlighting is removed from the editor.
		d.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				highlighter.reset();
			}
		});
		d.getContentPane().add(pane);
		d.setLocationRelativeTo(getWindow());
		d.pack();
		// A modal dialog makes setVisible block, so execute returns only after the dialog is
		// closed.
		d.setModal(true);
		d.setVisible(true);

		return null;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		Automaton aut = getInput();

		StateList states = list.getSelectedValue();
		// nothing is selected after the selection is cleared
		if (states == null) {
			return;
		}
		// Collects the cycle's states first and then every transition between consecutive states.
		Set<Object> set = new HashSet<>();
		set.addAll(states);
		// The index wraps around, so cycle [s0, s1, s2] yields the pairs (s0,s1), (s1,s2) and
		// (s2,s0), and a one-state cycle [s0] yields (s0,s0), its self-loop.
		for (int i = 0; i < states.size(); i++) {
			State p = states.get(i);
			State q = states.get((i + 1) % states.size());
			set.addAll(Arrays.asList(aut.getTransitionsFromStateToState(p, q)));
		}
		// The highlight colour is read from the "HighlightColor" preference each time the
		// selection changes.
		highlighter.setHighlight(set, Colors.fromString(Preference
				.getPreference("HighlightColor")));
	}
}
