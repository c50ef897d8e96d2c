package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

/**
 * Deprecated name of {@link AbstractGraphComponentSet} that adds nothing to it; state and
 * transition sets still extend it so that code written against it keeps working.
 */
@Deprecated
public abstract class AbstractGraphicComponentSet<T extends GraphComponent, S extends AbstractGraphicComponentSet<T, S>>
		extends AbstractGraphComponentSet<T, S> {

	private static final long serialVersionUID = -5318420297512284815L;

	public AbstractGraphicComponentSet() {
		super();
	}

	public AbstractGraphicComponentSet(Comparator<T> comparator) {
		super(comparator);
	}

	public <C extends T> AbstractGraphicComponentSet(C[] comps) {
		super(comps);
	}

	public AbstractGraphicComponentSet(Collection<? extends T> c) {
		super(c);
	}

}
