/*
 * Registers a complementation command that builds a ModifiedSafraConstruction for an input FSA,
 * configured by two optional heuristics. parse creates a fresh ModifiedSafraComplementCommand on
 * each call. Its constructor turns the flags into a ModifiedSafraOptions object, which
 * getComplementConstruction passes to every construction it builds.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraConstruction;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraOptions;

/**
 * Creates the modified Safra complementation command.
 * 
 */
public class ModifiedSafraComplementExtension extends AbstractCommandExtension {

	class ModifiedSafraComplementCommand extends ComplementCommand {

		private boolean acc_true_loop = false;
		private boolean succ_acc = false;
		private ModifiedSafraOptions options = new ModifiedSafraOptions();

		public ModifiedSafraComplementCommand(List<Expression> args) {
			super(args);

			// Only flags are accepted here. "-atl" is matched as a prefix, so "-atlx" also enables
			// it, while "-sa" must match exactly. Any other dash argument is unknown, and any
			// non-dash argument counts as too many.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-atl")) {
					acc_true_loop = true;
				} else if (arg.toString().equals("-sa")) {
					succ_acc = true;
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString());
				} else {
					throw new IllegalArgumentException("Too many arguments.");
				}
			}
			// Both options default to false and are set once after the loop, so repeating a flag
			// has no further effect.
			options.setAccTrueLoops(acc_true_loop);
			options.setAllSuccessorsAccepting(succ_acc);
		}

		@Override
		public ComplementConstruction<?, ?> getComplementConstruction(FSA aut) {
			return new ModifiedSafraConstruction(aut, options);
		}

	}

	@Override
	public String getHelp() {
		String help = "";
		help += "  <table><tr valign='top'><td>-atl</td> <td>  Apply the heuristic of simplifying accepting true loops.\n";
		help += "         By default, this option is off.</td></tr>\n";
		help += "  <tr valign='top'><td>-sa</td> <td>   Apply the heuristic of marking nodes that have only accepting\n";
		help += "         successors green. By default, this option is off.</td></tr></table>";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new ModifiedSafraComplementCommand(args);
	}

}
