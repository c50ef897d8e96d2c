/*
 * Implements "determinable": the command takes one file or variable argument, loads it as an
 * automaton and returns whatever the semantic-determinism check reports. Argument checks run when
 * the command is parsed, while loading and the check run on each eval, and failures in either
 * surface as EvaluationException.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.SemanticDeterminism;

/**
 * Implements the "determinable" command on a single automaton given as a file or variable.
 */
public class SemanticallyDeterministicExtension extends AbstractCommandExtension {

	class SemanticallyDeterministicCommand extends CommandExpression{
		
		/**
		 * The single argument expression, which is never null once the constructor has returned.
		 */
		private Expression e;
		
		/**
		 * Exactly one non-option argument is required. Any argument starting with "-" is rejected.
		 */
		public SemanticallyDeterministicCommand(List<Expression> args) {
			super(args);
			
			for( int i = 0; i < args.size(); i++ ){
				Expression arg = args.get(i);
				
				if(arg.toString().startsWith("-")){
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + toString());
				}else{
					if( e != null ){
						throw new IllegalArgumentException("Too many arguments in "
								+ toString());
					}
					e = arg;
				}
			}
			
			if( e == null ){
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}

		}

		@Override
		public String getName() {
			return "determinable";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			
			FSA fa = null;
			try {
				fa = CmdUtil.castOrLoadFSA(e.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e.toString()
						+ " is not a valid automaton.");
			}
			
			try{
				// A new checker is built for each evaluation, and its result is returned
				// unchanged.
				ret = new SemanticDeterminism().isSemanticallyDeterministic(fa);
			}catch(IllegalArgumentException e){
				// Here "e" is the caught exception, which shadows the field for this handler only.
				throw new EvaluationException(e);
			}
			
			return ret;
		}
		
	}
	
	public SemanticallyDeterministicExtension(){
		
	}

	
	@Override
	public String getHelp() {
		
		return
				"<dl>\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>determinable - Test if an automaton is semantically deterministic.</dd>\n\n"
				
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>determinable FILE_OR_LVAL</dd>\n\n"
				
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Return \"true\" if the input automaton is semantically deterministic, or\n"
				+ "  \"false\" otherwise.</dd>\n\n"
				
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>determinable abc.gff</pre></dd>\n"
				+ "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)throws IllegalArgumentException {
		// Argument errors are thrown here, at parse time, before any evaluation.
		return new SemanticallyDeterministicCommand(args);
	}

}
