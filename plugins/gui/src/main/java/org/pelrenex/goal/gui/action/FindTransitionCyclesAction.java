/*
 * Lists the transition cycles that OmegaUtil.getCycles derives from ElementaryCycleFinder's
 * elementary cycles in a modal dialog, and highlights the selected cycle in the active automaton
 * editor. execute computes the cycles, fills the list field, creates the highlighter and blocks on
 * the dialog. valueChanged, registered on the list, highlights each selection while the dialog is
 * open. Closing the dialog clears the highlight through the highlighter.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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
import org.pelrenex.goal.core.aut.OmegaUtil;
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

public class FindTransitionCyclesAction extends EditableAction<Automaton, Void>
		implements ListSelectionListener {

	private static final long serialVersionUID = -2524193443012650153L;

	/**
	 * Built in execute before the dialog is shown; shared with valueChanged and the close handler.
	 */
	private AutomatonHighlighter highlighter = null;

	private JList<StateList> list = null;

	public FindTransitionCyclesAction(Window win) {
		super(win, "Find Transition Cycles");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// Enabled only if the superclass accepts the tab and the tab's object is an FSA or a Game.
		if (super.isApplicable(tab)
				&& (tab.getObject() instanceof FSA || tab.getObject() instanceof Game)) {
			return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		return "Find all transition cycles.";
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

		List<StateList> ecycles = finder.getElementaryCycles(aut);
		// OmegaUtil.getCycles turns the elementary cycles into the cycles listed here, and its
		// result is copied into an ArrayList that the sort can reorder freely.
		List<StateList> cycles = new ArrayList<>(
				OmegaUtil.getCycles(ecycles));

		// Sorting by StateList's natural order decides the order of entries in the dialog.
		Collections.sort(cycles);

		list = new JList<>(new Vector<>(cycles));
		list.setCellRenderer(new IndexedListCellRender());
		// We only allow one item to be selected at a time.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Register listener, so that we can listen to changes when the
		// selection changes.
		list.addListSelectionListener(this);

		// Hiding the progress dialog first keeps it from staying up behind the results dialog.
		dialog.setVisible(false);

		JScrollPane pane = new JScrollPane(list);
		pane.setPreferredSize(new Dimension(300, 300));

		// The active editor must be an AutomatonEditor, or this cast throws ClassCastException.
		highlighter = new AutomatonHighlighter(
				(AutomatonEditor) getWindow().getActiveEditor());

		UIDialog d = new UIDialog(getWindow(), "Transition Cycles");
		d.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				highlighter.reset();
			}
		});
		d.getContentPane().add(pane);
		d.setLocationRelativeTo(getWindow());
		d.pack();
		// As a modal dialog, setVisible blocks this call until the user closes it.
		d.setModal(true);
		d.setVisible(true);

		return null;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		Automaton aut = getInput();

		StateList states = list.getSelectedValue();
		// The selection can be empty, in which case the highlight is not touched.
		if (states == null) {
			return;
		}
		Set<Object> set = new HashSet<>();
		set.addAll(states);

		// Consecutive states form pairs, and the modulo joins the last state to the first. For
		// [p0, p1, p2] the pairs are (p0,p1), (p1,p2), (p2,p0); for [p0] it is (p0,p0). The
		// transitions of each pair join the states in the highlighted set.
		for (int i = 0; i < states.size(); i++) {
			State p = states.get(i);
			State q = states.get((i + 1) % states.size());
			set.addAll(Arrays
					.asList(aut.getTransitionsFromStateToState(p, q)));
		}

		highlighter.setHighlight(set,
				Colors.fromString(Preference.getPreference("HighlightColor")));
	}

}
