/*
 * Abstract base for tools that work on the automaton canvas of the active editor. On each tab
 * switch, tabSwitched moves the tool's mouse listener, mouse motion listener and drawer from the
 * canvas of the editor it last saw to the new automaton editor's canvas. It then shows the tool's
 * button only if isApplicable accepts the new tab. The mouse handlers and draw do nothing here, so
 * subclasses override just the events they need and receive them only from the canvas they are
 * attached to.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.draw.Drawer;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;

public abstract class AutomatonTool<T extends Automaton> extends Tool<T>
	implements MouseListener, MouseMotionListener, Drawer {

	private static final long serialVersionUID = -748533776790144136L;

	/**
	 * Last automaton editor whose canvas holds this tool's listeners; used to detach them on the
	 * next switch.
	 */
	private AutomatonEditor<? extends Automaton> prev_editor = null;
	
	/**
	 * Set from outside through setVisibleRect and null until then.
	 */
	protected Rectangle visible = null;

	public AutomatonTool(Window win, String name, AbstractButton but) {
		super(win, name, but);
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (tab != null && tab.getObject() instanceof Automaton) {
			return true;
		}
		return false;
	}
	
	public void setVisibleRect(Rectangle rect) {
		visible = rect;
	}
	
	protected Rectangle getVisibleRect() {
		return visible;
	}
	
	@SuppressWarnings("unchecked")
	public AutomatonEditor<T> getActiveEditor() {
		// The cast fails at runtime if the active editor is not an AutomatonEditor, so callers
		// must only use this while an automaton tab is active.
		return (AutomatonEditor<T>) getWindow().getActiveEditor();
	}
	
	public AutomatonCanvas<T> getAutomatonCanvas() {
		return getActiveEditor().getAutomatonCanvas();
	}
	
	public AutomatonDrawer<T> getAutomatonDrawer() {
		return getAutomatonCanvas().getAutomatonDrawer();
	}

	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		Editor<? extends Editable> editor = (tab == null ? null : tab.getEditor());
		// If the new tab has no automaton editor, the listeners stay on the previous canvas and
		// prev_editor is kept.
		if (editor instanceof AutomatonEditor<?>) {
			AutomatonEditor<?> e = (AutomatonEditor<?>) editor;
			// Detaching first keeps the tool registered on one canvas only, so each event reaches
			// it once.
			if (this.prev_editor != null) {
				AutomatonCanvas<?> prev_canvas = this.prev_editor.getAutomatonCanvas();
				prev_canvas.removeMouseListener(this);
				prev_canvas.removeMouseMotionListener(this);
				prev_canvas.removeDrawer(this);
			}
			this.prev_editor = e;
			e.getAutomatonCanvas().addMouseListener(this);
			e.getAutomatonCanvas().addMouseMotionListener(this);
			e.getAutomatonCanvas().addDrawer(this);
		}
		
		// Runs for every tab, including null, so the button hides when no automaton tab is active.
		this.getButton().setVisible(this.isApplicable(tab));
	}
	

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void draw(Graphics2D g) {
	}
	
}
