/*
 * Builds the split tree of a Büchi automaton on a word the user enters and opens it in a new
 * SplitTreeTab. preProcess rejects an automaton with no initial state, asks for the word, and
 * stores it in seq. execute builds the tree from a clone of the automaton. postProcess shows the
 * tree, fills in the expanded word, and highlights the tree automaton's initial state.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.SplitTree;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.SplitTreeTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.WordEditor;

/**
 * This class implements an action for displaying the split tree.
 * 
 * @see SplitTree
 * 
 */
public class SplitTreeAction extends EditableAction<FSA, SplitTree> {

	private static final long serialVersionUID = 4739156617901566265L;

	/**
	 * Set in preProcess and read by both execute and postProcess.
	 */
	private InputSequence seq = null;

	public SplitTreeAction(Window win) {
		super(win, "Split Tree");
	}
	
	@Override
	public String getToolTip() {
		return "Display the split tree on a word.";
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		// Read-only tabs are allowed because execute works on a clone rather than the input.
		return true;
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && OmegaUtil.isNBW(tab.getObject())) {
			return true;
		}

		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		FSA aut = getInput();

		// This check runs before the word dialog, and the exception ends the action from
		// preProcess.
		if (aut.getInitialState() == null) {
			throw new IllegalArgumentException("The automaton without an initial state is invalid");
		}
		
		WordEditor editor = new WordEditor(getInput());

		int res = JOptionPane.showConfirmDialog(getWindow(), editor,
				"Split Tree", JOptionPane.OK_CANCEL_OPTION);

		if (res == JOptionPane.OK_OPTION) {
			String word = editor.getWord();
			// The typed word is parsed against this automaton into an InputSequence.
			seq = new InputSequence(word, aut);
		} else {
			// Any result other than OK, including closing the dialog, ends the action.
			throw new FinishedException();
		}
	}

	@Override
	public SplitTree execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		return new SplitTree(getInput().clone(), seq);
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);

		SplitTree tree = getOutput();
		SplitTreeTab tab = new SplitTreeTab(tree);
		// The word field shows the expanded string form of the parsed sequence, not the raw text
		// that was typed.
		tab.getWordField().setText(seq.toExpandedString());
		// The highlight is placed on the initial state of the tree's own automaton, which is the
		// clone built in execute.
		tab.getAutomatonViewer().getAutomatonCanvas().getAutomatonDrawer()
				.setHighlight(tree.getAutomaton().getInitialState(), true);
		getWindow().addTab(tab);
	}

}
