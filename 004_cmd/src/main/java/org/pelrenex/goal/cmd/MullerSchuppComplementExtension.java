package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.ms.MullerSchuppConstruction;

/**
 * Creates the Muller-Schupp complementation command.
 * 
 */
public class MullerSchuppComplementExtension extends AbstractCommandExtension {

	/**
	 * Muller-Schupp complementation takes no options or arguments of its own.
	 */
	class MullerSchuppComplementCommand extends ComplementCommand {

		public MullerSchuppComplementCommand(List<Expression> args) {
			super(args);

			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString());
				}
			}

			// Any argument left in args makes construction fail. The dash check above only gives a
			// more specific message.
			if (args.size() > 0) {
				throw new IllegalArgumentException("Too many arguments.");
			}

		}

		@Override
		public ComplementConstruction<?, ?> getComplementConstruction(FSA aut) {
			return new MullerSchuppConstruction(aut);
		}

	}

	@Override
	public String getHelp() {
		String help = "";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new MullerSchuppComplementCommand(args);
	}

}
