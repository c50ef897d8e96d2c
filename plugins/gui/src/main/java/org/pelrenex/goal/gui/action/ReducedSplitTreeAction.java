/*
 * Builds a reduced split tree of an NBW over a word the user types and shows it in a new
 * SplitTreeTab. preProcess checks that the automaton has an initial state, asks for the word in a
 * WordEditor dialog and stores it as an InputSequence in seq. execute builds the tree from a clone
 * of the automaton and that sequence. postProcess opens the tab, fills in the expanded word and
 * highlights the initial state. seq is shared across the three steps, so execute and postProcess
 * rely on preProcess having set it.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.ReducedSplitTree;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.SplitTreeTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.WordEditor;

public class ReducedSplitTreeAction extends EditableAction<FSA, ReducedSplitTree> {

	private static final long serialVersionUID = 5134719041195483503L;
	
	/**
	 * Set by preProcess when the user confirms the dialog, and read by execute and postProcess.
	 */
	private InputSequence seq = null;
	
	public ReducedSplitTreeAction(Window win) {
		super(win, "Reduced Split Tree");
	}
	
	@Override
	public String getToolTip() {
		return "Display the reduced split tree on a word.";
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return true;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if(!super.isApplicable(tab)) return false;
		if(OmegaUtil.isNBW(tab.getObject())) return true;
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		FSA aut = getInput();
		// An automaton with no initial state is rejected before the word dialog opens.
		if(aut.getInitialState() == null) {
			throw new IllegalArgumentException("The automaton without an initial state is invalid");
		}
		WordEditor editor = new WordEditor(getInput());
		int res = JOptionPane.showConfirmDialog(this.getWindow(), 
				editor,
				"Reduced Split Tree",
				JOptionPane.OK_CANCEL_OPTION);

		if (res == JOptionPane.OK_OPTION) {
			String word = editor.getWord();
			
			seq = new InputSequence(word, aut);
			return;
		}
		// Cancelling or closing the dialog throws FinishedException instead of setting seq.
		throw new FinishedException();
	}

	@Override
	public ReducedSplitTree execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// The tree is built over a clone rather than over the automaton held by the tab.
		return new ReducedSplitTree(getInput().clone(),seq);
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);
		ReducedSplitTree tree = getOutput();
		SplitTreeTab tab = new SplitTreeTab(tree);
		
		tab.getWordField().setText(seq.toExpandedString());

		tab.getAutomatonViewer().getAutomatonCanvas()
		.getAutomatonDrawer().setHighlight(tree.getAutomaton().getInitialState(), true);
		
		this.getWindow().addTab(tab);
		
	}
	
}
