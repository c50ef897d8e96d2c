/*
 * Loads an FSA, determinizes it with the algorithm named by -m, and returns the result, or saves
 * it to the -o file and returns null. The constructor turns the -ht and -atl flags into a
 * Properties object once. Each evaluation passes that object to
 * DeterminizationAlgorithm.determinize. Without -m the choice depends on the input: CLASSIC for an
 * NFW, SAFRA otherwise.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraConstruction;
import org.pelrenex.goal.core.comp.safra.SafraConstruction;

public class DeterminizationCommand extends CommandExpression {

	private Expression e;
	private Expression alg_expr = null;
	private Expression output = null;
	private boolean history_tree = false;
	private boolean acc_true_loops = false;
	
	/**
	 * Built once per command and reused by every call to eval.
	 */
	private Properties options = new Properties();
	
	public DeterminizationCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-m".equals(argstr)) {
				alg_expr = args.get(++i);
			} else if ("-o".equals(argstr)) {
				output = args.get(++i);
			} else if ("-ht".equals(argstr)) {
				history_tree = true;
			} else if ("-atl".equals(argstr)) {
				acc_true_loops = true;
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("Missing argument in " + this.toString());
		}
		// history_tree sets both the Safra and the Piterman history-tree keys, and acc_true_loops
		// sets both accepting-true-loops keys, so one flag governs each setting across the
		// constructions.
		options.setProperty(SafraConstruction.O_HISTORY_TREE, history_tree);
		options.setProperty(SafraConstruction.O_ACCEPTING_TRUE_LOOPS, acc_true_loops);
		options.setProperty(ModifiedSafraConstruction.AccTrueLoopsKey, acc_true_loops);
		options.setProperty(PitermanConstruction.O_HISTORY_TREE, history_tree);
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		DeterminizationAlgorithm alg = null;
		FSA fa = null;
		try {
			fa = CmdUtil.castOrLoadFSA(this.e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + this.e.toString() + " is not a valid automaton.");
		}
		if (alg_expr == null) {
			if (OmegaUtil.isNFW(fa)) {
				alg = DeterminizationAlgorithm.CLASSIC;
			} else {
				alg = DeterminizationAlgorithm.SAFRA;
			}
		} else {
			try {
				// Upper-casing lets -m safra and -m SAFRA pick the same constant.
				alg = DeterminizationAlgorithm.valueOf(alg_expr.stringValue(ctx).toUpperCase());
			} catch (IllegalArgumentException iae) {
				// The message shows the text of the -m expression, not its evaluated value.
				throw new EvaluationException("Unknown determinization algorithm: " + alg_expr + ".");
			}
		}
		try {
			// If the construction throws UnsupportedException, an evaluation error is reported.
			ret = alg.determinize(fa, options);
		} catch (UnsupportedException e) {
			// The UnsupportedException is replaced, not wrapped, so only the algorithm name
			// reaches the user.
			throw new EvaluationException("ERROR: " + alg + " does not support the input automaton.");
		}
		if (output != null) {
			CmdUtil.save(ret, output.stringValue(ctx));
			return null;
		}
		return ret;
	}

}
