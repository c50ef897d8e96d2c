package org.pelrenex.goal.gui.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

import org.pelrenex.goal.core.aut.AbstractGraphComponentSet;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentComparator;
import org.pelrenex.goal.core.aut.SetEvent;
import org.pelrenex.goal.core.aut.SetListener;

/**
 * This class represents a general list model of a single graph component set.
 * 
 * @param <T> the type of graph component
 * 
 */
public abstract class AbstractGraphComponentListModel<T extends GraphComponent, S extends AbstractGraphComponentSet<T,S>> 
		extends AbstractListModel<Object> implements SetListener<T>{

	private static final long serialVersionUID = 700948379833271692L;

	private S set = null;
	
	private List<T> comps = new ArrayList<T>();
	
	private GraphComponentComparator<T> comparator = new GraphComponentComparator<T>();
	
	/**
	 * Initialize a new empty list model.
	 */
	public AbstractGraphComponentListModel(){
		// The model listens to its own empty set, so later additions to that set reach the list.
		set = newEmptySet();
		set.addSetListener(this);
	}
	
	/**
	 * @param set the set to be listed
	 */
	public AbstractGraphComponentListModel(S set){
		this.set = set;
		comps.addAll(set);
		// Components are kept sorted by the comparator, so the displayed order does not depend on
		// the set's iteration order.
		Collections.sort(comps, comparator);
		set.addSetListener(this);
	}
	
	protected abstract S newEmptySet();
	
	@Override
	public T getElementAt(int index) {
		// Indexes past the cached list return null instead of throwing.
		if( index < comps.size() ) {
			return comps.get(index);
		}
		return null;
	}
	
	@Override
	public int getSize() {
		return set.size();
	}

	@Override
	public void setChanged(SetEvent<T> e) {
		// 0: elements added, 1: elements removed
		if( e.getID() == 0 ){
			// The set reports an add even for an element it already holds; only new ones are rows.
			List<T> added = new ArrayList<T>();
			for( T t : e.getElements() ){
				if( !comps.contains(t) && !added.contains(t) ){
					added.add(t);
				}
			}
			comps.addAll(added);
			// Re-sorted so the new rows take their places; listeners are told of each new row.
			Collections.sort(comps, comparator);
			for( int i = 0; i < comps.size(); i++ ){
				if( added.contains(comps.get(i)) ){
					fireIntervalAdded(this, i, i);
				}
			}
		}else if( e.getID() == 1 ){
			for( T t : e.getElements() ){
				int i = comps.indexOf(t);
				if( i != -1 ){
					comps.remove(i);
					fireIntervalRemoved(this, i, i);
				}
			}
		}
	}
}
