/*
 * Evaluates a backquoted shell command and returns its output as a string. eval splits the command
 * text on '|' into stages and substitutes $name and ${name} variables from the context in each
 * stage. It then runs each stage as a separate process and feeds the previous stage's collected
 * output to that process's standard input. Each stage's standard output, followed by its standard
 * error, becomes the input of the next stage, and one trailing newline is removed from the final
 * text. Stages run through bash -c when a bash binary is found.
 */
package org.pelrenex.goal.cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.cmd.parser.CMDParser;
import org.pelrenex.goal.cmd.parser.ParseException;

public class ShellExpr extends AbstractExpression {
	
	private Expression cmd = null;
	
	public ShellExpr(Expression cmd) {
		this.cmd = cmd;
	}
	
	@Override
	public String toString() {
		return "`" + cmd.toString() + "`";
	}
	
	/**
	 * Replaces the first variable reference, then recurses on the text before and after it, so
	 * every reference gets handled; for example, with x bound to 5, "a $x b" becomes "a 5 b".
	 */
	private String replaceVar(String str, Context ctx) throws EvaluationException {
		Pattern pattern = Pattern.compile("\\$(\\{[\\w][\\w|\\d]*\\}|[\\w][\\w|\\d]*)");
		
		Matcher matcher = pattern.matcher(str);
		if (!matcher.find()) {
			return str;
		}
		// Braces are stripped so that ${x} and $x resolve to the same name.
		String name = matcher.group(1).replaceAll("\\{", "").replaceAll("\\}", "");
		int start = matcher.start();
		int end = matcher.end();
		
		String prefix = "";
		String suffix = "";
		
		if (start > 0) {
			prefix = str.substring(0, start);
		}
		if (end < str.length()) {
			suffix = str.substring(end, str.length());
		}
		
		// A backslash before the dollar sign escapes it: the backslash is dropped and the
		// reference is kept literally, so "\$x" gives "$x".
		if (prefix.endsWith("\\")) {
			prefix = prefix.substring(0, prefix.length() - 1);
			return replaceVar(prefix, ctx) + "$" + name + replaceVar(suffix, ctx);
		}
		
		// The name is parsed with CMDParser as an lval and evaluated in ctx. A null result leaves
		// the reference written as $name.
		CMDParser parser = new CMDParser("$" + name);
		String infix = null;
		try {
			Lval lval = parser.lval();
			Object obj = lval.eval(ctx);
			if (obj == null) {
				infix = "$" + name;
			} else {
				infix = obj.toString();
			}
		} catch (ParseException e) {
			throw new EvaluationException(e);
		}
		return replaceVar(prefix, ctx) + infix + replaceVar(suffix, ctx);
	}
	
	private File getBash() {
		String[] paths = {
				"/bin/bash",
				"/usr/bin/bash",
				"/usr/local/bin/bash",
				"/opt/local/bin/bash",
		};
		
		// The candidate paths are tried in order, and the first existing executable regular file
		// is used; null means no bash was found.
		for (String path : paths) {
			File bash = new File(path);
			if (bash.isFile() &&
				bash.exists() &&
				bash.canExecute()) {
				return bash;
			}
		}
		
		return null;
	}
	
	/**
	 * Without bash, the string is split on whitespace into exec arguments, with no other shell
	 * processing.
	 */
	private String[] formatCommand(String cmd) {
		String[] cmds = null;
		File bash = getBash();
		if (bash == null) {
			cmds = cmd.split("\\s+");
		} else {
			// With bash, the whole stage is passed as the single argument after -c, so bash itself
			// interprets it.
			cmds = new String[]{bash.getAbsolutePath(), "-c", cmd};
		}
		return cmds;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		String cmd_str = this.cmd.eval(ctx).toString();
		// Splitting happens before variable substitution, so a '|' that comes from a substituted
		// value does not start a new stage here.
		String[] cmds_strs = cmd_str.split("\\|");
		StringBuffer sb = new StringBuffer();
		for (String cmd : cmds_strs) {
			cmd = replaceVar(cmd.trim(), ctx);
			String[] cmds = formatCommand(cmd);
			try {
				Process proc = Runtime.getRuntime().exec(cmds);
				
				// The previous stage's output is written to stdin on its own thread, and stdin is
				// always closed. The buffer is then cleared to collect this stage's output.
				final String input = sb.toString();
				sb.delete(0, sb.length());
				final PrintWriter writer = new PrintWriter(proc.getOutputStream());
				new Thread() {
					public void run() {
						writer.write(input);
						writer.close();
					}
				}.start();
				
				// Standard error is drained on its own thread while standard output is read on
				// this one, so output on one stream is consumed while the other is being read.
				final BufferedReader errReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				final StringBuffer err = new StringBuffer();
				Thread errThread = new Thread() {
					public void run() {
						try {
							String errLine = null;
							if ((errLine = errReader.readLine()) != null) {
								err.append(errLine);
							}
							while ((errLine = errReader.readLine()) != null) {
								err.append("\n" + errLine);
							}
							errReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				errThread.start();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();
				
				try {
					// Joining before appending makes the error text complete and places it after
					// all of the stage's standard output.
					errThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				sb.append(err);
			} catch (IOException e) {
				throw new EvaluationException(e);
			}
		}
		
		String str = sb.toString();
		// Only one trailing newline is dropped. Every standard output line ends in a newline,
		// while appended error text has none at its end.
		if (str.endsWith("\n")) {
			str = str.substring(0, str.length() - 1);
		}
		
		return str;
	}
}
