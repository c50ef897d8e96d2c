package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.util.Strings;

/**
 * Print the help information of some command, or all the commands.
 *
 */
public class HelpStmt implements Statement {

	/**
	 * Command whose help is shown. null means help for all commands.
	 */
	private String name = null;
	
	private boolean html = false;
	
	private List<Expression> args = null;
	
	public HelpStmt(List<Expression> args){
		this.args = args;
		
		// Accepts --html (any case) and at most one command name. Any other dash token is
		// rejected.
		for(int i = 0; i < args.size(); i++){
			Expression arg = args.get(i);
			
			if(arg.toString().equalsIgnoreCase("--html")){
				html = true;
			}else if(arg.toString().startsWith("-")){
				throw new IllegalArgumentException("Unknown argument " +
						arg.toString() + " in " + toString());
			}else{
				if(name != null){
					throw new IllegalArgumentException("Too many arguments in " + 
							toString());
				}
				name = arg.toString();
			}
		}
	}
	
	@Override
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		
		// Only the keyword is printed, not the arguments.
		System.out.println(ind + "help");
	}
	
	@Override
	public String toString(){
		return "help " + Strings.concat(args, " ");
	}

	/**
	 * Turns help HTML into plain text. Order matters: the h2, code and li rewrites must run before
	 * line 494 strips all remaining tags. Entities are decoded after stripping, so a decoded < or
	 * > is not removed as a tag. &amp; is decoded last, so "&amp;lt;" ends as "&lt;" rather than
	 * "<".
	 */
	private String process(String text){
		text = text.replaceAll(
				"<h2><a[^>]+>([^<]+)</a></h2>", "===== $1 =====");
		text = text.replaceAll("<code>", "--------------- Code Start ---------------");
		text = text.replaceAll("</code>", "--------------- Code End ---------------");
		text = text.replaceAll("<li>", "* ");
		text = text.replaceAll("</li>", "");
		text = text.replaceAll("<(/)?[^<]+>", "");
		text = text.replaceAll("&lt;", "<");
		text = text.replaceAll("&gt;", ">");
		text = text.replaceAll("\u00fc", "u");
		text = text.replaceAll("&uuml;", "u");
		text = text.replaceAll("&amp;", "&");
		
		return text;
	}
	
	@Override
	public void eval(Context ctx) throws EvaluationException {
		String text = "";
		
		if(name == null){
			StringBuffer sb = new StringBuffer();
			
			sb.append("<h2><a name='cmd:commands'>COMMANDS</a></h2>\n\n");
			sb.append("Below is the list of available commands.\n");
			sb.append("<ul>\n");
			// The command list is walked twice: once for the index links, then for each full help
			// text, with matching cmd:NAME anchors.
			for(String name : CommandRepository.getCommandNames()){
				sb.append("<li><a href='#cmd:" + name + "'>" + name + "</a></li>\n");
			}
			sb.append("</ul>\n");
			sb.append("The details of these commands are described in the following.\n\n");
			for(String name : CommandRepository.getCommandNames()){
				sb.append("<div><a name='cmd:" + name + "'></a></div>");
				CommandExtension desc = CommandRepository.getCommandExtension(name);
				sb.append(desc.getHelp());
			}
			text = sb.toString();
		}else{
			CommandExtension ext = CommandRepository.getCommandExtension(name);
			// An unknown name prints a message instead of failing the statement.
			if(ext == null){
				text = "There is no such command: " + name + ".";
			}else{
				text = 
					"<div id='cmd:" + ext.getName() + "'><h3><a name='cmd:" + ext.getName() + "'>- " +
					ext.getFullName() + " -</a></h3>\n" +
					ext.getHelp() + "</div>\n";
			}
		}
		
		// HTML is kept only with --html. Otherwise process() flattens it.
		if(!html){
			text = process(text);
		}
		
		System.out.println(text);
	}

}
