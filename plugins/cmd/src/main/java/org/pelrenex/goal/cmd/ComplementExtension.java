/*
 * Builds the help page for the complement command from what CommandRepository has registered, and
 * names ComplementCommand as the class that implements the command. getHelp writes term lines
 * starting with ";" and description lines starting with ":", in this order: the common options,
 * every registered construction name, the default construction for each automaton type, a section
 * for each construction that has its own help, and up to two examples.
 */
package org.pelrenex.goal.cmd;

import java.util.Map;

import org.pelrenex.goal.core.aut.AutomatonType;

/**
 * The extension for complement construction.
 * 
 *
 */
public class ComplementExtension extends AbstractCommandExtension {
	/**
	 * Get the help information for the complementation construction.
	 * 
	 * @return	the help for the complementation construction
	 */
	@Override
	public String getHelp(){
		// Fetched once and reused for the algorithm list, the per-algorithm sections and the
		// examples, so all three follow the same order.
		String[] names = CommandRepository.getComplementConstructionNames();
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("  ; NAME\n");
		sb.append("  : complement - Complement an automaton.\n");
		sb.append("  ; SYNOPSIS\n");
		sb.append("  : complement [-m ALGORITHM | -o FILE_OR_LVAL | -s EXPR | -t EXPR | " +
				"ALGORITHM_DEPENDENT_ARGUMENTS] FILE_OR_LVAL\n");
		sb.append("  ; DESCRIPTION \n");
		sb.append("  : Compute the complement of the input automaton by a specified complementation algorithm.\n");
		sb.append("  ; COMMON ARGUMENTS\n");
		// The Java literal "\\\\" emits two backslash characters at the end of this output line.
		sb.append("  : Below is a list of common arguments.\\\\\n");
		sb.append("    ; -m\n");
		sb.append("    : Choose the complementation algorithm. Below is a list of available complementation algorithms:\n");
		for(String name : names){
			sb.append("      * " + name + "\n");
		}
		sb.append("    : Default complementation algorithms for automaton types:\n");
		
		Map<AutomatonType, ComplementConstructionExtension> map = 
			CommandRepository.getDefaultComplementConstructions();
		
		// One bullet per automaton type that has a default, pairing the type with its
		// construction's name.
		for(AutomatonType type : map.keySet()){
			sb.append("      * " + type + ": " + map.get(type).getName() + "\n");
		}
		
		sb.append("    ; -o\n");
		sb.append("    : Output to a designated file. By default, the result will show on the screen.\n");
		sb.append("    ; -s\n");
		sb.append("    : Stop the complementation algorithm at a given stage and output the intermediate result. " +
				"If the stage is 0, the complementation algorthm will be performed completely. Kurshan's construction " +
				"does not have middle stage.\n");
		sb.append("    ; -t\n");
		sb.append("    : Give the timeout (second). By default, the timeout is 0, i.e., no timeout.\n");

		for(String name : names){
			ComplementConstructionExtension intf = CommandRepository.getComplementConstruction(name);
			String help = intf.getHelp();
			// A construction whose help is null or empty gets no ARGUMENTS section at all.
			if(help != null && !help.isEmpty()){
				sb.append("  ; ARGUMENTS FOR " + name + "\n");
				sb.append(help + "\n");
			}
		}
		
		// The example lines depend on how many names exist: with none there is no EXAMPLE section,
		// with one only this line, and with names {x, y} a second line uses y.
		if(names.length > 0){
			sb.append("  ; EXAMPLE\n");
			sb.append("  : ''complement -m " + names[0] + " -o b.gff a.gff''\n");
		}
		
		if(names.length > 1){
			sb.append("  : ''complement -m " + names[1] + " a.gff''\n");
		}
		
		return sb.toString();
	}

	/**
	 * Get the implementation class for the complement command.
	 * 
	 * @return	the implementation class for the complementation command
	 */
	@Override
	public Class<? extends CommandExpression> getCommandClass() {
		// ComplementCommand's constructor parses the -m, -o, -s and -t options that this help
		// describes.
		return ComplementCommand.class;
	}
}
