/*
 * Shared singleton expression that always evaluates to null and prints as "null"; obtain it
 * through getInstance.
 */
package org.pelrenex.goal.cmd;

public class NullExpr extends AbstractExpression{

	private static final NullExpr expr=new NullExpr();
	
	private NullExpr(){		
	}
	
	public String toString(){
		return "null";
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		return null;
	}

	public static NullExpr getInstance(){
		return expr;
	}
	
}
