/*
 * A toolbar that shows itself only when the current tab suits it: tabSwitched sets visibility from
 * the subclass's isApplicable. Buttons added through add(Action) or addTool are kept both in a
 * list and in one ButtonGroup. This lets setHideActionText switch text on or off for all of them
 * together.
 */
package org.pelrenex.goal.gui.tool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TabSwitchedListener;
import org.pelrenex.goal.gui.Window;

public abstract class ToolBox extends JToolBar implements
		TabSwitchedListener {
	private static final long serialVersionUID = 2400737540568530204L;

	private Window window = null;

	private List<AbstractButton> buttons = new ArrayList<AbstractButton>();

	/**
	 * The ButtonGroup allows at most one of the toolbox's buttons to be selected at a time.
	 */
	private ButtonGroup bg = new ButtonGroup();

	public ToolBox(Window win, String name) {
		super(name);
		window = win;
		win.addTabSwitchedListener(this);
	}

	public abstract boolean isApplicable(Tab tab);

	@Override
	public JButton add(Action action) {
		// The mnemonic is cleared before the button is built, so buttons in toolbars get no
		// mnemonic.
		action.putValue(javax.swing.Action.MNEMONIC_KEY, null);
		JButton button = super.add(action);
		buttons.add(button);
		bg.add(button);
		return button;
	}

	@Override
	public void tabSwitched(Tab tab) {
		setVisible(isApplicable(tab));
	}

	public void addTool(Tool<?> tool) {
		AbstractButton b = tool.getButton();

		// Tools without a button are skipped.
		if (b != null) {
			add(b);
			bg.add(b);
			buttons.add(b);
		}
	}

	public void setHideActionText(boolean b) {
		for (AbstractButton button : buttons) {
			button.setHideActionText(b);
		}
	}

	public Window getWindow() {
		return window;
	}
}
