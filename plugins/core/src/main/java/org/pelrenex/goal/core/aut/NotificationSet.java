package org.pelrenex.goal.core.aut;

import java.util.Set;

/**
 * A set that tells its listeners when elements are added or removed.
 */
public interface NotificationSet<T> extends Set<T> {

	public void addSetListener(SetListener<T> l);

	public void removeSetListener(SetListener<T> l);

}
