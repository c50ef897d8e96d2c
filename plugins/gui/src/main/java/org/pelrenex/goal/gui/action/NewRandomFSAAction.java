/*
 * Action that creates a random FSA through a RandomFSACreator, which is given the owning window.
 * It supplies a mnemonic, a tooltip and dice icons in two sizes. After the base post-processing,
 * postProcess lays out the new automaton when its state count is within the configured bound.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.RandomFSACreator;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.Preference;

public class NewRandomFSAAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = -6058683166932637623L;

	public NewRandomFSAAction(Window win) {
		super(win, new RandomFSACreator(win));
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_R;
	}
	
	public String getToolTip(){
		return "Create a random finite state automaton.";
	}
	
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/dice_24x24.png");
	}
	
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/dice_16x16.png");
	}
	
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		// The inherited post-processing runs before the output is read. A null output means there
		// is nothing to lay out, so the method returns early.
		super.postProcess(dialog);
		FSA aut = getOutput();
		if(aut == null){
			return;
		}
		//Auto-layout the automaton only if it is within the layout bounds
		if(aut.getStateSize() <= Preference.getLayoutBounds()){
			dialog.appendStageMessage("Layouting automaton...\n");
			// The cast assumes the active editor is an AutomatonEditor. The algorithm is chosen by
			// the name stored under the LayoutAlgorithm preference.
			AutomatonEditor<?> editor = (AutomatonEditor<?>) getWindow().getActiveEditor();
			Layout l = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));
			LayoutAction.layout(dialog, editor, l);
		}
	}
}
