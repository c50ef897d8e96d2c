package org.pelrenex.goal.cmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.cmd.parser.CMDParser;
import org.pelrenex.goal.cmd.parser.ParseException;

/**
 * Backquoted shell command. "|" splits it into stages, and each stage's output feeds the next
 * one's standard input.
 */
public class ShellExpr extends AbstractExpression {
	private Expression cmd = null;
	
	public ShellExpr( Expression cmd ){
		this.cmd = cmd;
	}
	
	public String toString(){
		return "`" + cmd.toString() + "`";
	}
	
	/**
	 * Replaces each $name or ${name} with the variable's value. For example, "echo $a x" becomes
	 * "echo ${a} x", which is then split into "echo ", the value of a, and " x".
	 */
	private String replaceVar( String str, Context ctx ) throws EvaluationException{
		
		str = str.replaceAll("\\$([\\w][\\w|\\d]*)", "\\${$1}");
		Pattern pattern = Pattern.compile("\\$\\{([\\w][\\w|\\d]*)\\}(\\[.+\\])*");
		Matcher matcher = pattern.matcher(str);
		
		if( matcher.find() ){
			int start = matcher.start();
			int end = matcher.end();
			
			String prefix = "";
			String suffix = "";
			
			if( start > 0 ){
				prefix = str.substring(0, start);
			}
			
			if( end < str.length() ){
				suffix = str.substring(end, str.length());
			}
			
			CMDParser parser = new CMDParser("$" + matcher.group(1) + str.substring(matcher.end(1) + 1, end));
			try{
				Lval lval = parser.lval();
				
				// The match found is the leftmost, so the prefix holds no further variables. The
				// suffix is handled recursively.
				return replaceVar(prefix, ctx) + lval.eval(ctx).toString()
							+ replaceVar(suffix, ctx);
			}catch(ParseException e ){
				throw new EvaluationException(e);
			}
			
		}else{
			return str;
		}
	}
	

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		String cmd_str = cmd.eval(ctx).toString();
		// The command is split before variables are substituted, so a "|" inside a variable's
		// value does not start a new stage.
		String[] cmds_strs = cmd_str.split("\\|");
		
		StringBuffer sb = new StringBuffer();
		
		for( String cmd : cmds_strs ){
			cmd = replaceVar(cmd.trim(), ctx);
			
			try {
				Process proc =  Runtime.getRuntime().exec(cmd);
				
				final BufferedReader errReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				final StringBuffer errSb = new StringBuffer();
				final IOException[] errFailure = new IOException[1];
				Thread errThread = new Thread(){
					public void run(){
						try{
							String errLine = null;
							while ((errLine = errReader.readLine()) != null) {
								errSb.append(errLine + "\n");
							}
							errReader.close();
						}catch(IOException e){
							errFailure[0] = e;
						}
					}
				};
				errThread.start();
				
				// The previous stage's text is written on its own thread, then the stdin stream is
				// closed so the process sees end of input. The buffer is cleared to collect this
				// stage's output.
				final String input = sb.toString();
				sb.delete(0, sb.length());
				final PrintWriter writer = new PrintWriter(proc.getOutputStream());
				new Thread(){
					public void run(){
						writer.write(input);
						writer.close();
					}
				}.start();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				
				String line = null;
				// Standard error is read on its own thread while standard output is read to the end;
				// standard output and then standard error are appended to the same buffer.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}

				reader.close();
			
				try {
					errThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new EvaluationException(e);
				}
				if( errFailure[0] != null ){
					throw errFailure[0];
				}
				sb.append(errSb);
				
			} catch (IOException e) {
				// An I/O failure ends the evaluation with an error.
				throw new EvaluationException(e);
			}
			
		}
		
		return sb.toString();
	}
}
