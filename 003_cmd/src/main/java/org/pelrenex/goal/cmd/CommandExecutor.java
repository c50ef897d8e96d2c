/*
 * Evaluates a named command whose arguments may be partly supplied at run time. Each argument that
 * follows a "--option" keyword is evaluated, the results are joined with spaces and re-parsed into
 * expressions, and these are placed before the remaining static arguments. The combined list goes
 * to CommandRepository.getCommand, and the command object it builds is evaluated in the same
 * context.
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
	
	private List<Expression> args = null;
	
	public CommandExecutor(String name, List<Expression> args){
		this.name = name;
		this.args = args;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		
		List<Expression> sargs = new ArrayList<Expression>();
		List<Expression> rargs = new ArrayList<Expression>();
		 
		// the argument following each runtime keyword is evaluated and re-parsed at runtime
		for(int i = 0; i < this.args.size(); i++){
			Expression arg = this.args.get(i);
			if(arg.toString().startsWith(RUNTIME_ARGUMENT_KEYWORD)){
				if(i + 1 >= this.args.size()){
					throw new EvaluationException("Missing runtime argument after " + RUNTIME_ARGUMENT_KEYWORD + " in the command: " + toString());
				}
				rargs.add(this.args.get(++i));
			}else{
				sargs.add(arg);
			}
		}
		
		StringBuffer sb = new StringBuffer();
		for(Expression e : rargs){
			sb.append(e.eval(ctx).toString());
			sb.append(" ");
		}
		CMDParser parser = new CMDParser(sb.toString());
		List<Expression> args = null;
		try {
			args = parser.arguments();
		} catch (ParseException e1) {
			throw new EvaluationException("Failed to parse the runtime arguments in the command: " + toString());
		}
		
		// Parsed runtime arguments come first, so a command that treats its last plain argument as
		// the operand, as complement does, still finds the static one there.
		args.addAll(sargs);
		
		CommandExpression cmd = CommandRepository.getCommand(name, args);
		res = cmd.eval(ctx);
		return res;
	}
	
	@Override
	public String toString(){
		return this.name + " " + Strings.concat(args, " ");
	}
}
