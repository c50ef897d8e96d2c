/*
 * Console entry point that joins the program arguments into one command line, parses it as a
 * single statement and evaluates it in a fresh Context.
 */
package org.pelrenex.goal.cmd;

import java.io.StringReader;

import org.pelrenex.goal.cmd.parser.CMDParser;
import org.pelrenex.goal.core.ConsoleHandler;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.CoreUtil;

public class CmdHandler implements ConsoleHandler {
	
	@Override
	public void start(String[] args) {
		Preference.load();

		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < args.length; i++) {
				String s = args[i];

				// Every argument after the first is quoted unless it starts
				// with "$", "-" or "+"; it is always quoted if it contains a
				// white space.
				if (i > 0
						&& ((!s.startsWith("$") && !s.startsWith("-") && !s
								.startsWith("+")) || s.contains(" "))) {
					// Arguments load, my file, -v become load "my file" -v; the first argument is
					// never quoted, so it stays the command word.
					s = "\"" + s + "\"";
				}

				sb.append(s + " ");
			}

			StringReader reader = new StringReader(sb.toString().trim());
			CMDParser parser = new CMDParser(reader);
			Statement stmt = parser.instr();
			stmt.eval(new Context());
		} catch (BreakException ee) {
		} catch (ContinueException ee) {
		} catch (Exception ee) {
			// Other failures print to standard error, with a stack trace when
			// PRINT_EXCEPTION_STACK_TRACE is true; a break or continue escaping the statement is
			// ignored above.
			System.err.println(CoreUtil.getExceptionMessage(ee));
			if (Preference.PRINT_EXCEPTION_STACK_TRACE) {
				ee.printStackTrace();
			}
		}
	}

}
