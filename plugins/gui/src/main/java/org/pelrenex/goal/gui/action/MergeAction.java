/*
 * Merges a second automaton, chosen by the user, into the active one. preProcess stores the active
 * automaton as aut1. It then asks for another tab whose automaton matches aut1 in label position,
 * alphabet type, automaton class and acceptance-condition class, and stores that automaton as
 * aut2. execute builds the merge and strips aut2's initial states from it, then copies the result
 * into the active automaton. It highlights the states that came from aut2 and posts a MergeEdit
 * for undo. The fields carry the two automata from preProcess to execute, so preProcess must run
 * first.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.undo.MergeEdit;

public class MergeAction extends EditableAction<Automaton, Void> {
	private static final long serialVersionUID = -98373704906381203L;

	private Automaton aut1 = null;
	private Automaton aut2 = null;

	public MergeAction(Window win) {
		super(win, "Merge");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Merge another automaton to the active automaton. "
				+ "The acceptance conditions are also merged.";
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (tab == null)
			return false;

		return (tab.getObject() instanceof Automaton);
	}

	/**
	 * Compatibility needs exact class equality for both the acceptance conditions and the
	 * automata, so a subclass of the same type does not count as compatible.
	 */
	private boolean isCompatible(Automaton aut1, Automaton aut2) {
		if (!aut1.getAcc().getClass().equals(aut2.getAcc().getClass())) {
			return false;
		}
		return aut1.getClass().equals(aut2.getClass());
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		aut1 = getInput();

		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof Automaton) {
					Automaton aut = (Automaton) obj;

					// The identity check keeps the active automaton itself out of the list of
					// candidates.
					if (aut == aut1) {
						return false;
					}

					if (aut.getLabelPosition() != aut1.getLabelPosition()) {
						return false;
					}

					if (aut.getAlphabetType() != aut1.getAlphabetType()) {
						return false;
					}

					if (!isCompatible(aut1, aut)) {
						return false;
					}

					return true;
				}
				return false;
			}
		};

		Tab tab = UIUtil.promptSelection(getWindow().getActiveTab(), "Merge",
				"Please select an automaton below to merge it into the active automaton.",
				rule);
		// A null tab means nothing was selected. FinishedException stops the action before execute
		// is reached.
		if (tab == null) {
			throw new FinishedException();
		}
		aut2 = (Automaton) tab.getObject();
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton merge = OmegaUtil.merge(aut1, aut2);

		// Each initial state of aut2 is looked up in the merge by its ID and unmarked, so only
		// aut1's initial states stay initial. This depends on the merge keeping aut2's state IDs.
		for (State init : aut2.getInitialStates()) {
			merge.removeInitialState(merge.getStateByID(init.getID()));
		}

		merge.simplifyTransitions();

		Automaton aut = getInput();
		// A copy of the automaton is taken before aut.clone(merge) loads the merged content into
		// it. MergeEdit receives this earlier copy for undo.
		Automaton before = aut.clone();
		aut.clone(merge);
		if (getWindow().getActiveEditor() instanceof AutomatonEditor<?>) {
			AutomatonEditor<?> editor = (AutomatonEditor<?>) getWindow()
					.getActiveEditor();
			AutomatonDrawer<?> drawer = editor.getAutomatonCanvas()
					.getAutomatonDrawer();

			// highlight the states that came from the merged automaton
			drawer.clearSelection();
			// aut2's state IDs are looked up in the updated automaton, so the selection covers the
			// states that came from aut2 under the same IDs.
			for (State s : aut2.getStates()) {
				drawer.setSelected(aut.getStateByID(s.getID()), true);
			}
		}
		// The edit is posted even when the active editor is not an AutomatonEditor; only the
		// highlighting depends on that check.
		getWindow().getActiveEditor().postEdit(new MergeEdit(aut, before, merge));
		return null;
	}

}
