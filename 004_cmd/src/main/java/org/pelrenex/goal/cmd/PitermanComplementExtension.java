/*
 * Adds a complement command that builds a PitermanConstruction for an input automaton, configured
 * by command-line flags. parse creates a PitermanComplementCommand. Its constructor scans the
 * arguments, records each recognized flag in a boolean, and then copies all of them into one
 * PitermanOptions. getComplementConstruction hands that same options object to every construction
 * it creates. Any argument that is not one of the six flags makes the constructor throw, so the
 * command takes no positional operands of its own.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;
import org.pelrenex.goal.core.comp.piterman.PitermanOptions;

public class PitermanComplementExtension extends AbstractCommandExtension {
	
	class PitermanComplementCommand extends ComplementCommand {
		
		private boolean equiv_opt = false;
		
		private boolean reduce = false;
		
		private boolean reduce_transitions_opt = false;
		
		private boolean max_acc = false;
		
		private boolean parity_opt = false;
		
		private boolean sim_opt = false;
		
		private PitermanOptions options = new PitermanOptions();
		
	
		public PitermanComplementCommand(List<Expression> args) {
			super(args);
			// Flags may come in any order, and repeating one has no extra effect because each only
			// sets its boolean to true. For example, "-eq -sim -eq" leaves equiv_opt and sim_opt
			// true and the other four false.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-r".equals(arg.toString())) {
					reduce = true;
				} else if("-eq".equals(arg.toString())) {
					equiv_opt = true;
				} else if("-macc".equals(arg.toString())) {
					max_acc = true;
				} else if("-sim".equals(arg.toString())) {
					sim_opt = true;
				} else if("-sp".equals(arg.toString())) {
					parity_opt = true;
				} else if("-ro".equals(arg.toString())) {
					reduce_transitions_opt = true;
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + ".");
				} else {
					throw new IllegalArgumentException("Too many arguments.");
				}
			}
			// Options are set only after the whole list has passed validation, so a bad argument
			// throws before the options object is touched.
			options.setReduceStates(reduce);
			options.setEquivOpt(equiv_opt);
			options.setMaxAcc(max_acc);
			options.setSimulationOpt(sim_opt);
			options.setParityConditionOpt(parity_opt);
			options.setReduceTransitions(reduce_transitions_opt);
		}

		@Override
		public ComplementConstruction<?,?> getComplementConstruction(FSA aut) {
			// Every construction built by this command shares the one options instance filled in
			// the constructor.
			return new PitermanConstruction(aut, options);
		}

	}
	

	@Override
	public String getHelp() {
				return 
				"  <table><tr valign='top'><td>-eq</td> <td>  Apply local optimization of merging equivalent states during the.\n" +
				"        conversion from an NBW to an equivalent NBW. By default, this option\n" +
				"        is off.</td></tr>\n" +
				"  <tr valign='top'><td>-macc</td> <td>Maximize the accepting set of the target automaton.\n"+
				"        By default, this option is off.</td></tr>\n" +
				"  <tr valign='top'><td>-sim</td> <td> Simplify the complement NPW by simulation relations.\n"+
				"        By default, this option is off.</td></tr>\n"+
				"  <tr valign='top'><td>-sp</td> <td>  Simplify the parity condition based on the computation of Rabin index.\n"+
				"        By default, this option is off.</td></tr>\n"+
				"  <tr valign='top'><td>-ro</td> <td>  Reduce transitions in the conversion from NPW to NBW based on\n"+
				"         the idea in the slice-based construction. By default, this option is off.</td></tr></table>";
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new PitermanComplementCommand(args);
	}

}
