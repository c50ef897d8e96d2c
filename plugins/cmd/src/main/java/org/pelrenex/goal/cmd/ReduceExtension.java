/*
 * Provides the reduce command. Its operand is evaluated and turned into an FSA by
 * CmdUtil.castOrLoadFSA, and dead and then unreachable states are removed. The result is either
 * saved to the -o target or returned as the command's value.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class ReduceExtension extends AbstractCommandExtension {
	
	class ReduceCommand extends CommandExpression{

		private Expression input = null;
		
		private Expression output = null;
				
		/**
		 * The -o flag consumes the next argument as the output target. Apart from it, exactly one
		 * non-dash operand must remain, and it is taken as the automaton input.
		 */
		public ReduceCommand(List<Expression> args) {
			super(args);
			
			for( int i = 0; i < args.size(); i++ ){
				Expression arg = args.get(i);
				
				if("-o".equals(arg.toString())){
					output = args.get(++i);
				}else{
					if( arg.toString().startsWith("-")){
						throw new IllegalArgumentException("Unknown argument "
								+ arg.toString() + " in " + toString());
					}else{
						if( input != null ){
							throw new IllegalArgumentException("Too many arguments in "
									+ toString());
						}
						input = arg;
					}
				}
			}
			
			if( input == null ){
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "reduce";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			
			FSA aut = null;
			
			try {
				aut = CmdUtil.castOrLoadFSA(input.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + input.toString()
						+ " is not a valid automaton.");
			}
			
			// The reducers' return values are not used, so their effect is on aut, which is then
			// saved or returned.
			StateReducer.removeDead(aut);
			StateReducer.removeUnreachable(aut);
			
			// With -o the file is written and the command yields null, so SetStmt prints nothing
			// for it.
			if( output != null ){
				CmdUtil.save(aut, output.stringValue(ctx));
				return null;
			}else{
				return aut;
			}
		}
		
	}
	
	public ReduceExtension(){
		
	}

	
	@Override
	public String getHelp() {
		
		return
				"<dl>\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>reduce - Remove unreachable and dead states from an automaton.</dd>\n\n"
				
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>reduce [-o FILE_OR_LVAL ] FILE_OR_LVAL</dd>\n\n"
				
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Given an automaton, remove the unreachable and dead states."
				+ "<br/>\n  <br/>\n"
				+ "  <table><tr valign='top'><td>-o</td> "
				+ "<td>Output to a designated file. By default, the result will show on the\n"
				+ "     screen.</td></tr></table></dd>\n\n"
				
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>reduce -o b.gff a.gff</pre></dd>\n"
				+  "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)throws IllegalArgumentException {
		return new ReduceCommand(args);
	}

}
