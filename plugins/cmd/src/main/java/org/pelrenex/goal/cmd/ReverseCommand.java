/*
 * Reverses a classic automaton. The constructor takes the first non-dash argument as the operand
 * and rejects dash arguments. eval loads it as an FSA, requires OmegaUtil.isNFW to accept it, and
 * returns the result of ReverseNFW.convert, wrapping an UnsupportedException into an
 * EvaluationException.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.ReverseNFW;

public class ReverseCommand extends CommandExpression {

	private Expression e;
	private Expression output = null;

	public ReverseCommand(List<Expression> args) throws EvaluationException {
		super(args);

		for( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if( argstr.startsWith("-") ) {
				unknown(argstr);
			}
			else {
				if( e == null ) {
					e = arg;
				}
			}
		}

		if( e == null ) {
			throw new EvaluationException("A classic automaton to be reversed is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA aut = null;
		Object ret = null;

		// A load failure is reported with the unevaluated expression text, not the underlying
		// cause.
		try {
			aut = CmdUtil.castOrLoadFSA(e.eval(ctx));
		}
		catch(EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
		}

		// The NFW check runs before conversion, so a non-classic FSA fails with this message and
		// never reaches ReverseNFW.
		if( !OmegaUtil.isNFW(aut) ) {
			throw new EvaluationException("Error: The input automaton is not a classic automaton.");
		}

		try {
			ret = new ReverseNFW().convert(aut);
		} catch (UnsupportedException e) {
			throw new EvaluationException(e);
		}

		if( output != null ) {
			CmdUtil.save(ret, output.stringValue(ctx));
			return null;
		}
		else {
			return ret;
		}
	}

}
