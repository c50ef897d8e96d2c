package org.pelrenex.goal.core;

/**
 * A controllable algorithm whose subclasses tell which editable object shows their intermediate
 * result.
 */
public abstract class AbstractEditableAlgorithm extends AbstractControllableAlgorithm implements EditableAlgorithm {

	@Override
	public abstract Editable getIntermediateResult();

}
