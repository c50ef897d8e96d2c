/*
 * Gives every dialog of the GUI the same base setup. Each constructor passes its arguments to the
 * matching JDialog constructor and then runs init, so every instance disposes itself when its
 * window is closed or when Ctrl+W or Escape is pressed. Subclasses can also bind Enter to an
 * action or button and take a standard empty border.
 */
package org.pelrenex.goal.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.pelrenex.goal.gui.action.ClickButtonAction;
import org.pelrenex.goal.gui.action.DisposeAction;

public class UIDialog extends JDialog {
	private static final long serialVersionUID = -8527772219507191799L;

	public UIDialog() {
		init();
	}

	public UIDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public UIDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		init();
	}

	public UIDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	public UIDialog(Dialog owner, String title) {
		super(owner, title);
		init();
	}

	public UIDialog(Dialog owner) {
		super(owner);
		init();
	}

	public UIDialog(Frame owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public UIDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		init();
	}

	public UIDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	public UIDialog(Frame owner, String title) {
		super(owner, title);
		init();
	}

	public UIDialog(Frame owner) {
		super(owner);
		init();
	}

	public UIDialog(java.awt.Window owner, ModalityType modalityType) {
		super(owner, modalityType);
		init();
	}

	public UIDialog(java.awt.Window owner, String title,
			ModalityType modalityType, GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
		init();
	}

	public UIDialog(java.awt.Window owner, String title,
			ModalityType modalityType) {
		super(owner, title, modalityType);
		init();
	}

	public UIDialog(java.awt.Window owner, String title) {
		super(owner, title);
		init();
	}

	public UIDialog(java.awt.Window owner) {
		super(owner);
		init();
	}

	/**
	 * Runs after the superclass constructor, so the root pane exists when the key strokes are
	 * bound to it.
	 */
	private void init() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		DisposeAction action = new DisposeAction(this);
		UIUtil.bindKeyStroke(getRootPane(), action, KeyStroke.getKeyStroke(
				KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK), KeyStroke
				.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	/**
	 * Binds Enter on the root pane, so the action fires wherever the focus is inside the dialog.
	 */
	protected void setDefaultAction(Action action) {
		UIUtil.bindKeyStroke(getRootPane(), action, KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER, 0));
	}

	/**
	 * Uses the button's own Action when it has one; otherwise ClickButtonAction wraps the button
	 * so that Enter clicks it.
	 */
	protected void setDefaultButton(AbstractButton b) {
		Action action = b.getAction();
		if (action == null) {
			action = new ClickButtonAction(b);
		}
		setDefaultAction(action);
	}

	/**
	 * Empty 10-pixel margin on every side, which subclasses set on their content pane.
	 */
	protected Border createBorder() {
		return BorderFactory.createEmptyBorder(10, 10, 10, 10);
	}

}
