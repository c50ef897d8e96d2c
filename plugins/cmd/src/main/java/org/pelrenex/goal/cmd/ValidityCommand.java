/*
 * Checks whether a QPTL formula is valid. The constructor takes the first non-flag argument as the
 * formula. eval evaluates it, parses its string form, runs Validity.isValid and returns
 * Boolean.TRUE or Boolean.FALSE.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Validity;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;

public class ValidityCommand extends CommandExpression {

    private Expression e;
    
    public ValidityCommand(List<Expression> args) throws EvaluationException {
        super(args);
        for (int i = 0; i < args.size(); i++) {
            Expression arg = args.get(i);
            String argstr = arg.toString();
            
            if (argstr.startsWith("-")){
                this.unknown(argstr);
            } else if (e == null){
                e = arg;
            }
        }
        
        if (e == null){
            throw new EvaluationException("A formula for validity testing is missing.");
        }
    }

    @Override
    public Object eval(Context ctx) throws EvaluationException {
        // The value is always parsed from its string form, even when it is already a formula
        // object.
        Object obj = e.eval(ctx);
        try {
            QPTL f = new QPTLParser().parse(obj.toString());
            Validity.Result result = Validity.isValid(f);
            return result.isValid() ? Boolean.TRUE : Boolean.FALSE;
        } catch (IllegalArgumentException ee){
            throw new EvaluationException(ee);
        } catch (ParseException ee){
            throw new EvaluationException("ERROR: Invalid QPTL formula " + e.toString() + ".");
            
        } catch (UnsupportedException ee){
            throw new EvaluationException(ee);
        }
    }

}
