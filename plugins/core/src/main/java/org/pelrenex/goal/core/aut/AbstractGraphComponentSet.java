/*
 * Sorted set of graph components that sends a SetEvent to its registered listeners when it is
 * modified. Additions use code 0 and removals code 1, carrying the affected element or collection.
 * Elements are ordered by GraphComponentComparator unless a comparator is given. Copies and the
 * power set are built through newInstance, so they keep the subclass type.
 */
package org.pelrenex.goal.core.aut;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.pelrenex.goal.core.util.Strings;

public abstract class AbstractGraphComponentSet<T extends GraphComponent, S extends AbstractGraphComponentSet<T, S>>
		extends TreeSet<T>
		implements Cloneable, NotificationSet<T> {

	private static final long serialVersionUID = 6332934097133985433L;

	private List<SetListener<T>> listeners = new ArrayList<>();

	public AbstractGraphComponentSet() {
		super(new GraphComponentComparator());
	}

	public AbstractGraphComponentSet(Comparator<T> comparator) {
		super(comparator);
	}

	public <C extends T> AbstractGraphComponentSet(C[] comps) {
		this();
		for (C s : comps) {
			this.add(s);
		}
	}

	public AbstractGraphComponentSet(Collection<? extends T> c) {
		this();
		this.addAll(c);
	}

	@Override
	public void addSetListener(SetListener<T> l) {
		// Registration locks on the listener list itself, and a listener already present is not
		// added twice.
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	@Override
	public void removeSetListener(SetListener<T> l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	protected void fireSetChanged(SetEvent<T> e) {
		synchronized (listeners) {
			// Iterates over an array snapshot, so a listener that adds or removes listeners during
			// its callback does not disturb the loop.
			for (SetListener<T> l : this.listeners.toArray(new SetListener[0])) {
				l.setChanged(e);
			}
		}
	}

	@Override
	public boolean add(T s) {
		// The event is fired even when the element was already present and ret is false.
		boolean ret = super.add(s);
		this.fireSetChanged(new SetEvent<>(this, 0, s));
		return ret;
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		boolean ret = super.addAll(c);
		this.fireSetChanged(new SetEvent<>(this, 0, c));
		return ret;
	}

	public <C extends T> boolean addAll(C[] arr) {
		return this.addAll(Arrays.asList(arr));
	}

	@Override
	public void clear() {
		// The event carries a copy of the elements that were removed.
		S set = this.clone();
		super.clear();
		this.fireSetChanged(new SetEvent<>(this, 1, set));
	}

	@Override
	public boolean remove(Object o) {
		// Only an actual removal fires an event, unlike add.
		boolean ret = super.remove(o);
		if (ret) {
			this.fireSetChanged(new SetEvent<T>(this, 1,
					(GraphComponent) o));
		}
		return ret;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean ret = false;
		List<T> al = new ArrayList<T>();
		for (Object obj : c) {
			// Removes element by element, so the event lists only what was really in the set;
			// members of c that were absent are left out.
			if (super.remove(obj)) {
				al.add((T) obj);
				ret = true;
			}
		}
		if (ret) {
			this.fireSetChanged(new SetEvent<T>(this, 1, al));
		}
		return ret;
	}

	@Override
	public T pollFirst() {
		T elm = super.pollFirst();
		this.fireSetChanged(new SetEvent<T>(this, 1, elm));
		return elm;
	}

	@Override
	public T pollLast() {
		T elm = super.pollLast();
		this.fireSetChanged(new SetEvent<T>(this, 1, elm));
		return elm;
	}

	public List<S> powerSet() {
		List<S> al = new ArrayList<S>();
		List<T> set = new ArrayList<T>(this);
		BigInteger one = new BigInteger("1");
		BigInteger two = new BigInteger("2");
		// Counts i from 0 to 2^n - 1 and reads its bits from low to high, with bit j choosing the
		// j-th element in sorted order. For {a, b, c}, i = 5 (binary 101) gives {a, c}. BigInteger
		// keeps the counter from overflowing past 63 elements.
		BigInteger num = two.pow(this.size());
		for (BigInteger i = new BigInteger("0"); i.compareTo(num) == -1; i = i
				.add(one)) {
			S s = this.newInstance();
			BigInteger t = new BigInteger(i.toString());
			for (int j = 0; j < set.size(); j++) {
				if (t.remainder(two).intValue() == 1) {
					s.add(set.get(j));
				}
				t = t.divide(two);
			}
			al.add(s);
		}
		return al;
	}

	@Override
	public String toString() {
		return new StringBuilder("{").append(Strings.concat(this, ", "))
				.append("}").toString();
	}

	protected abstract S newInstance();

	@Override
	public S clone() {
		S set = this.newInstance();
		for (T e : this) {
			set.add(e);
		}
		return set;
	}

	public void reorder() {
		// Re-inserts all elements into a fresh tree, so each one is placed by its current
		// ordering; this matters when an element's comparison key changed after it was added.
		S set = this.newInstance();
		set.addAll(this);
		super.clear();
		super.addAll(set);
	}

}
