/*
 * Implements break by throwing BreakException with a level count: 1 when no expression is given,
 * otherwise the expression's int value at run time, so break 2 carries 2.
 */
package org.pelrenex.goal.cmd;

public class BreakStmt implements Statement {
	private Expression number = null;
	
	public BreakStmt(Expression num) {
		number = num;
	}

	@Override
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		System.out.println(ind + "break" + ((number == null) ? "" : " " + number.toString()) + ";");
	}

	@Override
	public void eval(Context ctx) throws EvaluationException, BreakException, ContinueException {
		int n = ((number == null) ? 1 : number.intValue(ctx));
		
		throw new BreakException(n);
	}

}
