package org.pelrenex.goal.gui.tool;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.PropertyDialog;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.undo.CreateStateEdit;

/**
 * Base for tools that place a new state where the user left-clicks on the canvas.
 */
public abstract class AbstractStateTool<T extends Automaton> extends AutomatonTool<T> {

	private static final long serialVersionUID = 4477132419623136854L;

	
	public AbstractStateTool(Window win, String name) {
		super(win, name, new JToggleButton());
		// Starts unselected, so the toggle button is off until the user picks this tool.
		putValue(Action.SELECTED_KEY, false);
	}

	/**
	 * Create and return a new {@link State} object of the given {@link Automaton}.
	 * @param aut the automaton 
	 * @param loc the location of the state
	 * @return a new created State object 
	 */
	protected abstract State createState(T aut, Point loc);
	
	@Override
	public void mousePressed(MouseEvent e) {
		// Popup triggers are ignored so that a right-click context menu never also creates a
		// state.
		if(!isSelected() || !isEnabled() || e.isPopupTrigger()){ return; }
		// Only a plain left press counts. Any held modifier such as Shift or Ctrl makes this test
		// fail.
		if(e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK){
			Point p = e.getPoint();
			if(Preference.SnapToGrid){
				// Snapping is done in view coordinates, before the point is mapped into automaton
				// coordinates.
				p.setLocation(CoreUtil.moveToGrid(p.x), CoreUtil.moveToGrid(p.y));
			}
			State s = createState(getInput(), getAutomatonCanvas().transformFromViewToAutomaton(p));
			PropertyDialog.getDialog(getWindow()).setObject(getActiveEditor(), s);
            // Posting the edit makes the creation undoable.
            getActiveEditor().postEdit(new CreateStateEdit((Automaton)getInput(), s));
		}
	}
	
}
