package org.pelrenex.goal.cmd;

/**
 * Empty/skip statement.
 *
 */
public class SkipStmt implements Statement {

	@Override
	public void eval(Context ctx) throws EvaluationException, BreakException,
			ContinueException {
		//do nothing
	}

	/**
	 * Prints nothing, so a skip leaves no trace in a dump.
	 */
	@Override
	public void dump(int indent) {
		//do nothing.
	}

}
