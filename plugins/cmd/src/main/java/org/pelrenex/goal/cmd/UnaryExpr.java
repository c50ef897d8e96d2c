/*
 * Evaluates a negation or a logical not on one operand, returning a boxed Integer or Boolean.
 */
package org.pelrenex.goal.cmd;

public class UnaryExpr extends AbstractExpression {

    private UnaryOp op;
    private Expression e;
    
    public UnaryExpr(UnaryOp op, Expression e){
        this.op = op;
        this.e = e;
    }
    
    @Override
    public Object eval(Context ctx) throws EvaluationException {
        Object ret = null;
        switch (op) {
        case Neg:
            // A missing operand counts as 0 for negation and as false for not, so the results are
            // 0 and true.
            int i = e == null ? 0 : e.intValue(ctx);
            ret = -i;
            break;
        case LNot:
            boolean b = e == null ? false : e.boolValue(ctx);
            ret = !b;
            break;
        }
        return ret;
    }

}
