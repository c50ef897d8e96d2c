/*
 * Deprecated abstract graph component that only passes its id to GraphComponent.
 */
package org.pelrenex.goal.core.aut;

@Deprecated
public abstract class GraphicComponent extends GraphComponent {
	
	private static final long serialVersionUID = 3523710173617352577L;

	protected GraphicComponent(int id) {
		super(id);
	}

}
