package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.wapa.WAPAConstruction;

/**
 * Registers complementation through WAPAConstruction. It has no help text.
 */
public class WAPAComplementExtension extends AbstractCommandExtension {

	class WAPAComplementCommand extends ComplementCommand {

		public WAPAComplementCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				// Dash-prefixed tokens get a named error before the count check.
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString());
				}
			}
			// Any element still in args at this point is rejected.
			if (args.size() > 0) {
				throw new IllegalArgumentException("Too many arguments.");
			}
		}

		@Override
		public ComplementConstruction<?, ?> getComplementConstruction(FSA aut) {
			// The raw cast lets the construction match the wildcard-typed return type.
			return (ComplementConstruction) new WAPAConstruction(aut);
		}

	}

	@Override
	public String getHelp() {
		return "";
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new WAPAComplementCommand(args);
	}

}
