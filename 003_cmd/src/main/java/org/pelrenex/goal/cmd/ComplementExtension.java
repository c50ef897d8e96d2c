/*
 * Supplies the help text and the command class for the complement command. The help is built as
 * HTML from the registry each time it is requested. It lists every registered complementation
 * construction, the default construction for each automaton type, and each construction's own
 * argument help. The command itself is a ComplementExpression, which CommandRepository
 * instantiates by reflection.
 */
package org.pelrenex.goal.cmd;

import java.util.Map;

import org.pelrenex.goal.core.aut.AutomatonType;

public class ComplementExtension extends AbstractCommandExtension {
	
	@Override
	public String getHelp(){
		// The names come from a TreeMap, so algorithms appear in sorted order and names[0] below
		// is the alphabetically first one.
		String[] names = CommandRepository.getComplementConstructionInterfaceNames();
		StringBuffer sb = new StringBuffer();
		sb.append("<dl>\n\n");

		sb.append("<dt>NAME</dt>\n");
		sb.append("  <dd>complement - Complement an automaton.</dd>\n\n");
		
		sb.append("<dt>SYNOPSIS</dt>\n");
		sb.append("  <dd>complement [-m ALGORITHM | -o FILE_OR_LVAL | -s EXPR | -t EXPR | \n");
		sb.append("             ALGORITHM_DEPENDENT_ARGUMENTS] FILE_OR_LVAL</dd>\n\n");
		
		sb.append("<dt>DESCRIPTION</dt>\n");
		sb.append("  <dd>Compute the complement of the input automaton by a specified complementation\n");
		sb.append("  algorithm.</dd>\n  \n");

		sb.append("<dt>COMMON ARGUMENTS</dt>\n");
		sb.append("  <dd><table>");
		sb.append("<tr valign='top'><td>-m</td> <td>Choose the complementation algorithm. Below is a list of available\n");
		sb.append("     complementation algorithms:\n");
		sb.append("<ul>");
		for(String name : names){
			sb.append("       <li>" + name + "</li>\n");
		}
		sb.append("</ul>");
		sb.append("     Default complementation algorithms for automaton types:\n");
		sb.append("<ul>");
		Map<AutomatonType, ComplementConstructionInterface> map =
			CommandRepository.getDefaultComplementConstructionInterface();
		// There is one entry for each type registered through the two-argument
		// addComplementConstructionInterface.
		for(AutomatonType type : map.keySet()){
			sb.append("       <li>" + type + ": " + map.get(type).getName() + "</li>\n");
		}
		sb.append("</ul>");
		sb.append("</td></tr>");
		sb.append("  <tr valign='top'><td>-o</td> <td>Output to a designated file. By default, the result will show on the\n");
		sb.append("     screen.</td></tr>\n");
		sb.append("  <tr valign='top'><td>-s</td> <td>Stop the complementation algorithm at a given stage and output the\n");
		sb.append("     intermediate result. If the stage is 0, the complementation algorthm\n");
		sb.append("     will be performed completely. Kurshan's construction does not have\n");
		sb.append("     middle stage.</td></tr>\n");
		sb.append("  <tr valign='top'><td>-t</td> <td>Give the timeout (second). By default, the timeout is 0, i.e., no\n");
		sb.append("     timeout.</td></tr>");
		sb.append("</table></dd>\n\n");
		
		for(String name : names){
			ComplementConstructionInterface intf =
				CommandRepository.getComplementConstructionInterface(name);
			String help = intf.getHelp();
			// Constructions with null or empty help get no ARGUMENTS section.
			if(help != null && !help.isEmpty()){
				sb.append("<dt>ARGUMENTS FOR " + name + "</dt>\n");
				sb.append("<dd>" + help + "</dd>\n");
				sb.append("\n");
			}
		}
		
		// The example block needs at least one registered name, and a second example line is added
		// only when two or more exist. With names [p, q], it shows "complement -m p -o b.gff
		// a.gff" and "complement -m q a.gff".
		if(names.length > 0){
			sb.append("<dt>EXAMPLE</dt>\n");
			sb.append("<dd><pre>");
			sb.append("  complement -m " + names[0] + " -o b.gff a.gff\n");
			sb.append(names.length > 1? "  complement -m " + names[1] + " a.gff" : "");
			sb.append("</pre></dd>\n");
			sb.append("</dl>\n");
		}
		return sb.toString();
	}

	@Override
	public Class<? extends CommandExpression> getCommandClass() {
		return ComplementExpression.class;
	}

}
