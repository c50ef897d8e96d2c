/*
 * Parses a determinism-test command and, when evaluated, loads an FSA and checks it for one of
 * three kinds of determinism chosen with -t. The syntactic check is the default. The constructor
 * only records the argument expressions, and eval evaluates and parses the type string, so an
 * unknown type is reported only when the command runs. The -s flag picks the strict variant of the
 * syntactic and semi checks.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.SemanticDeterminism;
import org.pelrenex.goal.core.aut.sdbw.SDBW;

public class DeterministicCommand extends CommandExpression {
	
	/**
	 * Constant names are matched against the upper-cased -t value, so renaming a constant changes
	 * the spelling the command accepts.
	 */
	enum DeterministicType {
		SYNTAX,
		SEMANTICS,
		SEMI
	}
	
	private Expression e = null;
	private Expression t = null;
	private boolean strict = false;
	
	public DeterministicCommand(List<Expression> args) throws EvaluationException {
		super(args);
		// Option names are compared ignoring case, and the value after -t is consumed by advancing
		// i. Only the first non-option argument is kept as the automaton; later ones are ignored.
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-t".equalsIgnoreCase(argstr)) {
				t = args.get(++i);
			} else if ("-s".equalsIgnoreCase(argstr)) {
				strict = true;
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("An automaton is required for the test of determinism.");
		}
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		FSA fa = null;
		try {
			fa = CmdUtil.castOrLoadFSA(this.e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + this.e.toString() + " is not a valid automaton.");
		}
		// SYNTAX applies when -t is absent.
		DeterministicType type = DeterministicType.SYNTAX;
		if (t != null) {
			String str = t.stringValue(ctx);
			try {
				type = DeterministicType.valueOf(str.toUpperCase());
			} catch (IllegalArgumentException e) {
				throw new EvaluationException("Unknown determinism type: " + str + ".");
			}
		}
		switch (type) {
		case SYNTAX:
			if (strict) {
				res = OmegaUtil.isDeterministic(fa);
			} else {
				res = OmegaUtil.isWeaklyDeterministic(fa);
			}
			break;
		case SEMANTICS:
			// The strict flag has no effect on the semantic check.
			res = new SemanticDeterminism().isSemanticallyDeterministic(fa);
			break;
		case SEMI:
			SDBW sdbw = new SDBW(fa);
			sdbw.setStrict(strict);
			res = sdbw.isSDBW();
			break;
		}
		
		return res;
	}
}
