/*
 * Performs string replacement on automata through Replacement.replace, with a source, a pattern
 * and a replacement operand in that order. The constructor keeps the first three non-dash
 * arguments, and its error names every operand still missing. eval evaluates all three operands
 * first and then converts each one on its own.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Replacement;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.re.REParser;

public class ReplaceCommand extends CommandExpression {

	private Expression m1 = null;
	private Expression m2 = null;
	private Expression m3 = null;

	public ReplaceCommand(List<Expression> args) throws EvaluationException {
		super(args);

		for( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();

			if( argstr.startsWith("-") ) {
				unknown(argstr);
			}
			else {
				if( m1 == null ) {
					m1 = arg;
				}
				else if( m2 == null ) {
					m2 = arg;
				}
				else if( m3 == null ) {
					// Non-dash arguments after the third are ignored.
					m3 = arg;
				}
			}
		}

		if( m1 == null ) {
			throw new EvaluationException("The source, pattern, and replacement automata for string replacement are missing.");
		}
		if( m2 == null ) {
			throw new EvaluationException("The pattern and replacement automata for string replacement are missing.");
		}
		if( m3 == null ) {
			throw new EvaluationException("The replacement automaton for string replacement is missing.");
		}

	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Replacement r = new Replacement();
		REParser parser = new REParser();
		Object o1 = m1.eval(ctx);
		Object o2 = m2.eval(ctx);
		Object o3 = m3.eval(ctx);
		// Each operand is first tried as an FSA through CmdUtil.castOrLoadFSA. If that fails, its
		// string form is parsed as a regular expression, and if parsing also fails, the evaluated
		// value goes to replace unchanged.
		try {
			o1 = CmdUtil.castOrLoadFSA(o1);
		}
		catch(EvaluationException e) {
			try {
				o1 = parser.parse(o1.toString());
			}
			catch(ParseException e1) {}
		}
		try {
			o2 = CmdUtil.castOrLoadFSA(o2);
		}
		catch(EvaluationException e) {
			try {
				o2 = parser.parse(o2.toString());
			}
			catch(ParseException e1) {}
		}
		try {
			o3 = CmdUtil.castOrLoadFSA(o3);
		}
		catch(EvaluationException e) {
			try {
				o3 = parser.parse(o3.toString());
			}
			catch(ParseException e1) {}
		}
		return r.replace(o1, o2, o3);
	}

}
