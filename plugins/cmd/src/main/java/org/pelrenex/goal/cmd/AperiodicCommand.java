/*
 * Tests whether an automaton operand is aperiodic. The constructor maps -A, -a and -s to boolean
 * options and keeps the first non-option argument. eval loads that argument as an FSA, passes the
 * three options to an Aperiodic checker and returns its result.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.Aperiodic;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class AperiodicCommand extends CommandExpression {
	
	private boolean test_aut = false;
	private boolean aut_first = false;
	private boolean skip_rejected = false;
	
	private Expression e;
	
	public AperiodicCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-A".equals(argstr)) {
				test_aut = true;
			} else if ("-a".equals(argstr)) {
				aut_first = true;
			} else if ("-s".equals(argstr)) {
				skip_rejected = true;
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else {
				// Only the first plain argument is kept; later ones are ignored.
				if (e == null) {
					e = arg;
				}
			}
		}
		// A missing operand raises IllegalArgumentException rather than EvaluationException, with
		// the command text from toString in the message.
		if (e == null) {
			throw new IllegalArgumentException(
					"An automaton is required in the command: " + toString() + ".");
		}
	}
	
	/** 
	 * @see org.pelrenex.goal.cmd.CommandExpression#eval(org.pelrenex.goal.cmd.Context)
	 */
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA aut = null;
		try {
			aut = CmdUtil.castOrLoadFSA(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
		}
		
		// All three options are set on every call, and each is false when its flag was absent.
		Properties options = new Properties();
		options.setProperty(Aperiodic.O_TEST_AUTOMATON, test_aut);
		options.setProperty(Aperiodic.O_AUTOMATON_APERIODIC_FIRST, aut_first);
		options.setProperty(Aperiodic.O_SKIP_REJECTED, skip_rejected);
		
		Aperiodic aperiodic = new Aperiodic(options);
		return aperiodic.isAperiodic(aut);
	}
	

}
