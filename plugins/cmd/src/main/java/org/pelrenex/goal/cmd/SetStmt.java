/*
 * Holds one statement made of an optional target lval, an optional compound operator and a value
 * expression. eval evaluates the value and then does one of three things: it prints the value when
 * there is no target, assigns it directly, or combines it with the target's current value through
 * the operator before assigning.
 */
package org.pelrenex.goal.cmd;

public class SetStmt implements Statement {

	private Lval lv = null;
	private Expression e = null;
	private BinaryOp bop = null;
	
	public SetStmt(Lval target, Expression value) {
		this(target, null, value);
	}
	
	public SetStmt(Lval target, BinaryOp op, Expression value) {
		this.lv = target;
		this.bop = op;
		this.e = value;
	}
	
	@Override
	
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		String left = lv == null ? "" : (lv.toString() + " " + (bop == null ? "" : bop.toString()) + "= ");
		System.out.println(ind + left + e.toString());
	}
	
	@Override
	
	public void eval(Context ctx) throws EvaluationException {
		Object obj = null;
		try {
			obj = e.eval(ctx);
		} catch (EvaluationException ee) {
			// Wraps the failure with the expression text so that the message shows which statement
			// failed.
			throw new EvaluationException("Failed to evaluate the expression:\n  " + e.toString() + "\n" + ee.getLocalizedMessage());
		}
		
		if (lv == null) {
			if (obj != null) System.out.print(CmdUtil.echo(obj));
		} else {
			if (bop == null) {
				CmdUtil.assign(ctx, lv, obj);
			} else {
				// The target's current value is passed as the first operand and the newly
				// evaluated value as the second.
				obj = bop.eval(lv.eval(ctx), obj);
				CmdUtil.assign(ctx, lv, obj);
			}
		}
	}

}
