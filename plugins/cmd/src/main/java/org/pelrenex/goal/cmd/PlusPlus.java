/*
 * Increments the value of an lvalue by one and stores the result back. When after is false the old
 * value is returned; otherwise the incremented value is returned.
 */
package org.pelrenex.goal.cmd;

public class PlusPlus extends AbstractExpression{
	
	private Lval lval=null;
	private boolean after=false;
	
	public PlusPlus(Lval lv, boolean b){
		lval=lv;
		after=b;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		
		Object res=null;
		
		Object obj=lval.eval(ctx);
		
		if(!after){
			res=obj;
		}

		obj=BinaryOp.Plus.eval(obj, 1);
		
		CmdUtil.assign(ctx, lval, obj);
		
		if(after){
			res=obj;
		}

		return res;
	}

}
