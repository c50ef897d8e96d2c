/*
 * Encodes the selected part of an automaton as LaTeX Vaucanson-G code and copies the resulting
 * text to the system clipboard. The VaucansonCodec created in the constructor is used both to
 * decide applicability and to do the encoding, so the action appears only for automaton editors
 * whose object it can encode. execute builds an automaton from the selection via
 * UIUtil.getSelectedAsAutomatonEx, encodes it into memory, and copies that as a StringSelection.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.io.CodecException;
import org.pelrenex.goal.core.io.VaucansonCodec;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;

public class CopyAsVaucansonAction extends EditableAction<Editable, Void> {

	private static final long serialVersionUID = 3575276400626837697L;

	/**
	 * Single codec instance used for both the canEncode checks and the encode call.
	 */
	private VaucansonCodec codec;
	
	public CopyAsVaucansonAction(Window win) {
		super(win, "LaTeX (Vaucanson-G)");
		codec = new VaucansonCodec();
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_V;
	}

	
	public boolean isReadOnlyApplicable(){
		return true;
	}
	
	public boolean isApplicable(Tab tab){
		if(super.isApplicable(tab)){
			if(tab.getEditor() instanceof AutomatonEditor
				&&
				codec.canEncode(tab.getObject())){
				return true;
			}
		}
		return false;
	}
	
	

	public String getToolTip(){
		return "Copy selected states as LaTeX (Vaucanson-G) code";
	}


	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Editor<?> editor = getWindow().getActiveEditor();
		// Checked again against the active editor; if either test fails, execute leaves the
		// clipboard untouched and returns null.
		if(editor instanceof AutomatonEditor
				&&
			codec.canEncode(editor.getObject())){
			Automaton aut = UIUtil.getSelectedAsAutomatonEx((AutomatonEditor<?>)editor);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				codec.encode(aut, out);
			} catch (CodecException e) {
				// A CodecException is rewrapped keeping just its message.
				throw new ExecutionException(e.getMessage());
			}
			try {
				// ByteArrayOutputStream.close has no effect, so nothing is lost by ignoring the
				// exception.
				out.close();
			} catch (IOException e) {

			}
			
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Converts the encoded bytes with the platform default charset.
			clipboard.setContents(new StringSelection(out.toString()), null);
		}
		return null;
	}

}
