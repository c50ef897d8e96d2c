/*
 * Invokes a procedure by name, resolving the name expression at run time and evaluating the stored
 * statement in the caller's context.
 */
package org.pelrenex.goal.cmd;

public class CallStmt implements Statement {
	
	private Expression name = null;
	
	public CallStmt(Expression name) {
		this.name = name;
	}
	
	public void eval(Context ctx) throws EvaluationException, BreakException, ContinueException {
		String fn = this.name.stringValue(ctx);
		Statement stmt = ctx.getProcedure(fn);
		if (stmt == null) {
			throw new EvaluationException("Undefined procedure " + fn + ".");
		}
		// Break and continue raised inside the procedure are not caught here and propagate past
		// the call.
		stmt.eval(ctx);
	}
	
	public void dump(int indent) {
		System.out.println(CmdUtil.getIndent(indent) + "call " + name);
	}

}
