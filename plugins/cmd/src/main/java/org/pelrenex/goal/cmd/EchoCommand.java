/*
 * Evaluates each non-option argument and joins their printed forms with no separator. It adds a
 * trailing newline unless -n is given, and returns the text rather than printing it.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.logic.qptl.QPTL;

public class EchoCommand extends CommandExpression {
	
	private List<Expression> es = new ArrayList<Expression>();
	private boolean newline = true;
	private boolean spin = false;
	private boolean unicode = false;
	
	public EchoCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-n".equals(argstr)) {
				this.newline = false;
			} else if ("-spin".equals(argstr)) {
				this.spin = true;
			} else if ("-unicode".equals(argstr)) {
				this.unicode = true;
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else {
				es.add(arg);
			}
		}
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		StringBuffer sb = new StringBuffer();
		for (Expression e : es) {
			Object obj = e.eval(ctx);
			// With -spin or -unicode, each value is first tried as a QPTL formula. If both flags
			// are set, the SPIN form wins.
			if (spin || unicode) {
				try {
					QPTL f = CmdUtil.castOrLoadQPTL(obj);
					if (spin) {
						sb.append(f.toSPINString());
					} else if (unicode) {
						sb.append(f.toUnicodeString());
					}
					// Skips the plain echo below once the formula form has been appended.
					continue;
				} catch (EvaluationException ee) {
					// not a formula; echo it as is below
				}
			}
			sb.append(CmdUtil.echo(obj));
		}
		if (newline) {
			sb.append("\n");
		}
		return sb.toString();
	}

}
