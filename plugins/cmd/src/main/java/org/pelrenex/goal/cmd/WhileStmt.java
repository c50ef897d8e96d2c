/*
 * A loop statement that re-evaluates its condition before each pass and runs the body while the
 * condition holds; dump prints it as while ... do ... done.
 */
package org.pelrenex.goal.cmd;

public class WhileStmt implements Statement {

    private Expression cond = null;
    private Statement body = null;
    
    public WhileStmt(Expression cond, Statement body){
        this.cond = cond;
        this.body = body;
    }
    
    @Override
    public void dump(int indent) {
        String ind = CmdUtil.getIndent(indent);
        System.out.println(ind + "while " + cond.toString() + " do");
        body.dump(indent + 1);
        System.out.println(ind + "done");
    }

    @Override
    public void eval(Context ctx) throws EvaluationException, BreakException, ContinueException {
        Object cond_obj = null;
        boolean cond_b = false;
        
        for (;;) {
            cond_obj = cond.eval(ctx);
            // A Boolean condition is used directly. Any other value counts as false only when its
            // text is "0" or "false" in any letter case, so values such as 1 or "no" keep the loop
            // running.
            if (cond_obj instanceof Boolean) {
                cond_b = (Boolean) cond_obj;
            } else {
                String str = cond_obj.toString();
                cond_b = str.equals("0") || str.equalsIgnoreCase("false") ? false : true;
            }
            
            if (!cond_b){
                break;
            }
            
            try {
                body.eval(ctx);
            } catch (BreakException e){
                e.decBreakNum();
                if (e.getBreakNum() > 0){
                    throw e;
                } else {
                    break;
                }
            } catch (ContinueException e){
                // When the count reaches zero, continue goes straight back to the condition check.
                e.decContinueNum();
                if (e.getContinueNum() > 0){
                    throw e;
                } else {
                    continue;
                }
            }
        }
    }

}
