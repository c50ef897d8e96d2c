/*
 * Evaluates one expression and splits its value into elements, with an optional -d delimiter
 * expression. The constructor takes -d with its value and exactly one bare operand. eval evaluates
 * the operand, then the delimiter, and hands both to CmdUtil.split. The help text says lists yield
 * their elements, arrays their keys, and other values a split string.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

/**
 * GOAL command extension of split.
 */
public class SplitExtension extends AbstractCommandExtension {

	class SplitCommand extends CommandExpression {

		private Expression delim_expr = null;
		private Expression e = null;

		public SplitCommand(List<Expression> args) {
			super(args);

			// -d consumes the next argument after a bounds check. Any other dash-prefixed argument
			// is rejected, and only one bare operand is allowed.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-d".equals(arg.toString())) {
					i++;
					if (i >= args.size()) {
						throw new IllegalArgumentException("Missing argument in "
								+ toString());
					}
					delim_expr = args.get(i);
				} else {
					if (arg.toString().startsWith("-"))
						throw new IllegalArgumentException("Unknown argument "
								+ arg.toString() + " in " + toString());
					if (e != null) {
						throw new IllegalArgumentException(
								"Too many arguments in " + toString());
					}

					e = arg;
				}
			}

			if (e == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "split";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			// The operand is evaluated before the delimiter. When -d is absent, null is passed as
			// the delimiter and CmdUtil.split makes the choice.
			Object ret = e.eval(ctx);
			String delim = delim_expr == null ? null : delim_expr
					.stringValue(ctx);
			return CmdUtil.split(delim, ret);
		}
	}

	@Override
	public String getHelp() {
		String help = "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>split - Split an object into a set of elements.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>split [-d STRING_OR_LVAL] [EXPR | CMD_EXPR]</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>If the object is a list, this command will return a set of list\n";
		help += "  elements. If the object is an array, this command will return the\n";
		help += "  key set of the array. Otherwise, this command will convert the object\n";
		help += "  into a string and split the string according the delimiter. The default\n";
		help += "  delimiter is spaces, tabs, and newlines.<br/>\n";
		help += "  <br/>\n";
		help += "  <table><tr valign='top'><td>-d</td> <td>Specify the delimiter.</td></tr></table></dd>\n\n";

		help += "<dt>EXAMPLE</dt>\n";
		help += "<dd><pre>  $keys = split $arr;\n";
		help += "  $elements = split -d \":\" \"1:2:3\";</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new SplitCommand(args);
	}

}
