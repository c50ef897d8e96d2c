/*
 * Keeps an ordered list of component sets as a Swing list model, with one row per set. Adding,
 * inserting, replacing or removing a row fires the matching interval event. addAt and removeAt
 * change the members of one row's set and fire a contents change so that row repaints.
 */
package org.pelrenex.goal.gui.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import org.pelrenex.goal.core.aut.AbstractGraphComponentSet;
import org.pelrenex.goal.core.aut.GraphComponent;

public abstract class AbstractGraphicComponentSetListModel<T extends GraphComponent, S extends AbstractGraphComponentSet<T, S>>
		extends AbstractListModel<Object> {

	private static final long serialVersionUID = -3513873433119511853L;

	private List<S> sets = new ArrayList<S>();

	@Override
	public S getElementAt(int index) {
		// Any index out of range, negative included, gives null instead of an exception.
		if (index >= 0 && index < getSize()) {
			return sets.get(index);
		}
		return null;
	}

	@Override
	public int getSize() {
		return sets.size();
	}

	public void setSetAt(S set, int index) {
		sets.set(index, set);
		this.fireContentsChanged(this, index, index);
	}
	
	public void addSet(S set) {
		this.addSetAt(set, sets.size());
	}

	public void addSetAt(S set, int index) {
		sets.add(index, set);
		this.fireIntervalAdded(this, index, index);
	}

	public void removeSetAt(int index) {
		sets.remove(index);
		this.fireIntervalRemoved(this, index, index);
	}

	public void addAt(T c, int index) {
		S set = sets.get(index);
		set.add(c);
		this.fireContentsChanged(this, index, index);
	}

	public void removeAt(T c, int index) {
		S set = sets.get(index);
		set.remove(c);
		this.fireContentsChanged(this, index, index);
	}

	/**
	 * True if any row's set holds the component; containsAt checks one row only and, through
	 * ArrayList.get, throws on a bad index.
	 */
	public boolean contains(T c) {
		for (S set : sets) {
			if (set.contains(c)) {
				return true;
			}
		}
		return false;
	}

	public boolean containsAt(T c, int index) {
		S set = sets.get(index);
		return set.contains(c);
	}

}
