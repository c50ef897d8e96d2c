/*
 * Sets the zoom of the active automaton editor's canvas, either to a fixed percentage or to
 * adaptive mode. As a menu listener, it also refreshes its enabled and selected state each time
 * the menu opens. A level of 0 means adaptive ("Auto"); any other level is a percentage that is
 * turned into a scale factor.
 */
package org.pelrenex.goal.gui.action;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;

/**
 * An action to adjust the zoom level for the automaton editor.
 * 
 */
public class AbstractZoomAction extends EditableAction<Editable, Void> implements MenuListener{
	
	private static final long serialVersionUID = 1585694145032040097L;

	protected int level = 1;
	
	public AbstractZoomAction(Window win, int level){
		// Sets the menu label: level 0 shows "Auto", and a level such as 150 shows "150%".
		super(win, level == 0 ? "Auto" : level + "%");
		this.level = level;
	}
	
	@Override
	public String getToolTip(){
		return "Zoom in with level " + level + "%.";
	}
	
	@Override
	public boolean isApplicable(Tab tab){
		// A null tab, or a tab holding anything other than an Automaton, makes the action
		// inapplicable.
		if(tab != null && tab.getObject() instanceof Automaton){
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Get the zoom level in percentage.
	 * 0 means auto.
	 * @return the zoom level in percentage.
	 */
	public int getZoom(){
		return level;
	}
	
	/**
	 * Does nothing when the active editor is not an AutomatonEditor.
	 */
	protected void adjustZoomLevel(int level){
		Editor<?> editor = getWindow().getActiveEditor();
		if(editor instanceof AutomatonEditor){
			AutomatonEditor<?> e = (AutomatonEditor<?>)editor;
			if(level == 0){
				e.getAutomatonCanvas().setAdaptive(true);
			}
			else {
				e.getAutomatonCanvas().setAdaptive(false);
				// Adaptive mode is switched off before the fixed factor is set; for example, level
				// 150 gives a scale of 1.5.
				double scale = level/100.0f;
				e.getAutomatonCanvas().setScaleFactor(scale);
			}
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		adjustZoomLevel(level);
		return null;
	}
	
	@Override
	public void menuCanceled(MenuEvent e) {}
	@Override
	public void menuDeselected(MenuEvent e) {}
	/**
	 * When the menu opens, the action is disabled if there is no active tab or no automaton
	 * editor. The Auto item mirrors the adaptive flag. The other items compare their level with
	 * the rounded percentage; for example, a scale of 1.499 rounds to 150, which selects the 150%
	 * item.
	 */
	@Override
	public void menuSelected(MenuEvent e) {
		Tab tab = getWindow().getActiveTab();
		Editor<?> editor = tab == null ? null : tab.getEditor();
		
		if(!(editor instanceof AutomatonEditor)){
			this.setEnabled(false);
		}
		else {
			this.setEnabled(true);
			AutomatonEditor<?> ae = (AutomatonEditor<?>) editor;
			if(level == 0){
				this.putValue(SELECTED_KEY, ae.getAutomatonCanvas().isAdaptive());
			}
			else {
				this.putValue(SELECTED_KEY, 
					level == Math.round(ae.getAutomatonCanvas().getScaleFactor()*100.0));
			}
		}
	}
}
