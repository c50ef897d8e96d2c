package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.Concatenation;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * The command for concatenating two finite state automata.
 * 
 *
 */
public class ConcatenationCommand extends CommandExpression {
	private Expression e1 = null;
	private Expression e2 = null;
	private Expression g = null;
	private Expression output = null;
	
	/**
	 * Concatenation command constructor. 
	 * 
	 * @param	args the argument list
	 * @throws	EvaluationException if any argument is missing
	 */
	public ConcatenationCommand(List<Expression> args) throws EvaluationException {
		super(args);

		// -o and -g each consume the next argument. Any other argument starting with "-" is
		// reported as unknown. Plain arguments fill e1 and then e2, and further ones are ignored.
		for(int i = 0; i < args.size(); i++){
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if("-o".equals(argstr)){
				i++;
				output = args.get(i);
			}else if("-g".equals(argstr)){
				i++;
				g = args.get(i);
			}else if(argstr.startsWith("-")){
				unknown(argstr);
			}else {
				if(e1 == null){
					e1 = arg;
				}else if(e2 == null){
					e2 = arg;
				}
			}
		}
		
		// e2 is only set after e1, so this check leaves e1 always set. Without e2 the command
		// concatenates strings.
		if(e1 == null && e2 == null){
			throw new EvaluationException("Two automata are required.");
		}
	}
	
	/**
	 * Concatenate the given strings.
	 * 
	 * @param	ctx the context
	 * @return	the concatenation result
	 * @throws	EvaluationException if something wrong happened
	 */
	private String concatenateStrings(Context ctx) throws EvaluationException{
		Object obj = e1.eval(ctx);
		// The glue defaults to a newline when -g is not given.
		String glue = (g == null)? "\n" : g.stringValue(ctx);
		
		return CmdUtil.echo(obj, glue);
	}
	
	/**
	 * Concatenate two automata. 
	 * 
	 * @param	ctx the context
	 * @return	the concatenation result
	 * @throws	EvaluationException if something wrong happened
	 */
	private FSA concatenateAutomata(Context ctx) throws EvaluationException{
		FSA fa1 = null, fa2 = null;
		
		// Each operand is loaded separately, so the error message names the expression that
		// failed.
		try{
			fa1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
		}
		
		try{
			fa2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
		}
		
		// An IllegalArgumentException from the concatenation is rethrown as an
		// EvaluationException, so callers see only the command's exception type.
		try {
			return Concatenation.concatenate(fa1, fa2);
		} catch (IllegalArgumentException e) {
			throw new EvaluationException(e);
		}
	}
	
	/**
	 * Evaluate the command and return the result. If something wrong happened during the evaluation,
	 * an exception is thrown.
	 * 
	 * @param	ctx the context
	 * @return	the evaluation result
	 * @throws	EvaluationException if something wrong happened during the evaluation
	 */
	@Override
	public Object eval(Context ctx) throws EvaluationException{
		Object ret = null;

		if(e2 == null){
			ret = concatenateStrings(ctx);
		}else{
			ret = concatenateAutomata(ctx);
			
			// With -o the automaton is saved and the command evaluates to an empty string.
			// Otherwise the automaton itself is returned.
			if(output != null){
				CmdUtil.save(ret, output.stringValue(ctx));
				ret = "";
			}
		}
		
		return ret;
	}
}
