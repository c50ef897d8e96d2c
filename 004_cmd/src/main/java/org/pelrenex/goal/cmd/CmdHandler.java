/*
 * Runs one command given on the process command line. It loads preferences, rebuilds the arguments
 * into a single command string, parses that string as an instruction and evaluates it in a fresh
 * Context.
 */
package org.pelrenex.goal.cmd;

import java.io.StringReader;

import org.pelrenex.goal.cmd.parser.CMDParser;
import org.pelrenex.goal.core.ConsoleHandler;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.CoreUtil;

/**
 * Handle the command line when GOAL is in command line mode.
 */
public class CmdHandler implements ConsoleHandler {

	public void start(String[] args) {
		Preference.load();
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < args.length; i++) {
				String s = args[i];
				// Arguments containing whitespace, parentheses, '|', '<' or '>' are wrapped in
				// double quotes so the parser reads each as one token; for example, a b becomes "a
				// b".
				if (s.matches(".*( |\n|\r|\\(|\\)|[|]|<|>).*")) {
					s = "\"" + s + "\"";
				}
				sb.append(s + " ");
			}
			StringReader reader = new StringReader(sb.toString().trim());
			CMDParser parser = new CMDParser(reader);
			Statement stmt = parser.instr();
			// A break or continue escaping the statement ends it silently; any other exception is
			// printed to standard error.
			stmt.eval(new Context());
		} catch (BreakException e) {
		} catch (ContinueException e) {
		} catch (Exception e) {
			System.err.println(CoreUtil.getExceptionMessage(e));
		}
		
	}

}
