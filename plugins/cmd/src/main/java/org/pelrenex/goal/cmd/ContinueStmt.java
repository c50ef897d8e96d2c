package org.pelrenex.goal.cmd;

/**
 * Specification of the syntax "continue;" and "continue n;".
 * "continue" is to skip the current loop and do the next loop.
 * 
 *
 */
public class ContinueStmt implements Statement {
	private Expression number = null;
	
	/**
	 * Constructor
	 * 
	 * @param	num the number of loop levels, or <code>null</code> for one level
	 */
	public ContinueStmt(Expression num){
		number = num;
	}
	
	/**
	 * Print the statement indented by the given level.
	 * 
	 * @param	indent the indentation level
	 */
	@Override
	public void dump(int indent){
		String ind = CmdUtil.getIndent(indent);
		System.out.println(ind + "continue" + ((number == null) ? "" : (" " + number.toString())) + ";");
	}
	
	/**
	 * evaluate continue statement
	 * 
	 * @param	ctx the context
	 * @throws	EvaluationException if the number cannot be evaluated
	 * @throws	BreakException cannot happen here
	 * @throws	ContinueException if "continue"
	 */
	@Override
	public void eval(Context ctx) throws EvaluationException, BreakException, ContinueException {
		// Without a number, one loop level is continued. The number is evaluated again each time
		// the statement runs.
		int n = (number == null)? 1 : number.intValue(ctx);
		// The exception carries the level count out to the enclosing loops.
		throw new ContinueException(n);
	}
}
