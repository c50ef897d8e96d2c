/*
 * Wraps a java.awt.Window, not the application's own Window type, in a Swing action that disposes
 * it when fired; a null window makes the action do nothing.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DisposeAction extends AbstractAction {

	private static final long serialVersionUID = 4888990125572986700L;
	private Window window = null;
	
	public DisposeAction(Window win) {
		this.window = win;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(window != null) {
			window.dispose();
		}
	}
	
}
