package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

/**
 * A change of a {@link NotificationSet}: ID 0 for added elements, 1 for removed ones.
 */
public class SetEvent<T> extends EventObject {

	private static final long serialVersionUID = 5204934146390839871L;

	private final int id;

	private final List<T> elements = new ArrayList<T>();

	@SuppressWarnings("unchecked")
	public SetEvent(Object source, int id, GraphComponent element) {
		super(source);
		this.id = id;
		// A null element (e.g. polled from an empty set) gives no element.
		if (element != null) {
			elements.add((T) element);
		}
	}

	public SetEvent(Object source, int id, Collection<? extends T> elements) {
		super(source);
		this.id = id;
		this.elements.addAll(elements);
	}

	public int getID() {
		return id;
	}

	public List<T> getElements() {
		return elements;
	}

}
