/*
 * Deletes the current selection in the active editor. In an automaton editor it posts a
 * DeleteGraphicComponentEdit and removes the selected graph components. It then records which
 * atomic propositions are no longer used and removes them from the alphabet. In a formula editor
 * it removes the selected text from the formula field. Any other editor, or an empty selection,
 * leaves everything unchanged.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.FormulaEditor;
import org.pelrenex.goal.gui.undo.DeleteGraphicComponentEdit;

public class DeleteAction extends EditableAction<Editable, Void> {
	
	private static final long serialVersionUID = -9134714379380172000L;

	public DeleteAction(Window win) {
		super(win, "Delete");
	}
	
	@Override
	public boolean isReadOnlyApplicable(){
		return false;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// Only automaton and formula editors are supported, and only when the base checks pass.
		if (super.isApplicable(tab)
				&& (tab.getEditor() instanceof AutomatonEditor || tab
						.getEditor() instanceof FormulaEditor)) {
			return true;
		}
		return false;
	}
	
	
	@Override
	public KeyStroke getAccelerator(){
		// The Delete key with no modifier.
		return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
	}

	@Override
	public String getToolTip() {
		return "Delete selected automaton components or strings.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		Editor<?> editor = getWindow().getActiveEditor();
		if (editor instanceof AutomatonEditor) {
			AutomatonEditor<?> ae = (AutomatonEditor<?>) editor;
			AutomatonDrawer<?> ad = ae.getAutomatonCanvas().getAutomatonDrawer();
			
			Automaton aut = (Automaton)ae.getObject();
			
			GraphComponent[] selected = ad.getSelected();
			// With nothing selected, nothing is posted or removed and the method falls through to
			// the final return.
			if (selected.length > 0) {
				
				DeleteGraphicComponentEdit edit = new DeleteGraphicComponentEdit(aut, selected);
				editor.postEdit(edit);
				
				// Every proposition is captured before removal. Subtracting those still used
				// afterwards leaves the unused ones. For example, with {p, q, r} and only p still
				// used, q and r are recorded and contracted, including any that were already
				// unused before the deletion.
				Set<String> unused = new HashSet<String>(Arrays.asList(aut.getAtomicPropositions()));
				
				for (GraphComponent comp : selected) {
					aut.removeComponent(comp);
				}
				
				Set<String> used = aut.getUsedAtomicPropositions();
				unused.removeAll(used);
				// The unused set is handed to the edit before the alphabet is contracted.
				edit.addUnusedAtomicPropositions(unused);
				
				for(String p : unused){
					aut.contractAlphabet(p);
				}

				return null;
			}
		} else if (editor instanceof FormulaEditor) {
			FormulaEditor<?> e = (FormulaEditor<?>) editor;
			JTextField field = e.getFormulaField();
			
			int start = field.getSelectionStart();
			int end = field.getSelectionEnd();
			
			// A bare caret (start equals end) removes nothing.
			if (end > start) {
				try {
					// The length is end minus start; a selection from 3 to 7 removes 4 characters.
					e.getFormulaField().getDocument()
							.remove(start, end - start);
				} catch (BadLocationException ex) {
				}
			}

		}
		

		return null;
	}

}
