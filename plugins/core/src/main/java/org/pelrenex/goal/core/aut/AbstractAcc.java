/*
 * Base for acceptance conditions over one kind of graph component. It keeps that component class
 * for runtime type checks and leaves set creation and copying to subclasses.
 */
package org.pelrenex.goal.core.aut;

public abstract class AbstractAcc<T extends GraphComponent, S extends AbstractGraphComponentSet<T, S>, L extends AbstractGraphComponentList<T, S, L>, R extends Run<T, L>, A extends AbstractAcc<T, S, L, R, A>>
		extends Acc<R> {

	private static final long serialVersionUID = -4759873325437592561L;

	protected Class<T> ccls = null;

	public AbstractAcc(Class<T> cls) {
		this.ccls = cls;
	}

	public abstract S newAcceptanceSet();

	@Override
	public abstract A newInstance();

}
