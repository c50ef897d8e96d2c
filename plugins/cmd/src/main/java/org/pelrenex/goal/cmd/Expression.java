package org.pelrenex.goal.cmd;

/**
 * An expression of the command language. It is evaluated in a context and its value can be read
 * as a string, a boolean or a number.
 */
public interface Expression {

	/**
	 * Evaluate this expression in the given context.
	 */
	public Object eval(Context ctx) throws EvaluationException;

	public String stringValue(Context ctx) throws EvaluationException;

	public boolean boolValue(Context ctx) throws EvaluationException;

	public double doubleValue(Context ctx) throws EvaluationException;

	public float floatValue(Context ctx) throws EvaluationException;

	public int intValue(Context ctx) throws EvaluationException;

}
