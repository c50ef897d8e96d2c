/*
 * Evaluates an expression and either stores the value through an lvalue or, when there is none,
 * prints its echoed form without a trailing newline, skipping null values.
 */
package org.pelrenex.goal.cmd;

public class SetStmt implements Statement {
	private Lval lv = null;
	private Expression e = null;
	
	public SetStmt( Lval lv, Expression e ){
		this.lv = lv;
		this.e = e;
	}
	
	@Override
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		
		String left = lv == null ? "" : lv.toString() + " = ";
		
		System.out.println(ind + left + e.toString());
	}

	@Override
	public void eval(Context ctx) throws EvaluationException {
		Object obj = e.eval(ctx);
		
		if( lv != null ){
			CmdUtil.assign(ctx, lv, obj);
		}else{
			if( obj != null ){
				String str = CmdUtil.echo(obj);
				System.out.print(str);
			}
		}
		
	}
}
