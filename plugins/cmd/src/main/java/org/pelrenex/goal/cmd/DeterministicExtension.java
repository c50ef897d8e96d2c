/*
 * Registers the "deterministic" command. parse builds a DeterministicCommand, whose constructor
 * checks the argument list. eval later loads the single argument as an automaton and asks
 * OmegaUtil whether it is syntactically deterministic, yielding Boolean.TRUE or Boolean.FALSE.
 * Argument errors surface at parse time as IllegalArgumentException, while load and check failures
 * surface during evaluation as EvaluationException.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Command extension for "deterministic". It takes exactly one automaton, given as a file name or
 * an lvalue.
 */
public class DeterministicExtension extends AbstractCommandExtension {

    class DeterministicCommand extends CommandExpression {

	private Expression e;

	public DeterministicCommand(List<Expression> args) {
	    super(args);
	    // No options exist, so any argument starting with "-" is unknown. A second positional
	    // argument is also rejected, which leaves e holding exactly one expression.
	    for (int i = 0; i < args.size(); i++) {
		Expression arg = args.get(i);
		if (arg.toString().startsWith("-")) {
		    throw new IllegalArgumentException("Unknown argument "
			    + arg.toString() + " in " + this.toString());
		}

		if (e != null) {
		    throw new IllegalArgumentException("Too many arguments in "
			    + this.toString());
		}

		this.e = arg;
	    }

	    if (this.e == null) {
		throw new IllegalArgumentException("Missing argument in "
			+ this.toString());
	    }
	}

	@Override
	public String getName() {
	    return "deterministic";
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
	    Object ret = null;
	    FSA fa = null;

	    try {
		// A load failure is replaced by a message naming the expression, and the original
		// exception is not kept as its cause.
		fa = CmdUtil.castOrLoadFSA(this.e.eval(ctx));
	    } catch (EvaluationException ee) {
		throw new EvaluationException(
			"ERROR: "
				+ this.e.toString() + " is not a valid automaton.");
	    }

	    try {
		if (OmegaUtil.isDeterministic(fa)) {
		    ret = Boolean.TRUE;
		} else {
		    ret = Boolean.FALSE;
		}
		return ret;
	    } catch (IllegalArgumentException e) {
		// The IllegalArgumentException is wrapped, so eval reports every failure as an
		// EvaluationException.
		throw new EvaluationException(e);
	    }
	}

    }

    @Override
    public String getHelp() {
	return "<dl>\n" + "<dt>NAME</dt>\n"
		+ "  <dd>deterministic - Test if an automaton is syntactically deterministic.</dd>\n"
		+ "\n" + "<dt>SYNOPSIS</dt>\n"
		+ "  <dd>deterministic FILE_OR_LVAL</dd>\n" + "\n"
		+ "<dt>DESCRIPTION</dt>\n"
		+ "  <dd>Return \"true\" if the input automaton is syntactically deterministic, or\n"
		+ "  \"false\" otherwise.</dd>\n" + "\n"
		+ "<dt>EXAMPLE</dt>\n"
		+ "  <dd><pre>deterministic abc.gff</pre></dd>\n" + "</dl>\n";
    }

    @Override
    public CommandExpression parse(List<Expression> args)
	    throws IllegalArgumentException {
	// Each call builds a new command, so argument errors are thrown here, before any evaluation
	// happens.
	return new DeterministicCommand(args);
    }
}
