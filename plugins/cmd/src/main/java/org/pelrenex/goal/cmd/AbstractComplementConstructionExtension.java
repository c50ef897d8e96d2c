/*
 * Holds the complement-construction class of an extension in one field, which the setter replaces
 * and the getter returns as stored.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.comp.ComplementConstruction;

public abstract class AbstractComplementConstructionExtension 
extends DefaultCommandDescriptor implements ComplementConstructionExtension {

	/**
	 * Null until setConstructionClass is called; it is protected, so subclasses may read it
	 * directly.
	 */
	protected Class<? extends ComplementConstruction<?, ?>> cls = null;
	
	@Override
	public Class<? extends ComplementConstruction<?, ?>> getConstructionClass() {
		return cls;
	}
	
	@Override
	public void setConstructionClass(Class<? extends ComplementConstruction<?, ?>> cls) {
		this.cls = cls;
	}
	
}
