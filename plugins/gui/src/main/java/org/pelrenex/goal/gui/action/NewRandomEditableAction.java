/*
 * Action that creates a random Editable through a RandomEditableCreator, which is given the owning
 * window. It supplies dice icons in two sizes. After the base post-processing, it tidies the
 * result and lays it out automatically if the result is an automaton that is small enough.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.RandomEditableCreator;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.Preference;

public class NewRandomEditableAction extends AbstractNewEditableAction<Editable> {

	private static final long serialVersionUID = -4280155353999021593L;

	public NewRandomEditableAction(Window win){
		super(win, new RandomEditableCreator(win));
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_R;
	}
	
	public String getToolTip(){
		return "Create a random editable object.";
	}
	
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/dice_24x24.png");
	}
	
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/dice_16x16.png");
	}
	
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		// The inherited post-processing runs first, and only then is the output read back. A null
		// output ends the method with nothing more done.
		super.postProcess(dialog);
		Editable object = getOutput();
		if(object == null){
			return;
		}
		//Auto-layout the automaton only if it is within the layout bounds
		if(object instanceof Automaton){
			Automaton aut = (Automaton)object;
			// The transitions are simplified before the state count is checked, so the layout
			// works on the simplified automaton.
			aut.simplifyTransitions();
			// The bound is inclusive. With a layout bound of 50, a 50-state automaton is laid out,
			// but a 51-state one keeps its default placement.
			if(aut.getStateSize() <= Preference.getLayoutBounds()){
				dialog.appendStageMessage("Layouting automaton...\n");
				// The cast assumes the active editor is an AutomatonEditor, otherwise it throws
				// ClassCastException. The algorithm is looked up by the name stored in the
				// LayoutAlgorithm preference.
				AutomatonEditor<?> editor = (AutomatonEditor<?>) getWindow().getActiveEditor();
				Layout l = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));
				LayoutAction.layout(dialog, editor, l);
			}
		}
	}
}
