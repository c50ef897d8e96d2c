package org.pelrenex.goal.core;

import java.util.EventListener;

/**
 * Notified when a property of an {@link Editable} changes.
 */
public interface EditableListener extends EventListener {

	public void editableChanged(EditableEvent e);

}
