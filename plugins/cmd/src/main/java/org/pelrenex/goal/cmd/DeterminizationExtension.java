/*
 * Provides a determinization command. The extension's parse turns the argument list into a
 * DeterminizationCommand, whose constructor checks the flags and stores unevaluated expressions.
 * Its eval later loads the automaton, picks an algorithm and runs it. The accepting-true-loops
 * flag reaches DeterminizationAlgorithm through a Properties object filled in the constructor, so
 * it only matters for the Safra and modified Safra cases. Evaluation either returns the new
 * automaton or, with -o, saves it and returns null.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraOptions;
import org.pelrenex.goal.core.comp.safra.SafraOptions;

public class DeterminizationExtension extends AbstractCommandExtension {

	class DeterminizationCommand extends CommandExpression {
		
		private Expression e;
		private Expression alg_expr = null;
		private Expression output = null;
		/**
		 * Set by -atl and copied into options under both Safra option keys at the end of the
		 * constructor.
		 */
		private boolean acc_true_loops = false;

		private Properties options = new Properties();

		public DeterminizationCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				// Flags -m and -o take the next argument as their value; the pre-increment both
				// reads it and skips it, so it is not mistaken for the automaton argument.
				if ("-m".equals(arg.toString())) {
					this.alg_expr = args.get(++i);
				} else if ("-o".equals(arg.toString())) {
					this.output = args.get(++i);
				} else if ("-atl".equals(arg.toString())) {
					acc_true_loops = true;
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + this.toString());
				} else {
					if (e != null) {
						throw new IllegalArgumentException(
								"Too many arguments in " + this.toString());
					}

					this.e = arg;
				}
			}

			if (this.e == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ this.toString());
			}

			options.setProperty(SafraOptions.AccTrueLoopsKey, acc_true_loops);
			options.setProperty(ModifiedSafraOptions.AccTrueLoopsKey, acc_true_loops);
		}

		@Override
		public String getName() {
			return "determinization";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			DeterminizationAlgorithm alg = null;
			FSA fa = null;

			try {
				fa = CmdUtil.castOrLoadFSA( e.eval(ctx) );
			} catch (EvaluationException ee) {
				throw new EvaluationException(
						"ERROR: " + e.toString() + " is not a valid automaton.");
			}
			
			// Without -m the algorithm follows the input: an automaton that OmegaUtil.isNFW
			// accepts gets CLASSIC, and any other gets SAFRA.
			if (alg_expr == null) {
				if (OmegaUtil.isNFW(fa)) {
					alg = DeterminizationAlgorithm.CLASSIC;
				} else {
					alg = DeterminizationAlgorithm.SAFRA;
				}
			} else {
				// The -m value is upper-cased to match the constant names, so "piterman" selects
				// PITERMAN. A name matching no constant makes valueOf throw
				// IllegalArgumentException here, outside the try below.
				alg = DeterminizationAlgorithm.valueOf(alg_expr.stringValue(ctx).toUpperCase());
			}
			
			// Both failure types from the algorithm are wrapped, so callers only see
			// EvaluationException.
			try {
				ret = alg.determinize(fa, options);
			} catch (IllegalArgumentException e) {
				throw new EvaluationException(e);
			} catch (UnsupportedException e) {
				throw new EvaluationException(e);
			}

			// With -o the result is saved under the evaluated file name, and the command yields
			// null instead of the automaton.
			if (output != null) {
				String out = output.stringValue(ctx);
				CmdUtil.save(ret, out);
				return null;
			}
			
			return ret;
		}

	}

	@Override
	public String getHelp() {
		
		return
				  "<dl>\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>determinization - Determinize a nondeterministic automaton to an equivalent\n"
				+ "  deterministic automaton.</dd>\n"
				+ "\n"
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>determinization [-m DETERMINIZATION_ALG | -o FILE_OR_LVAL] FILE_OR_LVAL</dd>\n"
				+ "\n"
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Compute the determinization of the input automaton. The type of the resulting\n"
				+ "  automaton depends on the algorithm you choose.<br/>\n"
				+ "  <br/>\n"
				+ "  <table><tr valign='top'><td>-m</td> <td>Choose the determinization algorithm. Below is a list of available\n"
				+ "     parameters and their corresponding determinization algorithms:<br/><ul>\n"
				+ "       <li>classic: determinizing a classic automaton to a deterministic classic\n"
				+ "         automaton.</li>\n"
				+ "       <li>safra: Safra's Construction for determinizing NBW to DRW.</li>\n"
				+ "       <li>modifiedsafra: Modified Safra's Construction for determinizing NBW to\n"
				+ "         DRW.</li>\n"
				+ "       <li>ms: Muller-Schupp Construction for determinizing NBW to DRW.</li>\n"
				+ "       <li>piterman: Safra-Piterman Construction for determinizing NBW to DPW.</li>\n"
				+ "       <li>landweber: Landweber's Construction for determinizing DMW to DBW.</li></ul>\n"
				+ "     By default, classic will be used for classic automaton and Safra's\n"
				+ "     construction will be used for B&uuml;chi automaton.</td></tr>\n"
				+ "  <tr valign='top'><td>-o</td> <td>Output to a designated file. By default, the result will show on the\n"
				+ "     screen.</td></tr>\n"
				+ "  <tr valign='top'><td>-atl</td> <td>Apply the heuristic of simplifying accepting true loops.\n"
				+ "       This options applies to the Safra's construction and the modified\n"
				+ "       Safra's construction. By default, this options is off.</td></tr></table></dd>\n"
				+ "\n"
				+ "<dt>EXAMPLE</dt>\n"
				+ "<dd><pre>  determinization -m classic -o b.gff a.gff\n"
				+ "  determinization -m safra -o b.gff a.gff</pre></dd>\n"
				+ "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new DeterminizationCommand(args);
	}

}
