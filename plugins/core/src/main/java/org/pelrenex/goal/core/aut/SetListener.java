package org.pelrenex.goal.core.aut;

import java.util.EventListener;

/**
 * Receives the changes of a {@link NotificationSet}.
 */
public interface SetListener<T> extends EventListener {

	public void setChanged(SetEvent<T> e);

}
