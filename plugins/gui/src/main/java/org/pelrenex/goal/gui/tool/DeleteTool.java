/*
 * Toggle tool that removes states and transitions from the automaton in the active tab. While
 * selected, a plain left click deletes either the whole selection, if the clicked component is
 * part of it, or just the clicked component. Each deletion posts one undoable edit and then drops
 * from the alphabet any proposition no remaining component uses, recording those in the edit as
 * well. Independently of the toggle, the Delete and Backspace keys are bound on the window's root
 * pane to a separate DeleteAction.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.DeleteAction;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.undo.DeleteGraphicComponentEdit;

public class DeleteTool extends AutomatonTool<Automaton> {
	
	private static final long serialVersionUID = 4357919624731902440L;
	
	/**
	 * Component under the last left click, or null when the click hit nothing.
	 */
	private GraphComponent selected;

	public DeleteTool(Window win) {
		super(win, "Delete", new JToggleButton());
		selected = null;
		this.putValue(Action.SELECTED_KEY, false);
		
		Action action = new DeleteAction(win);
		JRootPane pane = win.getRootPane();
		// These bindings work whether or not the tool is selected, since they go to DeleteAction
		// and not to this tool.
		UIUtil.bindKeyStroke(pane, action, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		UIUtil.bindKeyStroke(pane, action, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
		
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && !tab.isReadOnly()) {
			return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		return "Delete states and transitions.";
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("delete_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("delete_16x16.png");
	}
	
	private void delete(AutomatonEditor<?> editor, Automaton aut, GraphComponent... comps) {
		// An empty list posts no edit and changes nothing.
		if (comps.length <= 0) {
			return;
		}
		DeleteGraphicComponentEdit edit = new DeleteGraphicComponentEdit(aut, comps);
		// The edit is posted before the components are removed from the automaton.
		editor.postEdit(edit);
		
		// Snapshot of the alphabet taken before removal, so it can be compared with what is still
		// used afterwards.
		Set<String> unused = new HashSet<String>(Arrays.asList(aut.getAtomicPropositions()));

		for (GraphComponent comp : comps) {
			aut.removeComponent(comp);
		}
		
		// propositions no longer used by any component are dropped from the alphabet
		Set<String> used = aut.getUsedAtomicPropositions();
		// Example: alphabet {a, b}, and the only transition labeled b is deleted; used becomes
		// {a}, so unused ends as {b}.
		unused.removeAll(used);

		// The dropped propositions are recorded in the edit before the alphabet shrinks, so undo
		// can bring them back.
		edit.addUnusedAtomicPropositions(unused);

		for (String p : unused) {
			aut.contractAlphabet(p);
		}
		
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		if (!this.isSelected() || e.isPopupTrigger()) {
			return;
		}

		Automaton aut = this.getInput();
		AutomatonEditor<?> editor = this.getActiveEditor();
		AutomatonCanvas<?> canvas = editor.getAutomatonCanvas();
		AutomatonDrawer<?> drawer = canvas.getAutomatonDrawer();
		
		// Only a left click with no modifier keys or other buttons held deletes anything.
		if (e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
			List<GraphComponent> comps = Arrays.asList(drawer.getSelected());

			selected = drawer.getAutomatonComponentAt(
					canvas.transformFromViewToAutomaton(e.getPoint()));
			// If the clicked component is among the selected ones,
			// we delete all selected components.
			if (comps.contains(selected)) {
				// The whole selection goes into one edit, so a single undo restores all of it.
				delete(editor, aut, comps.toArray(new GraphComponent[0]));
			} else if (selected != null) {
				delete(editor, aut, selected);
			}
		} 
	}
	
}
