/*
 * Prints either a catalogue of every registered command or the help for one named command. The
 * constructor accepts an optional --html switch and at most one command name. eval builds an HTML
 * text from CommandRepository and turns it into plain text unless --html was given. It then
 * substitutes the %...% placeholders with game player names and prints the result as UTF-8.
 */
package org.pelrenex.goal.cmd;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.util.Strings;

public class HelpStmt implements Statement {
	
	private String name = null;
	
	private boolean html = false;
	private List<Expression> args = null;
	/**
	 * Maps placeholder names, without the surrounding %, to their text, and is filled in the
	 * constructor.
	 */
	private Map<String, String> variables = new HashMap<String, String>();

	
	public HelpStmt(List<Expression> args) {
		this.args = args;
		
		for(int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			// --html matches in any letter case; other dash tokens are refused, and a second name
			// throws.
			if(arg.toString().equalsIgnoreCase("--html")) {
				html = true;
			} else if(arg.toString().startsWith("-")) {
				throw new IllegalArgumentException(
						"Unknown argument " + arg.toString() +
						" in " + toString());
			} else {
				if(name != null) {
					throw new IllegalArgumentException(
							"Too many arguments in " + toString());	
				}
				name = arg.toString();
			}
		}
		
		variables.put("GamePlayer.P0", GamePlayer.P0.toString());
		variables.put("GamePlayer.P1", GamePlayer.P1.toString());
	}
	
	@Override
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		System.out.println(ind + "help");
	}
	
	@Override
	public String toString() {
		return "help " + Strings.concat(args, " ");
	}
	
	/**
	 * Each key is wrapped in % and replaced everywhere. Running after process keeps the
	 * placeholders from being lost to tag stripping.
	 */
	private String replace(String str) {	
		for(String pattern : variables.keySet()) {
			String replacement = variables.get(pattern);
			str = str.replaceAll(
					"%" + pattern +  "%", 
					replacement);
		}
		
		return str;
	}
	
	/**
	 * Order matters here. Headings, code markers and list items are rewritten before the generic
	 * pattern strips all remaining tags. &amp; is decoded last, so &amp;lt; becomes &lt; rather
	 * than <.
	 */
	private String process(String str) {
		// For example, <h2><a name='cmd:commands'>COMMANDS</a></h2> becomes ===== COMMANDS =====.
		str = str.replaceAll("<h2><a[^>]+>([^<]+)</a></h2>", "===== $1 =====");
		str = str.replaceAll("<code>", "--------------- Code Start ---------------");
		str = str.replaceAll("</code>", "--------------- Code End ---------------");
		str = str.replaceAll("<li>", "* ");
		str = str.replaceAll("</li>", "");
		str = str.replaceAll("<(/)?[^<]+>", "");
		str = str.replaceAll("&lt;", "<");
		str = str.replaceAll("&gt;", ">");
		str = str.replaceAll("&uuml;", "ü");
		str = str.replaceAll("&omega;", "ω");
		str = str.replaceAll("&kappa;", "κ");
		str = str.replaceAll("&amp;", "&");
		return str;
	}
	
	@Override
	public void eval(Context ctx) throws EvaluationException {
		String str = "";
		
		// With no name, every command is listed with an anchor, and then each command's help is
		// appended in the same order.
		if(name == null) {
			StringBuffer sb = new StringBuffer();
			
			sb.append("<h2><a name='cmd:commands'>COMMANDS</a></h2>\n\n");
			sb.append("Below is the list of available commands.\n");
			sb.append("<ul>\n");
			for(String name : CommandRepository.getCommandNames()) {
				sb.append("<li><a href='#cmd:" + name + "'>" + name + "</a></li>\n");
			}
			sb.append("</ul>\n");
			sb.append("The details of these commands are described in the following.\n\n");
			
			for(String name : CommandRepository.getCommandNames()) {
				sb.append("\n<div><h3><a name='cmd:" + name + "'>- " + name + " -</a></h3></div>\n");
				CommandExtension desc = CommandRepository.getCommandExtension(name);
				sb.append(desc.getHelp());
			}
			
			str = sb.toString();
		} else {
			CommandExtension ext = CommandRepository.getCommandExtension(name);
			// For an unknown name, suggestions from getClosestCommands are appended when there are
			// any.
			if(ext == null) {
				str = "Unknown command: " + name + ".";
				
				Collection<String> closest = 
						CommandRepository.getClosestCommands(name);
				if(closest.size() > 0) {
					str += " Do you mean one of the following commands?\n";
					for(String n : closest) {
						str += "  " + n + "\n";
					}
				}
			} else {
				str = "<div id='cmd:" + ext.getName() + "'><h3>" + 
					  "<a name='cmd:" + ext.getName() + "'>" +
					  "- " + ext.getFullName() + " -" + 
					  "</a>" + "</h3>\n" + 
					  ext.getHelp() + 
					  "</div>\n";
			}
		}
		
		if(!html) {
			str = process(str);
		}
		
		str = replace(str);
		
		// A UTF-8 stream is wrapped around System.out so that characters such as ω print
		// correctly; if UTF-8 is unsupported, plain System.out is used.
		try {
			PrintStream out = new PrintStream(System.out, true, "UTF-8");
			out.println(str);
		} catch(UnsupportedEncodingException e) {
			System.out.println(str);
		}
	}

}
