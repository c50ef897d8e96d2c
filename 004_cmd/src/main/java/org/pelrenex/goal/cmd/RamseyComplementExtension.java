/*
 * Adds a complement command that builds a RamseyConstruction for an automaton and accepts no
 * options at all. The constructor rejects every argument, choosing the message by its form.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.ramsey.RamseyConstruction;

public class RamseyComplementExtension extends AbstractCommandExtension {

	class RamseyComplementCommand extends ComplementCommand {
		
		public RamseyComplementCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString());
				}
			}
			// The loop above only picks the error text. ["-x"] throws "Unknown argument -x", while
			// ["foo"] passes the loop and fails here.
			if (args.size() > 0) {
				throw new IllegalArgumentException("Too many arguments.");
			}
		}

		@Override
		public ComplementConstruction<?,?> getComplementConstruction(FSA aut) {
			return new RamseyConstruction(aut);
		}

	}

	@Override
	public String getHelp() {
		return null;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new RamseyComplementCommand(args);
	}

}
