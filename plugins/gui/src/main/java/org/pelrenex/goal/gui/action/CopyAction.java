/*
 * Copies from the active editor to the system clipboard. In a formula editor it delegates to the
 * formula field's own copy. In an automaton editor it turns the selection into an automaton with
 * UIUtil.getSelectedAsAutomaton and places it on the clipboard wrapped in an EditableTransferable.
 * isApplicable limits the action to those two editor kinds, and isReadOnlyApplicable keeps it
 * available on read-only content, since execute changes nothing in the editor.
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
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.FormulaEditor;

public class CopyAction extends EditableAction<Editable, Void> {

    private static final long serialVersionUID = -6269299227489241405L;

    public CopyAction(Window win) {
        super(win, "Copy");
    }

    public boolean isReadOnlyApplicable(){
        return true;
    }

    public boolean isApplicable(Tab tab){
        if(super.isApplicable(tab)){
            if(tab.getEditor() instanceof FormulaEditor
                    ||
                    tab.getEditor() instanceof AutomatonEditor){
                return true;
            }
        }
        return false;
    }

    public KeyStroke getAccelerator(){
        // Bound to C combined with the platform menu shortcut modifier that UIUtil supplies.
        return KeyStroke.getKeyStroke(KeyEvent.VK_C, UIUtil.getMenuShortcutKeyMask());
    }

    public String getToolTip(){
        return "Copy selected text or copy selected states to the clipboard";
    }

    @Override
    public Void execute(ProgressDialog dialog) throws ExecutionException,
            FinishedException {
        // The active editor is checked again here, not the tab tested in isApplicable; for any
        // other editor kind execute does nothing and returns null.
        Editor<?> editor = getWindow().getActiveEditor();
        if(editor instanceof FormulaEditor){
            FormulaEditor<?> e = (FormulaEditor<?>)editor;
            e.getFormulaField().copy();
        }else if(editor instanceof AutomatonEditor){
            Automaton aut = UIUtil.getSelectedAsAutomaton((AutomatonEditor<?>)editor);
            EditableTransferable transferable =
                    new EditableTransferable(aut);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // A null owner means no callback arrives when other content later replaces the
            // clipboard.
            clipboard.setContents(transferable, null);
        }
        return null;
    }

}
