/*
 * Implements a command that tests whether a QPTL formula is satisfiable. The constructor keeps the
 * first non-flag argument as the formula expression. eval evaluates it, parses its string form as
 * QPTL, and returns Boolean.TRUE or Boolean.FALSE, wrapping each failure as an
 * EvaluationException.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Satisfiability;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;

public class SatisfiabilityCommand extends CommandExpression {
	
	private Expression e = null;

	public SatisfiabilityCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if (argstr.startsWith("-")) {
				unknown(argstr);
			} else {
				// Only the first non-flag argument is kept as the formula; any later ones are
				// ignored.
				if (e == null) {
					e = arg;
				}
			}
		}
		
		if (e == null) {
			throw new EvaluationException("A formula for satisfiability testing is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object obj = e.eval(ctx);
		try {
			QPTL f = new QPTLParser().parse(obj.toString());
			Satisfiability.Result result = Satisfiability.isSatisfiable(f);
			return result.isSatisfiable() ? Boolean.TRUE : Boolean.FALSE;
		} catch (IllegalArgumentException e) {
			throw new EvaluationException(e);
		} catch (ParseException e) {
			// The message uses this.e, the unevaluated expression text, because the catch
			// parameter e shadows the field.
			throw new EvaluationException("ERROR: Invalid QPTL formula " + this.e.toString() + ".");
		} catch (UnsupportedException e) {
			throw new EvaluationException(e);
		}
	}
}
