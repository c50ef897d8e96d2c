/*
 * Adds the translate command, which turns a QPTL temporal formula into an automaton. parse builds
 * a TranslateCommand, and its constructor checks the arguments at that point. eval then resolves
 * the algorithm, the target type and the formula text against the context, runs the chosen
 * translator, and either saves the result or returns it. getHelp supplies the HTML help text.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;

public class TranslateExtension extends AbstractCommandExtension {

	class TranslateCommand extends CommandExpression {

		private Expression formula_expr = null;

		private Expression alg_expr = null;

		private Expression type_expr = null;

		private Expression output = null;

		/**
		 * Splits the raw arguments into flags and operands. Each of -m, -t and -o takes the
		 * argument that follows it as its value, so the loop skips that argument by advancing i.
		 * Any other argument starting with "-" is rejected. Exactly one plain argument must
		 * remain, and it becomes the formula. For example, "-m gpvw p" sets the algorithm to gpvw
		 * and the formula to p.
		 */
		public TranslateCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-m".equals(arg.toString())) {
					i++;
					alg_expr = args.get(i);
				} else if ("-t".equals(arg.toString())) {
					i++;
					type_expr = args.get(i);
				} else if ("-o".equals(arg.toString())) {
					i++;
					output = args.get(i);
				} else {
					if (arg.toString().startsWith("-")) {
						throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + toString());
					} else {
						if (formula_expr != null) {
							throw new IllegalArgumentException("Too many arguments in " + toString());
						}
						formula_expr = arg;
					}
				}
			}

			if (formula_expr == null) {
				throw new IllegalArgumentException("Missing argument in " + toString());
			}
		}

		@Override
		public String getName() {
			return "translate";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			// Option values are evaluated only now, so a variable can supply them. With no -m the
			// algorithm is TABLEAU, and with no -t the type is NBW. The type name is upper-cased
			// before the enum lookup, so "ngbw" matches NGBW.
			Automaton aut = null;
			TranslationAlgorithm alg = alg_expr == null ? TranslationAlgorithm.TABLEAU : TranslationAlgorithm
					.parse(alg_expr.stringValue(ctx));
			AutomatonType typ = type_expr == null ? AutomatonType.NBW : AutomatonType.valueOf(type_expr
					.stringValue(ctx).toUpperCase());

			try {
				QPTL formula = new QPTLParser().parse(formula_expr.stringValue(ctx));
				// Only NBW and NGBW have translators here. Any other automaton type is reported as
				// an unsupported target.
				switch (typ) {
				case NBW:
					aut = alg.getQPTL2NBWTranslator().translate(formula);
					break;
				case NGBW:
					aut = alg.getQPTL2NGBWTranslator().translate(formula);
					break;
				default:
					throw new EvaluationException("Unsupported translation target " + typ.toString());
				}
			} catch (UnsupportedException exp) {
				throw new EvaluationException(exp.getMessage());
			} catch (ParseException exp) {
				exp.printStackTrace();
				throw new EvaluationException("ERROR: Invalid QPTL formula " + formula_expr.toString() + ".");
			}

			// With -o, the automaton is saved to the named file or variable and the command yields
			// null. Without -o, the automaton itself is the result.
			if (output != null) {
				CmdUtil.save(aut, output.stringValue(ctx));
				return null;
			} else {
				return aut;
			}
		}

	}

	@Override
	public String getHelp() {
		// The help is HTML with NAME, SYNOPSIS, DESCRIPTION and EXAMPLE sections, so angle
		// brackets in the example formula are escaped as entities.
		return "<dl>\n" + "<dt>NAME</dt>\n" + "  <dd>translate - Translate a temporal formula into an automaton.</dd>\n"
				+ "\n" + "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>translate [-m TRANSLATE_ALG | -o FILE_OR_LVAL | -t AUTOMATON_TYPE ]\n"
				+ "    FORMULA_OR_LVAL</dd>\n" + "\n" + "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Translate a temporal formula into an automaton. By default, this command\n"
				+ "  translates a temporal logic formula into a non-deterministic Buchi word\n"
				+ "  automaton.<br/>\n" + "  <br/>\n"
				+ "  <table><tr valign='top'><td>-m</td> <td>Choose the translation algorithm (tableau, inctableau, temporaltester,\n"
				+ "     gpvw, gpvw+, ltl2aut, ltl2aut+, ltl2ba, pltl2ba, couvreur, ltl2buchi, or\n"
				+ "     modella). By default, the tableau algorithm will be used.</td></tr>\n"
				+ "  <tr valign='top'><td>-o</td> <td>Output to a designated file. By default, the result will show on the\n"
				+ "     screen.</td></tr>\n"
				+ "  <tr valign='top'><td>-t</td> <td>Choose the type of the target automaton (ngbw or nbw). By default, it\n"
				+ "     will be a non-deterministic Buchi word automaton.</td></tr></table></dd>\n" + "\n"
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>translate -m gpvw -t nbw -o Fp.gff \"&lt;&gt;p\"</pre></dd>\n" + "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new TranslateCommand(args);
	}

}
