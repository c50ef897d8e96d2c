package org.pelrenex.goal.core.draw;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import org.pelrenex.goal.core.Editable;

/**
 * Pairs an editable object with a transform. getTransform returns the held instance itself, so
 * callers that change it change this drawer's transform.
 */
public abstract class EditableDrawer<T extends Editable> implements Drawer {

	private T obj = null;
	
	private AffineTransform transform = new AffineTransform();
	
	public EditableDrawer(T obj) {
		this.obj = obj;
	}

	public T getObject() {
		return this.obj;
	}
	
	/**
	 * Return the logical bounds of this object.
	 * 
	 * @return the logical bounds of this object.
	 */
	public abstract Rectangle getBounds();
	
	public AffineTransform getTransform() {
		return this.transform;
	}
	
	public void setTransform(AffineTransform trans) {
		this.transform = trans;
	}
	
}
