/*
 * Holds an ordered list of graph component sets as a Swing list model, one row per set, and tells
 * list listeners of each change it makes. Rows are replaced, inserted or removed by index. Adding
 * or removing a component goes through the set at a row and is reported as a change to that row
 * only.
 */
package org.pelrenex.goal.gui.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import org.pelrenex.goal.core.aut.AbstractGraphComponentSet;
import org.pelrenex.goal.core.aut.GraphComponent;

/**
 * This class represents a general list model of a list of graph component sets.
 * 
 * @param <S> the type of graph component set.
 * 
 */
public abstract class AbstractGraphComponentSetListModel<T extends GraphComponent, S extends AbstractGraphComponentSet<T,S>> 
		extends AbstractListModel<Object>{

	private static final long serialVersionUID = -3513873433119511853L;

	private List<S> sets = new ArrayList<S>();

	@Override
	public S getElementAt(int index) {
		// Any out-of-range index, negative included, yields null instead of throwing.
		if( index >= 0 && index < getSize() ){
			return sets.get(index);
		}
		return null;
	}

	@Override
	public int getSize() {
		return sets.size();
	}

	public void setSetAt(S set, int index){
		sets.set(index, set);
		fireContentsChanged(this, index, index);
	}
	
	public void addSet(S set){
		// Appending inserts at the current size; with three rows the new set lands at index 3.
		addSetAt(set,sets.size());
	}
	
	public void addSetAt(S set, int index){
		sets.add(index,set);
		fireIntervalAdded(this, index, index);
	}
	
	public void removeSetAt(int index){
		sets.remove(index);
		fireIntervalRemoved(this, index, index);
	}
	
	public void addAt(T c, int index){
		S set = sets.get(index);
		set.add(c);
		// The row count is unchanged, so a contents-changed event for that one row is enough.
		fireContentsChanged(this, index, index);
	}
	
	public void removeAt(T c, int index){
		S set = sets.get(index);
		set.remove(c);
		fireContentsChanged(this, index, index);
	}
	
	public boolean contains(T c){
		// Stops at the first set holding c.
		for( S set: sets ){
			if( set.contains(c) ){
				return true;
			}
		}
		return false;
	}
	
	public boolean containsAt(T c, int index){
		S set = sets.get(index);
		return set.contains(c);
	}
}
