package org.pelrenex.goal.cmd;

/**
 * A constant represents some static information, such as strings, integers, automata, etc.
 * 
 *
 */
public class Constant extends AbstractExpression {
	/**
	 * The value is fixed at construction and returned unchanged by every evaluation.
	 */
	private Object object = null;
	
	/**
	 * Constructor from a given object
	 * 
	 * @param	obj the object
	 */
	public Constant(Object obj){
		this.object = obj;
	}
	
	/**
	 * Evaluator for constant, not to do anything
	 * 
	 * @param	ctx the context
	 * @return	the object
	 */
	@Override
	public Object eval(Context ctx){
		// The context is ignored, so the same object is returned on every call.
		return object;
	}

	
	/**
	 * The string image of this expression.
	 * 
	 * @return	the string image
	 */
	@Override
	public String toString(){
		// The printed image is the wrapped object's own string form.
		return object.toString();
	}
	
	public Object getValue() {
		return object;
	}
}
