/*
 * Registers the "echo" command, which evaluates at most one expression, renders it with
 * CmdUtil.echo and returns the text as a String. A newline follows unless -n was given. The
 * constructor rejects no argument, and an empty argument list echoes just a newline.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

public class EchoExtension extends AbstractCommandExtension {

    class EchoCommand extends CommandExpression {

	private Expression e;
	private boolean newline = true;

	/**
	 * -n may appear anywhere. Every other argument overwrites e, so only the last one is echoed.
	 */
	public EchoCommand(List<Expression> args) {
	    super(args);

	    for (int i = 0; i < args.size(); i++) {
		Expression arg = args.get(i);
		if ("-n".equals(arg.toString())) {
		    newline = false;
		} else {
		    // Example: "echo a -n b" leaves e as b and newline false, so eval returns "b" with no
		    // newline.
		    this.e = arg;
		}
	    }
	}

	@Override
	public String getName() {
	    return "echo";
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
	    StringBuffer sb = new StringBuffer();
	    // With no expression the output is a lone newline, or an empty string under -n.
	    if (e == null && newline) {
		sb.append("\n");
	    } else if (e != null) {
		// An EvaluationException from e is not rewrapped here and propagates as thrown.
		Object object = e.eval(ctx);
		
		String s;
		s = CmdUtil.echo(object);
		
		sb.append(s + (newline ? "\n" : ""));
	    }

	    return sb.toString();
	}

    }

    @Override
    public String getHelp() {
	return "<dl>\n"
		+ "<dt>NAME</dt>\n"
		+ "  <dd>echo - Output a string, an integer, an automaton etc on the screen.</dd>\n"
		+ "\n"
		+ "<dt>SYNOPSIS</dt>\n"
		+ "  <dd>echo [ -n ] [ EXPR ]</dd>\n"
		+ "\n"
		+ "<dt>DESCRIPTION</dt>\n"
		+ "  <dd>Output an expression on the screen.<br/>\n"
		+ "  <br/>\n"
		+ "  <table><tr valign='top'><td>-n</td> <td>Do not output the trailing newline.</td></tr></table></dd>\n"
		+ "\n" + "<dt>EXAMPLE</dt>\n"
		+ "  <dd><pre>echo \"Hello World!\"</pre></dd>\n" + "</dl>\n";
    }

    @Override
    public CommandExpression parse(List<Expression> args)
	    throws IllegalArgumentException {
	return new EchoCommand(args);
    }

}
