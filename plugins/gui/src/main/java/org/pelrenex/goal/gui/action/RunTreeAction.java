/*
 * Computes the run tree of a nondeterministic automaton over a user-entered word and opens it in
 * its own tab. preProcess first requires an initial state, then prompts for the word and keeps it
 * in seq, throwing FinishedException if the prompt is cancelled. execute then builds a RunTree
 * from a clone of the input and seq. postProcess wraps the result in a RunTreeTab, fills in the
 * word and highlights the start state. Because seq is shared, the three calls only work in that
 * order.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.RunTree;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.RunTreeTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.WordEditor;

public class RunTreeAction extends EditableAction<FSA, RunTree> {

	private static final long serialVersionUID = 4739156617901566265L;

	/**
	 * Holds the word parsed against the input automaton in preProcess; it stays null until the
	 * user confirms the dialog.
	 */
	private InputSequence seq = null;

	public RunTreeAction(Window win) {
		super(win, "Run Tree");
	}

	@Override
	public String getToolTip() {
		return "Display the run tree on a word.";
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return true;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Object obj = tab.getObject();
		// The action is enabled for eight automaton kinds, NFW and the seven nondeterministic
		// omega kinds; for anything else it returns false.
		if (!OmegaUtil.isNFW(obj) && !OmegaUtil.isNBW(obj)
				&& !OmegaUtil.isNCW(obj) && !OmegaUtil.isNGBW(obj)
				&& !OmegaUtil.isNMW(obj) && !OmegaUtil.isNRW(obj)
				&& !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
			return false;
		}
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_T;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		FSA aut = getInput();
		if (aut.getInitialState() == null) {
			throw new IllegalArgumentException(
					"The automaton without an initial state is invalid");
		}

		WordEditor editor = new WordEditor(getInput());
		int res = JOptionPane.showConfirmDialog(getWindow(), editor,
				"Run Tree", JOptionPane.OK_CANCEL_OPTION);
		if (res == JOptionPane.OK_OPTION) {
			String word = editor.getWord();
			// The word is parsed against aut, the same automaton whose clone execute later hands
			// to RunTree together with this sequence.
			seq = new InputSequence(word, aut);
		} else {
			throw new FinishedException();
		}
	}

	@Override
	public RunTree execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		return new RunTree(getInput().clone(), seq);
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);

		RunTree tree = getOutput();
		RunTreeTab tab = new RunTreeTab(tree);
		// The tab displays seq in expanded form and marks the initial state of the tree's
		// automaton, where all runs begin.
		tab.getWordField().setText(seq.toExpandedString());
		tab.getAutomatonViewer().getAutomatonCanvas().getAutomatonDrawer()
				.setHighlight(tree.getAutomaton().getInitialState(), true);
		getWindow().addTab(tab);
	}

}
