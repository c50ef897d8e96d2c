/*
 * Adds the validity command, which checks whether a QPTL formula is valid. The constructor takes
 * exactly one operand and no options. eval evaluates that operand, parses the string form of the
 * result as QPTL, and runs Validity.isValid. It then returns the verdict as a Boolean, which a
 * condition such as a while loop can test directly.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Validity;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;

public class ValidityExtension extends AbstractCommandExtension {

	class ValidityCommand extends CommandExpression {

		private Expression e;

		public ValidityCommand(List<Expression> args) {
			super(args);
			// This command has no options, so any argument beginning with "-" is an error. More
			// than one plain argument is also an error, and zero arguments triggers the
			// missing-argument error after the loop.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + toString());
				} else {
					if (e != null) {
						throw new IllegalArgumentException("Too many arguments in " + toString());
					}
					e = arg;
				}
			}

			if (e == null) {
				throw new IllegalArgumentException("Missing argument in " + toString());
			}
		}

		@Override
		public String getName() {
			return "validity";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			// The operand is evaluated before parsing, so it can be a variable that holds formula
			// text and not only a literal.
			Object obj = e.eval(ctx);
			try {
				QPTL f = new QPTLParser().parse(obj.toString());
				Validity.Result result = Validity.isValid(f);
				// The verdict is returned as Boolean.TRUE or Boolean.FALSE rather than as a
				// string.
				return result.isValid() ? Boolean.TRUE : Boolean.FALSE;
			} catch (IllegalArgumentException ee) {
				throw new EvaluationException(ee);
			} catch (ParseException ee) {
				// Parse errors name the operand expression as written. The other failures are
				// wrapped with their cause.
				throw new EvaluationException("ERROR: Invalid QPTL formula " + e.toString() + ".");
			} catch (UnsupportedException ee) {
				throw new EvaluationException(ee);
			}
		}

	}

	@Override
	public String getHelp() {
		return "<dl>\n" + "<dt>NAME</dt>\n" + "  <dd>validity - Check whether a formula is valid.</dd>\n" + "\n"
				+ "<dt>SYNOPSIS</dt>\n" + "  <dd>validity FORMULA_OR_LVAL</dd>\n" + "\n" + "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Check whether the input formula is valid. Return \"true\" if it is the case,\n"
				+ "  and \"false\" otherwise.</dd>\n" + "\n" + "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>validity \"[](pUq)Uq &lt;--&gt; pUq\"</pre></dd>\n" + "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new ValidityCommand(args);
	}

}
