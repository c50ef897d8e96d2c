/*
 * Implements a "promela" command that converts a nondeterministic Büchi automaton into Promela
 * code. The constructor accepts one operand and an optional "-o" with an output target. eval loads
 * or casts the operand to an FSA, checks it with OmegaUtil.isNBW and generates the code with
 * Promela. It then either writes the code through CmdUtil.save and returns null, or returns the
 * code as a string.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.promela.Promela;

/**
 * Convert a NBW to Promela code.
 */
public class PromelaExtension extends AbstractCommandExtension {
	
	class PromelaCommand extends CommandExpression {

		private Expression input = null;
		
		private Expression output = null;

		public PromelaCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-o".equals(arg.toString())) {
					// "-o" consumes the next token as its target, so that token is never counted
					// as the input. A trailing "-o" throws.
					i++;
					if (i >= args.size())
						throw new IllegalArgumentException("Missing output after -o in "+this.toString());
					output = args.get(i);
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in "+this.toString());
				} else {
					if (input != null)
						throw new IllegalArgumentException("Too many arguments in "
								+ this.toString());
					input = arg;
				}
			}
			if (input == null)
				throw new IllegalArgumentException("Missing argument in "+this.toString());
		}

		@Override
		public String getName() {
			return "promela";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			String promela = null;
			try {
				FSA omega = CmdUtil.castOrLoadFSA(input.eval(ctx));
				if(!OmegaUtil.isNBW(omega))
					throw new EvaluationException();
				Promela conv = new Promela(omega);
				promela = conv.getPromelaCode();
			} catch (EvaluationException e) {
				throw new EvaluationException("ERROR: "+input.toString()+" is not a valid NBW.");
			}
			// The output expression is evaluated only after the conversion succeeds, so a bad
			// input never reaches the output target.
			if(output != null) {
				CmdUtil.save(promela, output.stringValue(ctx));
				return null;
			} else {
				return promela;
			}
		}

	}

	@Override
	public String getHelp() {
		return 
				
				"<dl>\n" +
				"<dt>NAME</dt>\n" +
				"  <dd>promela - Convert a Buchi automaton into Promela code.</dd>\n\n" +
				
				"<dt>SYNOPSIS</dt>\n" +
				"  <dd>promela [-o FILE_OR_LVAL] FILE_OR_LVAL</dd>\n\n" +
				
				"<dt>DESCRIPTION</dt>\n" +
				"  <dd>Convert a Buchi automaton into Promela code.<br/>\n" +
				"  <br/>\n" +
				"  <table><tr valign='top'><td>-o</td> <td>Output the Promela code to a file. By default, the Promela\n" +
				"     code will be displayed on the screen.</td></tr></table></dd>\n\n" +
				
				"<dt>EXAMPLE</dt>\n" +
				"  <dd>promela -o output input.gff</dd>\n" +
				"</dl>\n"
				;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new PromelaCommand(args);
	}

}
