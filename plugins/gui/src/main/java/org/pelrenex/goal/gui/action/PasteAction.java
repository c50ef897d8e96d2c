/*
 * Pastes clipboard content into the active editor: plain text goes into a formula editor's field,
 * and automaton states go into an edited automaton. For automata, execute reads the system
 * clipboard first as an Editable object, then as text decoded by FileHandler.open. It shifts the
 * pasted states until they no longer all sit on occupied positions, then merges them with
 * OmegaUtil.paste. It posts an undoable edit built from clones taken before and after the merge,
 * and in an AutomatonEditor the merged states become the selection. If neither clipboard reading
 * yields an automaton, nothing changes.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.EditableTransferable;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.FormulaEditor;
import org.pelrenex.goal.gui.undo.PasteAutomatonEdit;

public class PasteAction extends EditableAction<Editable, Void> {
	
	private static final long serialVersionUID = 3862114818218912358L;
	
	/**
	 * Added to both the x and the y of every pasted state on each shift step in adjustPositions.
	 */
	private static final int PASTE_OFFSET = 10;

	public PasteAction(Window win) {
		super(win, "Paste");
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}
	
	public boolean isApplicable(Tab tab) {
		// tab.getEditor() is dereferenced here, so a tab reaching this check is expected to have
		// an editor.
		if(super.isApplicable(tab) && (tab.getEditor() instanceof FormulaEditor || tab.getEditor().getObject() instanceof Automaton)) {
			return true;
		}
		return false;	
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_V, UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public String getToolTip() {
		return "Paste text to a formula editor or paste states to an automaton editor";
	}
	
	/**
	 * Returns null when the clipboard lacks the editable flavor, reading fails, or the object is
	 * not an Automaton.
	 */
	private Automaton tryEditableFlavor(Clipboard clipboard) {
		Automaton aut = null;
		try {
			Editable object = (Editable)clipboard.getData(EditableTransferable.EDITABLE_FLAVOR);
			if(object instanceof Automaton) {
				aut = (Automaton)object;
			}
		}
		catch(UnsupportedFlavorException | IOException e) {}
		return aut;
	}
	
	/**
	 * Decodes the clipboard text as a file via FileHandler.open; an unsupported flavor, an I/O
	 * error or an unsupported format all yield null, as does a decoded object that is not an
	 * Automaton.
	 */
	private Automaton tryStringFlavor(Clipboard clipboard) {
		Automaton aut = null;
		try {
			String str = (String)clipboard.getData(DataFlavor.stringFlavor);
			// getBytes() without arguments encodes with the platform's default charset.
			ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes());
			Pair<Editable, Codec> pair = FileHandler.open(in);
			Editable object = pair.getLeft();
			if(object instanceof Automaton) {
				aut = (Automaton)object;
			}
		}
		catch(UnsupportedFlavorException | IOException e) {}
		catch(UnsupportedException e) {}
		return aut;
	}
	
	/**
	 * Shifts every source state by PASTE_OFFSET on both axes while all source positions coincide
	 * with target positions, and stops as soon as one source state is on a free point. For
	 * example, with target states at (0,0) and (10,10) and one source state at (0,0), the state
	 * moves to (10,10), then to (20,20), and stops there.
	 */
	private void adjustPositions(Automaton source, Automaton target) {
		State[] src_states = source.getStates();
		State[] dst_states = target.getStates();
		// Without this return, an empty source would leave need true forever, because the inner
		// check would find no free state.
		if(src_states.length == 0) {
			return;
		}
		// Test for overlap.
		boolean need = true;
		while(need) {
			// The set of target positions is rebuilt on each pass, although only the source states
			// move.
			Set<Point> points = new HashSet<>();
			for(State s : dst_states) {
				points.add(s.getPosition());
			}
			for(State s : src_states) {
				if(!points.contains(s.getPosition())) {
					need = false;
					break;
				}
			}
			if(need) {
				// Do this shift.
				for(State s : src_states) {
					Point p = s.getPosition();
					p.translate(PASTE_OFFSET, PASTE_OFFSET);
					// The translated point is written back explicitly so the state takes the new
					// position.
					s.setPosition(p);
				}
			}
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Editor<?> editor = getWindow().getActiveEditor();
		if(editor instanceof FormulaEditor) {
			FormulaEditor<?> e = (FormulaEditor<?>)editor;
			e.getFormulaField().paste();
		}
		else if(editor.getObject() instanceof Automaton) {
			Automaton aut = (Automaton) editor.getObject();
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Try EditableFlavor first.
			Automaton source = tryEditableFlavor(clipboard);
			if(source == null) {
				// Try StringFlavor.
				source = tryStringFlavor(clipboard);
			}
			if(source != null) {
				// The clone is taken before the positions are adjusted and the states are merged,
				// so the undo edit can restore the exact prior automaton.
				Automaton before = aut.clone();
				try {
					adjustPositions(source, aut);
					// The values of the returned map are the states that are selected afterwards
					// in the drawer.
					Map<State, State> map = OmegaUtil.paste(source, aut, false, true);
					Automaton after = aut.clone();
					editor.postEdit(new PasteAutomatonEdit(aut, before, after));
					if(editor instanceof AutomatonEditor) {
						AutomatonDrawer<?> drawer = ((AutomatonEditor)editor).getAutomatonCanvas().getAutomatonDrawer();
						drawer.clearSelection();
						for(State state : map.values()) {
							drawer.setSelected(state, true);
						}
					}
				}
				catch(IllegalArgumentException e) {
					// A rejected merge is reported as an ExecutionException with the same message.
					throw new ExecutionException(e.getMessage());
				}
			}
		}
		return null;
	}
}
