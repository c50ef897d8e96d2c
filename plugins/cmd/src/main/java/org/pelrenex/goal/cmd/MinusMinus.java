package org.pelrenex.goal.cmd;

/**
 * For the decrement operator "--".
 */
public class MinusMinus extends AbstractExpression {
	
	private Lval lval = null;
	
	private boolean after = false;
	
	/**
	 * @param lv the lvalue to be decremented
	 * @param b <b>true</b> if the value <b>after</b> the decrement is returned,
	 * otherwise the value <b>before</b> the decrement.
	 */
	public MinusMinus(Lval lv, boolean b) {
		this.lval = lv;
		after = b;
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		Object obj = lval.eval(ctx);
		
		// The old value is captured before the assignment so the postfix form returns it; the
		// prefix form returns the decremented value.
		if (!after) {
			res = obj;
		}
		
		obj = BinaryOp.Minus.eval(obj, 1);
		CmdUtil.assign(ctx, lval, obj);
		
		if (after) {
			res = obj;
		}
		return res;
	}
}
