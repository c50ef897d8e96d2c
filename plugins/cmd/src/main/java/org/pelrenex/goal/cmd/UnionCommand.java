/*
 * Builds the union of two automata. The constructor takes the first two non-flag arguments as
 * operands, plus an optional -o file name. eval loads each operand as an FSA and calls
 * Union.union, then either saves the result and returns null or returns the result.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Union;

public class UnionCommand extends CommandExpression {
    private Expression e1;
    private Expression e2;

    private Expression output = null;

    public UnionCommand(List<Expression> args) throws EvaluationException {
        super(args);

        for (int i = 0; i < args.size(); i++) {
            Expression arg = args.get(i);
            String argstr = arg.toString();

            // -o consumes the next argument as the output name; a third plain argument is ignored.
            if ("-o".equals(argstr)) {
                output = args.get(++i);
            } else if (argstr.startsWith("-")) {
                this.unknown(argstr);
            } else if (e1 == null) {
                e1 = arg;
            } else if (e2 == null) {
                e2 = arg;
            }
        }

        // A null first operand means no plain argument was seen at all, which is why the message
        // mentions both automata.
        if (e1 == null) {
            throw new EvaluationException("Two automata for union are missing.");
        }
        if (e2 == null) {
            throw new EvaluationException("The second automaton for union is missing.");
        }
    }

    @Override
    public Object eval(Context ctx) throws EvaluationException {
        FSA ret = null;
        FSA fa1 = null;
        FSA fa2 = null;
        // The operands are loaded one at a time, so the error message names the one that failed.
        try {
            fa1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
        } catch (EvaluationException ee) {
            throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
        }
        try {
            fa2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
        } catch (EvaluationException ee) {
            throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
        }
        
        try{
            ret = Union.union(fa1, fa2);
        } catch (IllegalArgumentException e){
            throw new EvaluationException(e);
        }

        if (output != null) {
            CmdUtil.save(ret, output.stringValue(ctx));
            return null;
        } else {
            return ret;
        }
    }
}
