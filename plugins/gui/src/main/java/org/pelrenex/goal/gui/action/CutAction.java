/*
 * Cuts from the active editor. Formula text goes through the formula field's own cut. In an
 * automaton editor, the selected states are copied to the clipboard as an automaton, then removed
 * from the edited automaton, and the change is posted as a CutStatesEdit. The clipboard copy and
 * the removal work on separate objects: a clone trimmed to the selection goes to the clipboard,
 * while the editor's own automaton loses the states.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.EditableTransferable;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.FormulaEditor;
import org.pelrenex.goal.gui.undo.CutStatesEdit;

public class CutAction extends EditableAction<Editable, Void> {

	private static final long serialVersionUID = -1141296245081809743L;

	public CutAction(Window win) {
		super(win, "Cut");
	}

	public boolean isReadOnlyApplicable(){
		// Returns false, unlike the copy actions, because execute removes states from the edited
		// object.
		return false;
	}

	public boolean isApplicable(Tab tab){
		if(super.isApplicable(tab)){
			if(tab.getEditor() instanceof FormulaEditor
					||
					tab.getEditor().getObject() instanceof Automaton){
				return true;
			}
		}
		return false;
	}

	public KeyStroke getAccelerator(){
		return KeyStroke.getKeyStroke(KeyEvent.VK_X, UIUtil.getMenuShortcutKeyMask());
	}

	public String getToolTip(){
		return "Cut selected text";
	}

	public Void execute(ProgressDialog dialog) throws ExecutionException,
	FinishedException {
		Editor<?> editor = getWindow().getActiveEditor();
		if(editor instanceof FormulaEditor){
			FormulaEditor<?> e = (FormulaEditor<?>)editor;
			e.getFormulaField().cut();
		}else if(editor instanceof AutomatonEditor){
			AutomatonEditor<?> ed = (AutomatonEditor<?>)editor;
			// Trimming happens on a clone so the edited automaton stays intact at this point; with
			// states 0, 1 and 2 where only 1 is selected, the clipboard receives an automaton
			// holding state 1 alone.
			Automaton aut = ((Automaton)ed.getObject()).clone();
			StateSet selected =
				ed.getAutomatonCanvas().getAutomatonDrawer().getSelectedStates();
			for(State state : aut.getStates()){
				if(!selected.contains(state)){
					aut.removeState(state);
				}
			}
			EditableTransferable transferable =
				new EditableTransferable(aut);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(transferable, null);

			aut = (Automaton)ed.getObject();
			// Clones taken before and after the removal are passed to CutStatesEdit together with
			// the live automaton.
			Automaton before = aut.clone();
			// The selection may hold other graph components; only the State entries are removed.
			for(GraphComponent c : selected){
				if(c instanceof State){
					aut.removeState((State)c);
				}
			}
			Automaton after = aut.clone();
			editor.postEdit(new CutStatesEdit(aut, before, after));

		}
		return null;
	}

}
