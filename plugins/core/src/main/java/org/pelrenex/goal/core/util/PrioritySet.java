package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A set of elements, each with a priority, iterated from the lowest priority number up; elements
 * of equal priority keep the order in which they were added. Adding an element again only updates
 * its priority.
 */
public class PrioritySet<E> implements Iterable<E> {

	private final Map<E, Integer> priorities = new LinkedHashMap<E, Integer>();

	public void add(int priority, E e) {
		priorities.put(e, priority);
	}

	/**
	 * The element with the lowest priority number.
	 * 
	 * @throws NoSuchElementException
	 *             if the set is empty.
	 */
	public E first() throws NoSuchElementException {
		Iterator<E> it = iterator();
		if (!it.hasNext()) {
			throw new NoSuchElementException();
		}
		return it.next();
	}

	@Override
	public Iterator<E> iterator() {
		List<E> list = new ArrayList<E>(priorities.keySet());
		// A stable sort, so equal priorities stay in insertion order.
		Collections.sort(list, new Comparator<E>() {
			@Override
			public int compare(E e1, E e2) {
				return Integer.compare(priorities.get(e1), priorities.get(e2));
			}
		});
		return Collections.unmodifiableList(list).iterator();
	}

}
