package org.pelrenex.goal.core.aut;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.pelrenex.goal.core.util.Strings;

/**
 * This class represents a sorted set of {@link GraphicComponent} objects.
 * 
 * @param <T>
 *            the type of graphic component defined in the FSA.
 */
public class GraphicComponentSet<T extends GraphicComponent> extends
		TreeSet<T> implements Cloneable {
	private static final long serialVersionUID = -8247404440848834322L;

	private List<SetListener<T>> listeners;

	public GraphicComponentSet() {
		// Elements are ordered by GraphicComponentComparator, not by natural ordering, and each
		// instance gets its own listener list.
		super(new GraphicComponentComparator());
		this.listeners = new ArrayList<SetListener<T>>();
	}

	public GraphicComponentSet(T[] comps) {
		this();
		for (T s : comps) {
			this.add(s);
		}
	}

	public GraphicComponentSet(Collection<T> c) {
		this();
		this.addAll(c);
	}

	public GraphicComponentSet(GraphicComponentSet<T> set) {
		this();
		this.addAll(set);
	}

	/**
	 * Adds a listener to monitor the change of state set.
	 * 
	 * @param l
	 *            the seter listener to be added.
	 */
	public void addSetListener(SetListener<T> l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	/**
	 * Removes a listener from this state set.
	 * 
	 * @param l
	 *            the setListener to be removed from this state set.
	 */
	public void removeSetListener(SetListener<T> l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	@SuppressWarnings("unchecked")
	protected void fireSetChanged(SetEvent<T> e) {
		synchronized (this.listeners) {
			// Listeners are called on a copy of the list, so one may add or remove listeners
			// during notification without breaking this loop.
			for (SetListener<T> l : this.listeners.toArray(new SetListener[0])) {
				l.setChanged(e);
			}
		}
	}

	/**
	 * Adds the specified element to this set if it is not already present.
	 * 
	 * @param s
	 *            the element to be added to this set.
	 * @return true if this set did not already contain the specified element.
	 * @exception ClassCastException
	 *                if the specified object cannot be compared with the
	 *                elements currently in this set.
	 */
	public boolean add(T s) {
		boolean ret = super.add(s);
		// The add event (kind 0) fires even when s was already present and the set did not change.
		fireSetChanged(new SetEvent<T>(this, 0, s));
		return ret;
	}

	/**
	 * Adds all of the elements in the specified collection to this collection.
	 * 
	 * @param c
	 *            collection to be added to this state set.
	 * @return true if the set changed as a result of the call.
	 * @exception ClassCastException
	 *                if the class of some element in c cannot be cast to State.
	 */
	public boolean addAll(Collection<? extends T> c) {
		boolean ret = super.addAll(c);
		fireSetChanged(new SetEvent<T>(this, 0, c));
		return ret;
	}

	/**
	 * Removes all of the elements from this set.
	 */
	public void clear() {
		GraphicComponentSet<T> set = clone();
		super.clear();
		fireSetChanged(new SetEvent<T>(this, 1, set));
	}

	/**
	 * Removes the specified element from this set if it is present.
	 * 
	 * @param o
	 *            the element to be removed from this set, if present.
	 * @return true if this set contained the specified element.
	 */
	@SuppressWarnings("unchecked")
	public boolean remove(Object o) {
		// A removal event (kind 1) fires only if o was actually in the set.
		boolean ret = super.remove(o);
		if (ret) {
			fireSetChanged(new SetEvent<T>(this, 1,
					(T) o));
		}
		return ret;
	}

	/**
	 * Removes from this set all of its elements that are contained in the
	 * specified collection.
	 * 
	 * @param c
	 *            the collection that defines which elements will be removed
	 *            from this set.
	 * @return true if this set changed as a result of the call.
	 */
	@SuppressWarnings("unchecked")
	public boolean removeAll(Collection<?> c) {
		boolean ret = false;
		List<T> al = new ArrayList<T>();
		for (Object obj : c) {
			// Only the elements actually removed are reported, in the iteration order of c, as a
			// single event.
			if (super.remove(obj)) {
				al.add((T) obj);
				ret = true;
			}
		}
		if (ret) {
			fireSetChanged(new SetEvent<T>(this, 1,
					al));
		}
		return ret;
	}

	public T pollFirst() {
		// On an empty set elm is null and the event still fires with it.
		T elm = super.pollFirst();
		fireSetChanged(new SetEvent<T>(this, 1,
				elm));
		return elm;
	}

	public T pollLast() {
		T elm = super.pollLast();
		fireSetChanged(new SetEvent<T>(this, 1,
				elm));
		return elm;
	}

	/**
	 * Returns a list of state sets representing the power set of this set.
	 * 
	 * @return a list of state sets.
	 */
	public List<? extends GraphicComponentSet<T>> powerSet() {
		List<GraphicComponentSet<T>> al = new ArrayList<GraphicComponentSet<T>>();

		// Bit j of the counter selects the element at index j of this sorted list.
		List<T> set = new ArrayList<T>(this);

		BigInteger one = new BigInteger("1");
		BigInteger two = new BigInteger("2");
		// There are 2^size subsets. For size 3, i runs 0..7, and i = 5 (binary 101) selects
		// elements 0 and 2. An empty set yields one empty subset.
		BigInteger num = two.pow(size());
		BigInteger i = new BigInteger("0");
		while (i.compareTo(num) == -1) {
			GraphicComponentSet<T> s = newInstance();

			// the bits of i select the members of this subset
			BigInteger t = new BigInteger(i.toString());
			for (int j = 0; j < set.size(); j++) {
				if (t.remainder(two).intValue() == 1) {
					s.add(set.get(j));
				}
				t = t.divide(two);
			}
			al.add(s);
			i = i.add(one);
		}

		return al;
	}

	public String toString() {
		return "{" + Strings.concat(this, ", ") + "}";
	}

	/**
	 * Subclasses override this so that clone, clear and powerSet build sets of the subclass type.
	 */
	protected GraphicComponentSet<T> newInstance() {
		return new GraphicComponentSet<T>();
	}

	public GraphicComponentSet<T> clone() {
		// The copy is filled through add and does not share this set's listeners.
		GraphicComponentSet<T> set = this.newInstance();
		for (T e : this) {
			set.add(e);
		}
		return set;
	}

	public void reorder() {
		// Reinserting rebuilds the tree so each element is placed by the comparator's current
		// result. This is needed after a sort key changes while the element is stored.
		GraphicComponentSet<T> set = this.newInstance();
		set.addAll(this);
		super.clear();
		super.addAll(set);
	}
}
