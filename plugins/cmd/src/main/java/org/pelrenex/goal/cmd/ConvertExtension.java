/*
 * Provides the "convert" command, which turns an automaton into another omega automaton type. The
 * ConvertCommand constructor scans the arguments for -t and -o values and a single positional
 * input, rejecting other dash options. eval resolves the target type (NBW by default) and loads
 * the input as an FSA. It then converts the input with that type and either returns the result or
 * saves it to the -o target and returns null.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class ConvertExtension extends AbstractCommandExtension {
	class ConvertCommand extends CommandExpression {
		private Expression e = null;
		private Expression typ = null;
		private Expression output = null;
		
		public ConvertCommand(List<Expression> args){
			super(args);
			
			for(int i = 0; i < args.size(); i++){
				Expression arg = args.get(i);
				if("-t".equals(arg.toString())){
					// ++i consumes the option's value, so the loop resumes after it.
					typ = args.get(++i);
				} else if("-o".equals(arg.toString())){
					output = args.get(++i);
				} else if(arg.toString().startsWith("-")){
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + toString());
				} else if(e == null){
					e = arg;
				} else {
					throw new IllegalArgumentException("Too many arguments in " + toString());
				}	
			}
			
			if(e == null){
				throw new IllegalArgumentException("Missing argument in " + toString());
			}
		}
		
		@Override
		public String getName() {
			return "convert";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			// The evaluated -t value is upper-cased to match the enum constant, so "nbw" becomes
			// NBW. valueOf throws IllegalArgumentException for a name that is not a constant.
			AutomatonType t = typ == null ? AutomatonType.NBW : AutomatonType.valueOf(typ.stringValue(ctx).toUpperCase());
			
			FSA omega = null;
			try {
				omega = CmdUtil.castOrLoadFSA(e.eval(ctx));
			} catch(EvaluationException ee){
				throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
			}

			// The conversion itself is delegated to the chosen type's convert method.
			ret = t.convert(omega);
			
			if(output != null){
				String file = output.stringValue(ctx);
				CmdUtil.save(ret, file);
				return null;
			}
			
			return ret;
		}
		
	}

	@Override
	public String getHelp() {
		StringBuffer sb = new StringBuffer();
		sb.append("<dl>\n");
		sb.append("<dt>NAME</dt>\n");
		sb.append("  <dd>convert - Convert an omega automaton into another type of omega automaton.</dd>\n\n");
		
		sb.append("<dt>SYNOPSIS</dt>\n");
		sb.append("  <dd>convert [-t AUTOMATON_TYPE | -o FILE_OR_LVAL] FILE_OR_LVAL</dd>\n\n");
		
		sb.append("<dt>DESCRIPTION</dt>\n");
		sb.append("  <dd>Convert an omega automaton into another type of omega automaton.<br/>\n");
		sb.append("  <br/>\n");
		sb.append("  <table>");
		sb.append("<tr valign='top'><td>-t</td> <td>Specify the target type of omega automaton.</td></tr>\n");
		sb.append("  <tr><td>-o</td> <td>Write the converted omega automaton to the specified file.</td></tr>");
		
		sb.append("</table></dd>\n\n");
		
		sb.append("<dt>EXAMPLE</dt>\n");
		sb.append("  <dd><pre>convert -t nbw -o output.gff input.gff</pre></dd>\n");

		
		sb.append("</dl>\n");
		
		return sb.toString();
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new ConvertCommand(args);
	}

}
