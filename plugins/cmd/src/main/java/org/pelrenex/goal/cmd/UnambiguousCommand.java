/*
 * Tests whether an automaton is unambiguous. The constructor takes the first non-flag argument as
 * the automaton expression. eval evaluates it, casts or loads it as an FSA and returns the result
 * of Unambiguity.isUnambiguous.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Unambiguity;

public class UnambiguousCommand extends CommandExpression {

    private Expression e = null;
    
    public UnambiguousCommand(List<Expression> args) throws EvaluationException {
        super(args);
        for (int i = 0; i < args.size(); i++) {
            Expression arg = args.get(i);
            String argstr = arg.toString();
            
            // No options are accepted, so every dash-prefixed word goes to unknown; plain
            // arguments after the first are ignored.
            if (argstr.startsWith("-")){
                this.unknown(argstr);
            } else if (e == null){
                e = arg;
            }
        }
        
        if (e == null){
            throw new EvaluationException("An automaton is required for the test of unambiguity.");
        }
    }

    @Override
    public Object eval(Context ctx) throws EvaluationException {
        Object res = null;
        FSA fa = null;
        try {
            fa = CmdUtil.castOrLoadFSA(e.eval(ctx));
        } catch (EvaluationException ee){
            throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
        }
        
        res = new Unambiguity().isUnambiguous(fa);
        
        return res;
    }

}
