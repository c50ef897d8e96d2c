/*
 * Provides the "complement" command, which dispatches to the complementation method chosen with
 * -m. parse wraps the arguments in a ComplementExpression, which copies them and extracts the
 * first -m with its value. At evaluation it looks up the evaluated method name in
 * CommandRepository. It passes a fresh copy of the remaining arguments, so the chosen command can
 * remove options without altering this expression. getHelp assembles an HTML help page from the
 * registered method names and each method's own help.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.util.Strings;

public class ComplementExtension extends AbstractCommandExtension {
	private class ComplementExpression extends CommandExpression {
		/**
		 * A copy, so removing -m and its value leaves the list held by the superclass, and thus
		 * toString, unchanged.
		 */
		private List<Expression> sub_args = new ArrayList<Expression>();
		private Expression method_expr = null;
		
		public ComplementExpression(List<Expression> args){
			super(args);

			sub_args.addAll(args);

			// Only the first -m that has a following element is used; a trailing -m is passed over
			// and leads to the missing-argument error.
			for(int i = 0; i < sub_args.size(); i++){
				Expression arg = sub_args.get(i);
				if("-m".equals(arg.toString()) && i + 1 < sub_args.size()){
					sub_args.remove(i);
					method_expr = sub_args.remove(i);
					break;
				}
			}
			
			if(method_expr == null) {
				throw new IllegalArgumentException("The argument -m is missing in " + toString() + ".");
			}
		}
		
		@Override
		public String getName() {
			return "complement";
		}
		
		

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			String method = method_expr.stringValue(ctx);
			try {
				// A new copy on each evaluation is needed because the ComplementCommand
				// constructor removes elements; reusing sub_args would lose the input on a second
				// evaluation.
				List<Expression> args = new ArrayList<Expression>(sub_args);
				CommandExpression cmd = CommandRepository.getComplementCommand(method, args);
				if(cmd == null){
					throw new EvaluationException("Unknown complementation method: " + method + ".");
				} else {
					return cmd.eval(ctx);
				}
			} catch(IllegalArgumentException e){
				throw new EvaluationException("Failed to parse the arguments in "  + toString() + ": " + e.getLocalizedMessage());
			}
		}
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(getName() + " ");
			sb.append(Strings.concat(getArguments(), " "));
			return sb.toString();
		}
	}
	
	@Override
	public String getHelp() {
		// Calling this triggers repository initialization, and the names come back sorted and
		// lower-cased.
		String[] names = CommandRepository.getComplementCommandNames();
		
		StringBuffer sb = new StringBuffer();

		sb.append("<dl>\n");
		sb.append("<dt>NAME</dt>\n");
		sb.append("  <dd>complement - Complement an automaton.</dd>\n\n");
		
		sb.append("<dt>SYNOPSIS</dt>\n");
		sb.append("  <dd>complement -m ALGORITHM [-o FILE_OR_LVAL | -s EXPR | -t EXPR | \n             ALGORITHM_DEPENDENT_ARGUMENTS] FILE_OR_LVAL</dd>\n\n");
		
		sb.append("<dt>DESCRIPTION</dt>\n");
		sb.append("  <dd>Compute the complement of the input automaton by a specified complementation\n");
		sb.append("  algorithm.</dd>\n  \n");
		
		sb.append("<dt>COMMON ARGUMENTS</dt>\n");
		sb.append("  <dd><table>");
		
		sb.append("<tr valign='top'><td>-m</td>");
		sb.append(" <td>Choose the complementation algorithm. Below is a list of available\n");
		sb.append("     complementation algorithms:\n<ul>");
		for(String name : names){
			sb.append("       <li>" + name + "</li>\n");
		}
		sb.append("</ul></td></tr>");
		
		sb.append("  <tr valign='top'><td>-o</td>");
		sb.append(" <td>Output to a designated file. By default, the result will show on the\n");
		sb.append("     screen.</td></tr>\n");
		
		sb.append("  <tr valign='top'><td>-s</td>");
		sb.append(" <td>Stop the complementation algorithm at a given stage and output the\n");
		sb.append("     intermediate result. If the stage is 0, the complementation algorthm\n");
		sb.append("     will be performed completely. Kurshan's construction does not have\n");
		sb.append("     middle stage.</td></tr>\n");
		
		sb.append("  <tr valign='top'><td>-t</td>");
		sb.append(" <td>Give the timeout (second). By default, the timeout is 0, i.e., no\n");
		sb.append("     timeout.</td></tr>");
		
		sb.append("</table></dd>\n\n");
		
		// A section is added only for methods whose help is neither null nor empty.
		for(String name : names){
			CommandExtension desc = CommandRepository.getComplementCommandExtension(name);
			String help = desc.getHelp();
			if(help != null && !help.isEmpty()){
				sb.append("<dt>ARGUMENTS FOR " + name + "</dt>\n");
				sb.append("<dd>" + help + "</dd>\n");
				sb.append("\n");
			}
		}
		
		// The example uses the first name, and the second one as well when at least two methods
		// exist.
		if(names.length > 0){
			sb.append("<dt>EXAMPLE</dt>\n");
			sb.append("<dd><pre>  complement -m " + names[0] + " -o b.gff -t 30 a.gff\n");
			sb.append(names.length > 1 ? "  complement -m " + names[1] + " a.gff" :"");
			sb.append("</pre></dd>\n");

			sb.append("</dl>\n");
		}
		
		return sb.toString();
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new ComplementExpression(args);
	}

}
