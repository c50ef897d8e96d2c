/*
 * Action that creates a random Game through a RandomGameCreator, which is given the owning window.
 * It supplies a mnemonic, a tooltip and dice icons in two sizes. After the base post-processing,
 * postProcess lays out the new game in the active editor when the game has few enough states.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.RandomGameCreator;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.Preference;

public class NewRandomGameAction extends AbstractNewAutomatonAction<Game> {

	private static final long serialVersionUID = -167733389343464974L;
	
	public NewRandomGameAction(Window win){
		super(win, new RandomGameCreator(win));
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_R;
	}
	
	public String getToolTip(){
		return "Create a random game.";
	}
	
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/dice_24x24.png");
	}
	
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/dice_16x16.png");
	}
	
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		// The inherited post-processing runs before the output is read. A null output ends the
		// method without any layout.
		super.postProcess(dialog);
		Game aut = getOutput();
		if(aut == null){
			return;
		}
		//Auto-layout the game only if it is within the layout bounds
		if(aut.getStateSize() <= Preference.getLayoutBounds()){
			dialog.appendStageMessage("Layouting game...\n");
			// The cast assumes the active editor is an AutomatonEditor. The layout algorithm comes
			// from the LayoutAlgorithm preference.
			AutomatonEditor<?> editor = (AutomatonEditor<?>) getWindow().getActiveEditor();
			Layout l = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));
			LayoutAction.layout(dialog, editor, l);
		}
	}


}
