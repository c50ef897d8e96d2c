package org.pelrenex.goal.core;

import java.util.EventListener;

/**
 * Notified when a {@link ControllableAlgorithm} replaces the object behind its intermediate result,
 * so views showing that result can fetch it again.
 */
public interface ControllableListener extends EventListener {

	public void referenceChanged();

}
