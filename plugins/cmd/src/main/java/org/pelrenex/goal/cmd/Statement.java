package org.pelrenex.goal.cmd;

/**
 * A statement of the command language.
 */
public interface Statement {

	/**
	 * Execute this statement in the given context. Break and continue statements leave a loop
	 * by throwing BreakException and ContinueException.
	 */
	public void eval(Context ctx) throws EvaluationException, BreakException, ContinueException;

	/**
	 * Print this statement, indented by the given level.
	 */
	public void dump(int indent);

}
