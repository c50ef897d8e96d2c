/*
 * Implements a "names" command that prints, one per line, the names of registered items of one
 * kind, chosen by a single string argument. The constructor requires exactly one non-dash operand
 * and also accepts "--html". eval compares the operand's string value, ignoring case, against
 * "codec", "layout", "complement", "translate" and "command", and reads the matching repository or
 * enum values. The html flag changes the output only for "command".
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;

public class NamesExtension extends AbstractCommandExtension {
	
	class NamesCommand extends CommandExpression {
		
		private Expression e = null;
		
		private boolean html = false;
	
		public NamesCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				// The comparison ignores case, so "--HTML" also works. It must be tested before
				// the dash check below, which would otherwise reject it.
				if (arg.toString().equalsIgnoreCase("--html")) {
					html = true;
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in "+this.toString());
				} else {
					// A second positional operand throws here; for example, "names codec layout"
					// fails on "layout".
					if (e != null)
						throw new IllegalArgumentException("Too many arguments in "
								+ this.toString());
					e = arg;
				}
			}
			if (e == null)
				throw new IllegalArgumentException("Missing argument in "+this.toString());
		}

		@Override
		public String getName() {
			return "names";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			StringBuffer sb = new StringBuffer();
			// The operand is evaluated against the context at run time, so it can be any
			// expression that yields the kind name, not just a literal.
			String name = e.stringValue(ctx);
			if ("codec".equalsIgnoreCase(name)) {
				Codec[] codecs = CodecRepository.getCodecs();
				for (Codec codec : codecs) {
					sb.append(codec.getName() + "\n");
				}
			} else if ("layout".equalsIgnoreCase(name)) {
				Layout[] layouts = LayoutRepository.getLayouts();
				for (Layout layout : layouts) {
					sb.append(layout.getName() + "\n");
				}
			} else if ("complement".equalsIgnoreCase(name)) {
				String[] names = CommandRepository.getComplementConstructionNames();
				for (String n : names) {
					sb.append(n + "\n");
				}
			} else if ("translate".equalsIgnoreCase(name)) {
				TranslationAlgorithm[] algs = TranslationAlgorithm.values();
				for (TranslationAlgorithm alg : algs) {
					sb.append(alg.getShortName() + "\n");
				}
			} else if ("command".equalsIgnoreCase(name)) {
				// In HTML mode each command name becomes a list item linking to "#cmd:" plus the
				// name; for example, "open" gives <li><a href='#cmd:open'>open</a></li>.
				if(html) {
					sb.append("<ul>\n");
					String[] names = CommandRepository.getCommandNames();
					for (String n : names) {
						sb.append("<li><a href='#cmd:" + n + "'>" + n + "</a></li>\n");
					}
					sb.append("</ul>\n");
				} else {
					String[] names = CommandRepository.getCommandNames();
					for (String n : names) {
						sb.append(n + "\n");
					}
				}
			}
			// A name matching none of the branches falls through all of them and yields an empty
			// string rather than an error.
			return sb.toString();
		}
		
	}

	@Override
	public String getHelp() {
		return 
				
				"<dl>\n" +
				"<dt>NAME</dt>\n" +
				"  <dd>names - Print names of some extensions.</dd>\n\n" +
				
				"<dt>SYNOPSIS</dt>\n" +
				"  <dd>names EXPR</dd>\n\n" +
				
				"<dt>DESCRIPTION</dt>\n" +
				"  <dd>Print names of some extensions. The argument can be \"codec\", \"layout\",\n" +
				"  \"complement\", or \"translate\".<br/></dd>\n\n" +
				
				"<dt>EXAMPLE</dt>\n" +
				"  <dd><pre>names codec</pre></dd>\n" +
				"</dl>\n"
				;
	}

	
	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new NamesCommand(args);
	}

}
