/*
 * Holds a command call unevaluated until it runs. Evaluation first expands runtime-option
 * arguments into the argument list, then asks CommandRepository for the command matching the name
 * and those arguments, and evaluates it in the same context.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.cmd.parser.CMDParser;
import org.pelrenex.goal.cmd.parser.ParseException;
import org.pelrenex.goal.core.util.Strings;

public class CommandExecutor extends AbstractExpression {
	
	public static final String RUNTIME_ARGUMENT_KEYWORD = "--option";

	private String name = null;
	private List<Expression> arguments = null;
	
	public CommandExecutor(String name, List<Expression> args) {
		this.name = name;
		this.arguments = args;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		
		List<Expression> args = new ArrayList<Expression>();
		
		// An argument starting with "--option" consumes the next argument. Its evaluated string is
		// parsed as an argument list and spliced in place; a keyword given as the last argument
		// is an evaluation error.
		for(int i = 0; i < arguments.size(); i++) {			
			Expression arg = arguments.get(i);		
			// The check is on the argument's printed form, so any argument whose text begins with
			// the keyword triggers expansion, not only an exact match.
			if(arg.toString().startsWith(RUNTIME_ARGUMENT_KEYWORD)) {
				if(i + 1 >= arguments.size()) {
					throw new EvaluationException("Missing the runtime argument after \"" + RUNTIME_ARGUMENT_KEYWORD + "\" in the command: " + this.toString() + ".");
				}
				// The following argument is evaluated in ctx, so a variable can supply the option
				// text; the keyword argument itself is not passed on.
				String rarg_str = arguments.get(++i).eval(ctx).toString();	
				CMDParser parser = new CMDParser(rarg_str);
				List<Expression> rargs = null;
				try {
					rargs = parser.arguments();
				} catch (ParseException e) {
					throw new EvaluationException("Failed to parse the runtime argument \"" + rarg_str + "\" in the command: " + this.toString() + ".");
				}
				
				args.addAll(rargs);
			} else {
				args.add(arg);
			}
		}
		
		CommandExpression cmd = CommandRepository.getCommand(name, args);			
		res = cmd.eval(ctx);
		
		return res;
	}
	
	
	@Override
	public String toString() {
		// Prints the arguments as written, before any runtime expansion.
		return name + " " + Strings.concat(arguments, " ");
	}
	
}
