/*
 * Ordered list of graph components whose copying operations return the concrete subclass type
 * through newInstance, so sub-lists, clones and rotations stay typed as L rather than plain
 * ArrayList. Lists compare by length first and then by component IDs. asSet converts a list to the
 * matching set type through newSetInstance.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.onemind.commons.java.util.StringUtils;

public abstract class AbstractGraphComponentList<T extends GraphComponent, S extends AbstractGraphComponentSet<T, S>, L extends AbstractGraphComponentList<T, S, L>>
		extends ArrayList<T> implements Cloneable,
		Comparable<AbstractGraphComponentList<T, S, L>> {

	private static final long serialVersionUID = -4591411405855319617L;

	public AbstractGraphComponentList() {
		super();
	}

	@SafeVarargs
	public <C extends T> AbstractGraphComponentList(C... cs) {
		this();
		this.addAll(Arrays.asList(cs));
	}

	public AbstractGraphComponentList(Collection<? extends T> cs) {
		this();
		this.addAll(cs);
	}

	protected abstract L newInstance();

	protected abstract S newSetInstance();

	@Override
	public L subList(int i, int j) {
		L list = this.newInstance();
		// Unlike ArrayList.subList, this copies the range into a new list rather than returning a
		// view, so structural changes to the result do not reach this list.
		list.addAll(super.subList(i, j));
		return list;
	}

	@Override
	public L clone() {
		L list = this.newInstance();
		list.addAll(this);
		return list;
	}

	@Override
	public String toString() {
		String[] str = new String[this.size()];
		for (int i = 0; i < this.size(); i++) {
			str[i] = this.get(i).toString();
		}
		return new StringBuilder("{ ").append(StringUtils.concat(str, ", "))
				.append(" }").toString();
	}

	public T getFirst() {
		return this.get(0);
	}

	public T getLast() {
		return this.get(this.size() - 1);
	}

	@Override
	public int compareTo(AbstractGraphComponentList<T, S, L> l) {
		// Shorter lists sort first, so [9] comes before [1, 2]; equal-length lists compare element
		// by element on getID, so [3, 5] comes before [3, 7].
		int size1 = this.size();
		int size2 = l.size();
		if (size1 < size2) {
			return -1;
		} else if (size1 > size2) {
			return 1;
		} else {
			for (int i = 0; i < size1; i++) {
				int id1 = this.get(i).getID();
				int id2 = l.get(i).getID();
				if (id1 < id2) {
					return -1;
				} else if (id1 > id2) {
					return 1;
				}
			}
			return 0;
		}
	}

	public S asSet() {
		S set = this.newSetInstance();
		set.addAll(this);
		return set;
	}

	public L shift(T first) {
		L res = this.newInstance();
		// Rotates the list so that first leads: for [a, b, c, d] and c, idx is 2 and the result is
		// [c, d, a, b].
		int idx = this.indexOf(first);
		if (idx == 0) {
			res.addAll(this);
		} else {
			res.addAll(this.subList(idx, this.size()));
			res.addAll(this.subList(0, idx));
		}
		return res;
	}
}
