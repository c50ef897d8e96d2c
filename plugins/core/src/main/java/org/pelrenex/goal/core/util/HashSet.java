/*
 * java.util.HashSet whose only change is toString, which lists elements separated by ", " inside
 * braces, e.g. {a, b}, in the set's iteration order.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;

public class HashSet<T> extends java.util.HashSet<T> {

	private static final long serialVersionUID = 8343382898871066790L;

	public HashSet() {
		super();
	}

	public HashSet(Collection<? extends T> c) {
		super(c);
	}

	public HashSet(int initialCapacity) {
		super(initialCapacity);
	}

	public HashSet(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	@Override
	public String toString() {
		return new StringBuilder("{").append(Strings.concat(toArray(), ", "))
				.append("}").toString();
	}

}
