/*
 * Undoable flip of one or more graph components' membership in an acceptance set, optionally also
 * moving each component to or from a source set. The flip depends only on current membership, so
 * applying it twice returns the sets to their starting state. Redo and undo therefore both call
 * the same toggle and then reload the dialog.
 */
package org.pelrenex.goal.gui.undo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.AbstractGraphComponentSet;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.editor.AccDialog;

public class ToggleAccSetEdit<T extends GraphComponent> extends AbstractUndoableEdit {

	private static final long serialVersionUID = -4821408374016578520L;

	private AccDialog dialog = null;
	
	private AbstractGraphComponentSet<T, ?> set = null;
	/**
	 * Optional source set per component; a component with an entry here is moved between that set
	 * and set rather than only added or removed.
	 */
	private Map<T, AbstractGraphComponentSet<T, ?>> map = new HashMap<T, AbstractGraphComponentSet<T, ?>>();
	
	private Collection<T> comps = null;
	
	public ToggleAccSetEdit(AccDialog dialog,
			AbstractGraphComponentSet<T, ?> set,
			T comp) {
		this.dialog = dialog;
		this.set = set;
		this.comps = new ArrayList<T>();
		comps.add(comp);
	}

	public ToggleAccSetEdit(AccDialog dialog,
			AbstractGraphComponentSet<T, ?> src,
			AbstractGraphComponentSet<T, ?> dst,
			T comp) {
		this.dialog = dialog;
		this.set = dst;
		// A null source leaves the map empty, so this behaves like the single-component
		// constructor.
		if (src != null) {
			this.map.put(comp, src);
		}
		this.comps = new ArrayList<T>();
		comps.add(comp);
	}

	public ToggleAccSetEdit(AccDialog dialog,
			AbstractGraphComponentSet<T, ?> set,
			Collection<T> comps) {
		this.dialog = dialog;
		this.set = set;
		this.comps = comps;
	}

	public ToggleAccSetEdit(AccDialog dialog,
			AbstractGraphComponentSet<T, ?> set,
			Map<T, ? extends AbstractGraphComponentSet<T, ?>> map,
			Collection<T> comps) {
		this.dialog = dialog;
		this.set = set;
		this.comps = comps;
		this.map.putAll(map);
	}

	@Override
	public String getPresentationName() {
		String str = "Edit an acceptance set";
		return Strings.truncate(str, 50);
	}
	
	/**
	 * For each component, membership in set is inverted and the mapped source set, if any, gets
	 * the opposite change. Example with c in src only and map {c→src}: redo adds c to set and
	 * removes it from src; undo finds c in set, removes it and puts it back into src.
	 */
	private void toggle() {
		for (T comp : comps) {
			if (set.contains(comp)) {
				set.remove(comp);
				if (map.containsKey(comp)) {
					map.get(comp).add(comp);
				}
			} else {
				set.add(comp);
				if (map.containsKey(comp)) {
					map.get(comp).remove(comp);
				}
			}
		}
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		toggle();
		dialog.reload();
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		toggle();
		dialog.reload();
	}

}
