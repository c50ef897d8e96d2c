/*
 * Adds a complement command built on SafraConstruction. The nested command reads two optional
 * flags into a SafraOptions and hands it to a new construction for each automaton it is asked to
 * complement. The outer extension supplies the help text and builds the command from parsed
 * arguments.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.safra.SafraConstruction;
import org.pelrenex.goal.core.comp.safra.SafraOptions;

public class SafraComplementExtension extends AbstractCommandExtension {
	class SafraComplementCommand extends ComplementCommand{
		private boolean acc_true_loop = false;
		
		private boolean succ_acc = false;
		
		private SafraOptions options = new SafraOptions();
	
		/**
		 * Each argument must be -atl or -sa. Any dash-prefixed word is rejected as unknown and any
		 * other argument as one too many, so repeated flags are harmless but no operand is
		 * accepted here.
		 */
		public SafraComplementCommand(List<Expression> args) {
			super(args);
			
			for( int i = 0; i < args.size(); i++ ){
				Expression arg = args.get(i);
				
				if(arg.toString().equals("-atl")){
					acc_true_loop = true;
				}else if(arg.toString().equals("-sa")){
					succ_acc = true;
				}else{
					if(arg.toString().startsWith("-")){
						throw new IllegalArgumentException("Unknown argument "
								+ arg.toString());
					}else{
						throw new IllegalArgumentException("Too many arguments.");
					}
				}
				
			}
			
			// The options are set once, after the whole argument list has been scanned.
			options.setAccTrueLoops(acc_true_loop);
			options.setAllSuccessorsAccepting(succ_acc);
			
		}
		
		@Override
		public ComplementConstruction<?,?> getComplementConstruction(FSA aut) {
			return new SafraConstruction(aut, options);
		}

	}
	
	public SafraComplementExtension(){
		
	}

	
	@Override
	public String getHelp() {

		String help = 
		"  <table><tr valign='top'><td>-atl</td> <td>  Apply the heuristic of simplifying accepting true loops.\n"
		+ "         By default, this option is off.</td></tr>\n"
		+ "  <tr valign='top'><td>-sa</td> <td>   Apply the heuristic of marking nodes that have only accepting\n"
		+ "         successors green. By default, this option is off.</td></tr></table>";
			
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args)throws IllegalArgumentException {
		return new SafraComplementCommand(args);
	}
	
	

}
