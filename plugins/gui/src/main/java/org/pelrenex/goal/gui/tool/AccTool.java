/*
 * A toggle-button tool for picking the states of an automaton's acceptance condition, or of a
 * game's winning condition, by clicking on the canvas. A tab switch relabels the action for the
 * new tab and moves the hand cursor to that tab's editor. Selection changes come back through the
 * tool's own property listener, which swaps the hand cursor in and out. A plain left click passes
 * the clicked component to the shared AccDialog, and executing the tool opens that dialog.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AccDialog;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

/**
 * Tool for editing acceptance conditions.
 */
public class AccTool extends AutomatonTool<Automaton> implements ActionListener, PropertyChangeListener {

	private static final long serialVersionUID = -5529969578974810761L;

	/**
	 * getToolTip builds its text from whichever of these two names is current.
	 */
	private static String acc_name = "Acceptance Condition";
	private static String win_name = "Winning Condition";

	private static Icon large_acc_icon = UIPlugin.getImageIcon("acc_24x24.png");
	private static Icon small_acc_icon = UIPlugin.getImageIcon("acc_16x16.png");

	private static Icon large_win_icon = UIPlugin.getImageIcon("win_24x24.png");
	private static Icon small_win_icon = UIPlugin.getImageIcon("win_16x16.png");

	/**
	 * The only instance of AutomatonEditor of which the cursor is modified.
	 */
	private AutomatonEditor<?> active = null;

	/**
	 * The active editor's own cursor, saved before the hand cursor replaces it and put back on
	 * deselection or tab switch.
	 */
	private Cursor prev_cursor = null;
	private Cursor hand_cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	/**
	 * Constructor.
	 */
	public AccTool(Window win) {
		super(win, acc_name, new JToggleButton());

		putValue(SELECTED_KEY, false);
		// Listening to itself lets propertyChange react each time SELECTED_KEY is put, including
		// selection toggles.
		addPropertyChangeListener(this);
	}

	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);

		// A null tab leaves the icons, name and active editor as they were.
		if (tab == null) {
			return;
		}

		if (tab.getObject() instanceof Game) {
			putValue(LARGE_ICON_KEY, large_win_icon);
			putValue(SMALL_ICON, small_win_icon);
			putValue(NAME, win_name);
		} else {
			putValue(LARGE_ICON_KEY, large_acc_icon);
			putValue(SMALL_ICON, small_acc_icon);
			putValue(NAME, acc_name);
		}

		// active belongs to this AccTool's window. Restoring the old editor's cursor first
		// keeps the hand cursor on one editor at a time.
		if (active != null) {
			active.setCursor(prev_cursor);
		}
		if (tab.getEditor() instanceof AutomatonEditor) {
			active = (AutomatonEditor<?>) tab.getEditor();
			// The cursor is saved before the hand cursor is set, so prev_cursor holds the editor's
			// own cursor.
			prev_cursor = active.getCursor();
			if (isSelected()) {
				active.setCursor(hand_cursor);
			}
		}
	}

	@Override
	public String getToolTip() {
		// For a Game tab this gives "Toggle the selection of a state in the winning condition."
		return "Toggle the selection of a state in the "
				+ getValue(NAME).toString().toLowerCase() + ".";
	}

	/**
	 * Execute the tool.
	 * This shows the acceptance condition dialog.
	 */
	@Override
	public Void execute(ProgressDialog dialog) {
		Window win = getWindow();
		AccDialog adialog = AccDialog.getDialog(win);
		// The dialog is reloaded before it is shown, and it takes the active tab's read-only flag.
		adialog.reload();
		adialog.setReadOnly(win.getActiveTab().isReadOnly());
		adialog.setVisible(true);
		win.toFront();
		return null;
	}

	/**
	 * Mouse pressed.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (!isSelected() || e.isPopupTrigger()) {
			return;
		}

		// The exact equality admits only a left press with no modifier keys held, so a shift-click
		// or a two-button press is ignored.
		if (e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
			if (!getWindow().getActiveTab().isReadOnly()) {
				AutomatonCanvas<?> canvas = getAutomatonCanvas();
				AutomatonDrawer<Automaton> drawer = getAutomatonDrawer();
				// The press point is mapped from view to automaton coordinates before the hit
				// test.
				GraphComponent comp = drawer.getAutomatonComponentAt(canvas
						.transformFromViewToAutomaton(e.getPoint()));
				AccDialog dialog = AccDialog.getDialog(getWindow());
				dialog.toggleSelection(comp);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(SELECTED_KEY)) {
			// Any new value other than Boolean.TRUE puts back the saved cursor.
			if (evt.getNewValue().equals(Boolean.TRUE)) {
				active.setCursor(hand_cursor);
			} else {
				active.setCursor(prev_cursor);
			}
		}
	}
}
