package org.pelrenex.goal.core.util;

import java.util.Collection;

/**
 * Told by a {@link Lattice} before and after it inserts one element or a batch of elements in
 * parallel.
 */
public interface LatticeListener<T> {

	public void onBeforeInsertion(T elem);

	public void onAfterInsertion(T elem);

	public void onBeforeInsertions(Collection<T> elems);

	public void onAfterInsertions(Collection<T> elems);

}
