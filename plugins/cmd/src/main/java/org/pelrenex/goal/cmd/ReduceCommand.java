/*
 * Removes unreachable and dead states from an automaton. The constructor records the first
 * non-dash argument as the input and reads the -o, -u and -d flags. eval loads the automaton,
 * reduces the result of clone() rather than the loaded object, and then either saves it to the -o
 * path and returns null or returns the reduced automaton.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class ReduceCommand extends CommandExpression {

	private Expression input = null;
	private Expression output = null;
	private boolean ru = false;
	private boolean rd = false;

	public ReduceCommand(List<Expression> args) throws EvaluationException {
		super(args);

		for( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();

			if( "-o".equals(argstr) ) {
				i++;
				output = args.get(i);
			}
			else if( "-u".equals(argstr) ) {
				ru = true;
			}
			else if( "-d".equals(argstr) ) {
				rd = true;
			}
			else if( argstr.startsWith("-") ) {
				unknown(argstr);
			}
			else {
				if( input == null ) {
					input = arg;
				}
			}
		}

		if( input == null ) {
			throw new EvaluationException("An automaton with unreachable or dead states to be reduced is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Automaton aut = null;
		try {
			aut = CmdUtil.castOrLoadAutomaton(input.eval(ctx));
		}
		catch(EvaluationException ee) {
			// Any load failure is reported with the unevaluated expression text.
			throw new EvaluationException("ERROR: " + input.toString() + " is not a valid automaton.");
		}

		aut = aut.clone();

		// Giving neither -u nor -d selects both reductions.
		if( !ru && !rd ) {
			ru = true;
			rd = true;
		}
		// Unreachable states are removed before dead states.
		if( ru ) {
			StateReducer.removeUnreachable(aut);
		}
		if( rd ) {
			StateReducer.removeDead(aut);
		}

		if( output != null ) {
			CmdUtil.save(aut, output.stringValue(ctx));
			return null;
		}
		else {
			return aut;
		}
	}

}
