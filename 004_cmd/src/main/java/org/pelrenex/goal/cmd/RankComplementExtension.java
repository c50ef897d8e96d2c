/*
 * Adds a complement command that builds a RankConstruction from an automaton and a RankOptions
 * filled from five command-line flags. The constructor records each flag in a boolean and rejects
 * anything else. It then copies the booleans into a single options object, which
 * getComplementConstruction passes to each construction it creates. getHelp documents the flags as
 * an HTML table.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.rank.RankConstruction;
import org.pelrenex.goal.core.comp.rank.RankOptions;

/**
 * Complement a BA using the Rank-based construction.
 */
public class RankComplementExtension extends AbstractCommandExtension {

	class RankComplementCommand extends ComplementCommand {
		
		private boolean reduce = false;
		
		private boolean cut_point = false;
		
		private boolean tight_rank = false;
		
		private boolean reduce_outdegree = false;
		
		private boolean max_acc = false;
		
		private RankOptions options = new RankOptions();
		
		public RankComplementCommand(List<Expression> args) {
			super(args);
			// Order is free and repeats are harmless. For example, "-tr -macc" sets tight_rank and
			// max_acc and leaves the other three false.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-r".equals(arg.toString())) {
					reduce = true;
				} else if("-cp".equals(arg.toString())) {
					cut_point = true;
				} else if("-tr".equals(arg.toString())) {
					tight_rank = true;
				} else if("-ro".equals(arg.toString())) {
					reduce_outdegree = true;
				} else if("-macc".equals(arg.toString())) {
					max_acc = true;
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + ".");
				} else {
					// Non-dash tokens have no role in this command, so even a single one is
					// reported as surplus.
					throw new IllegalArgumentException("Too many arguments.");
				}
			}
			// Options are copied only once the loop has accepted every argument, so a rejected
			// list never changes them.
			options.setReduceStates(reduce);
			// The "-cp" flag is stored under the turnwise setting of RankOptions.
			options.setTurnwise(cut_point);
			options.setTightRank(tight_rank);
			options.setReduceOutdegree(reduce_outdegree);
			options.setMaximizeAcceptingSet(max_acc);
		}

		@Override
		public ComplementConstruction<?,?> getComplementConstruction(FSA aut) {
			return new RankConstruction(aut, options);
		}

	}

	@Override
	public String getHelp() {
		
		return 
				"  <table><tr valign='top'><td>-r</td> <td>   Remove unreachable and dead states from the resulting automaton.\n" +
				"        By default, this option is off.</td></tr>\n" +
				"  <tr valign='top'><td>-tr</td> <td>  Apply tight rank construction. By default, this option is off.</td></tr>\n"+
				"  <tr valign='top'><td>-cp</td> <td>  Apply turn wise cut-point construction. By default, this option is off.</td></tr>\n"+
				"  <tr valign='top'><td>-ro</td> <td>  Apply the option of reducing outdegree. This implies tight rank. By\n" +
				"        default, this option is off.</td></tr>\n" +
				"  <tr valign='top'><td>-macc</td> <td>Maximize the accepting set of the target automaton. By default, this\n"+
				"        option is off.</td></tr></table>";
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new RankComplementCommand(args);
	}

}
