/*
 * Wraps a fixed value as an expression; eval ignores the context, and toString gives the value's
 * own text.
 */
package org.pelrenex.goal.cmd;

/**
 * The constant value.
 */
public class Constant extends AbstractExpression {
	private Object object;
	
	public Constant(Object obj){
		this.object = obj;
	}
	
	/**
	 * Return the value.
	 */
	public Object eval(Context ctx){
		return object;
	}
	
	public String toString(){
		return object.toString();
	}
}
