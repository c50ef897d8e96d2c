/*
 * Evaluates a binary operation by evaluating both operands left to right and handing the two
 * results to the operator.
 */
package org.pelrenex.goal.cmd;

public class BinaryExpr extends AbstractExpression {
	
	private BinaryOp operator;
	private Expression expr1;
	private Expression expr2;

	public BinaryExpr(BinaryOp op, Expression e1, Expression e2) {
		operator = op;
		expr1 = e1;
		expr2 = e2;
	}
	
	/** 
	 * @see org.pelrenex.goal.cmd.Expression#eval(org.pelrenex.goal.cmd.Context)
	 */
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object o1 = null;
		Object o2 = null;
		// Both operands are always evaluated first, so the operator cannot skip evaluating the
		// second.
		o1 = expr1.eval(ctx);
		o2 = expr2.eval(ctx);
		return operator.eval(o1, o2);
	}

	@Override
	public String toString() {
		// Renders the operands with single spaces around the operator and adds no parentheses.
		return expr1.toString() + " " + operator.toString() + " " + expr2.toString();
	}
	
}
