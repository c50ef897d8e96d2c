/*
 * Runs a block, and if the block throws anything other than a loop-control signal, stores the
 * thrown object in a variable and runs a handler block. dump prints the statement as try/catch
 * source text.
 */
package org.pelrenex.goal.cmd;

public class TryStmt implements Statement {

    private BlockStmt body;
    private Lval lv;
    private BlockStmt exception;
    
    public TryStmt(BlockStmt body, Lval lv, BlockStmt exception){
        this.body = body;
        this.lv = lv;
        this.exception = exception;
    }
    
    @Override
    public void eval(Context ctx) throws EvaluationException, BreakException, ContinueException {
        try {
            body.eval(ctx);
        } catch (BreakException e){
            throw e;
        } catch (ContinueException e){
            throw e;
        }  catch (Throwable t){
            ctx.put(lv, t);
            exception.eval(ctx);
        }

    }

    @Override
    public void dump(int indent) {
        String ind = CmdUtil.getIndent(indent);
        System.out.println(ind + "try {");
        body.dump(indent + 1);
        System.out.println(ind + "} catch (" + lv.toString() + ") {");
        exception.dump(indent + 1);
        System.out.println(ind + "}");
    }

}
