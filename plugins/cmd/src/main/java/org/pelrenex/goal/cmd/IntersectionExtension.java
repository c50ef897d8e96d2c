/*
 * Registers the "intersection" command, which builds the product of two automata. The constructor
 * splits the arguments into an optional "-o" target and exactly two automaton expressions. eval
 * resolves both to FSAs and calls Intersection.intersect. It then either saves the result through
 * CmdUtil.save and returns null, or returns the automaton itself.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;

/**
 * Creates the {@code <intersection>} command.
 * 
 */
public class IntersectionExtension extends AbstractCommandExtension {

	class IntersectionCommand extends CommandExpression {

		private Expression e1, e2;
		private Expression output = null;

		public IntersectionCommand(List<Expression> args) {
			super(args);

			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);

				// The exact "-o" test must come before the generic dash test, or "-o" would be
				// reported as unknown. For "intersection -o c.gff a.gff b.gff", index 0 sets
				// output to c.gff and skips index 1, then a.gff and b.gff fill e1 and e2.
				if ("-o".equals(arg.toString())) {
					if (i + 1 >= args.size()) {
						throw new IllegalArgumentException("Missing argument in " + this.toString());
					}
					// Pre-increment consumes the file argument so the loop does not treat it as an
					// automaton. A repeated -o overwrites the earlier target.
					output = args.get(++i);
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + this.toString());
				} else if (e1 == null) {
					e1 = arg;
				} else {
					if (e2 != null) {
						throw new IllegalArgumentException("Too many arguments in " + this.toString());
					}
					e2 = arg;
				}
			}

			if (e1 == null || e2 == null) {
				throw new IllegalArgumentException("Missing argument in " + this.toString());
			}
		}

		@Override
		public String getName() {
			return "intersection";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			FSA ret = null;
			FSA fa1 = null;
			FSA fa2 = null;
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

			try {
				ret = Intersection.intersect(fa1, fa2);
			} catch (IllegalArgumentException e) {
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

	@Override
	public String getHelp() {
		String help = "";
		help += "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>intersection - Compute the intersection of the two input automata.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>intersection [-o FILE_OR_LVAL] FILE_OR_LVAL FILE_OR_LVAL</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Compute the intersection (synchronous product) of the two input automata\n";
		help += "  and output the resulting automaton.<br/>\n";
		help += "  <br/>\n";
		help += "  <table><tr valign='top'><td>-o</td> <td>Output to a designated file. By default, the result will show on the\n";
		help += "     screen.</td></tr></table></dd>\n\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>intersection -o c.gff a.gff b.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new IntersectionCommand(args);
	}

}
