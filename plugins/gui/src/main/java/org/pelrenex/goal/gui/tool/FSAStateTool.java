/*
 * Lets a left-click add a state to an editable FSA, with Shift+S as the shortcut and a
 * state-circle icon in two sizes.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

public class FSAStateTool extends AbstractStateTool<FSA> {

	private static final long serialVersionUID = 403729702289187747L;

	public FSAStateTool(Window win) {
		super(win, "State");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		// The inherited check runs first. Read-only tabs and tabs whose object is not an FSA are
		// then refused, so states are created only in writable FSAs.
		if (super.isApplicable(tab) && !tab.isReadOnly()
				&& tab.getObject() instanceof FSA) {
			return true;
		}
		return false;
	}
	

	@Override
	public String getToolTip() {
		return "Create an FSA state by a left-click.";
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_DOWN_MASK);
	}
	
	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("state_circle_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("state_circle_16x16.png");
	}
	

	@Override
	protected org.pelrenex.goal.core.aut.State createState(FSA aut, Point p) {
		return aut.createState(p);
	}
}
