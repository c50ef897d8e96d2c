/*
 * Implements a "past" command that reports whether a QPTL formula uses past temporal operators.
 * The single operand is evaluated first. If it loads or casts to an Editable that is a
 * QPTLFormula, its formula is tested. Otherwise the value's string form is parsed as QPTL. The
 * result is the negation of isPureFuture, so true means the formula is not pure future.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;

/**
 * Check if a formula contains past temporal operators.
 */
public class PastExtension extends AbstractCommandExtension {

	class PastCommand extends CommandExpression {

		private Expression e = null;

		public PastCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in "+this.toString());
				} else {
					if (e != null)
						throw new IllegalArgumentException("Too many arguments in "
								+ this.toString());
					e = arg;
				}
			}
			if (e == null)
				throw new IllegalArgumentException("Missing argument in "+this.toString());
		}

		@Override
		public String getName() {
			return "past";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			boolean ret = false;
			Object obj = e.eval(ctx);
			// Both paths below need a non-null value, the fallback because it calls toString, so
			// null is rejected up front with its own message.
			if(obj == null)
				throw new EvaluationException("The formula "+e.toString() + " is null.");
			try {
				try{
					Editable editable = CmdUtil.castOrLoadEditable(obj);
					// An Editable that is not a QPTLFormula skips this test and leaves the result
					// false.
					if(editable instanceof QPTLFormula) {
						QPTLFormula f = (QPTLFormula)editable;
						ret = !f.getFormula().isPureFuture();
					}
				} catch (EvaluationException ee) {
					QPTL f = new QPTLParser().parse(obj.toString());
					ret = !f.isPureFuture();
				}
			} catch (ParseException ee) {
				throw new EvaluationException("Invalid QPTL formula: " +e.toString());
			}
			return ret;
		}

	}

	@Override
	public String getHelp() {
		return 
				"<dl>\n"+
				"<dt>NAME</dt>\n"+
				"  <dd>past - Check if a QPTL formula contains any past operator.</dd>\n\n" +
				"<dt>SYNOPSIS</dt>\n"+
				"  <dd>past FORMULA</dd>\n\n" +
				"<dt>DESCRIPTION</dt> \n" +
				"  <dd>Check if a QPTL formula contains any past operator.</dd>\n\n" +
				"<dt>EXAMPLE</dt>\n"+
				"  <dd><pre>past \"[] p\"</pre></dd>\n"+
				"</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new PastCommand(args);
	}

}
