/*
 * Turns the flag arguments of a slice-based complement construction into a SliceOptions object.
 * Each recognised flag sets one local boolean, and all of them start false. After the loop every
 * boolean is copied into the options, so an absent flag explicitly sets its option to false.
 * Unlike the command classes, this code reports errors as EvaluationException while building
 * options. getHelp returns only an HTML table of these flags rather than a full help page.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.comp.slice.SliceOptions;

public class SliceComplementExtension extends AbstractComplementConstructionExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		// One local per flag, each false until its flag appears; BFS is chosen through bfs, and
		// DFS otherwise.
		boolean preliminary = false;
		boolean reduce = false;
		boolean total = false;
		boolean bfs = false;
		boolean merge_adjacent = false;
		boolean enhanced_guessing = false;
		boolean cut_point = false;
		boolean reduce_outdegree = false;
		boolean max_acc = false;

		SliceOptions options = new SliceOptions();

		// Flags may appear in any order, and repeating one has no further effect.
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			if ("-p".equals(arg.toString())) {
				preliminary = true;
			} else if ("-r".equals(arg.toString())) {
				reduce = true;
			} else if ("-tt".equals(arg.toString())) {
				total = true;
			} else if ("-bfs".equals(arg.toString())) {
				bfs = true;
			} else if ("-madj".equals(arg.toString())) {
				merge_adjacent = true;
			} else if ("-eg".equals(arg.toString())) {
				enhanced_guessing = true;
			} else if ("-cp".equals(arg.toString())) {
				cut_point = true;
			} else if ("-ro".equals(arg.toString())) {
				reduce_outdegree = true;
			} else if ("-macc".equals(arg.toString())) {
				max_acc = true;
			} else {
				// Dash-prefixed unknowns are passed to CmdUtil.unknown, and any bare argument is
				// refused. The list handed to this method must therefore hold flags only.
				if (arg.toString().startsWith("-"))
					CmdUtil.unknown(arg.toString());
				else
					throw new EvaluationException(
							"Too many arguments.");
			}
		}

		options.setPreliminaryVersion(preliminary);
		options.setReduceStates(reduce);
		options.setCompleteTransition(total);
		// -bfs selects breadth-first traversal; without it the strategy is set to DFS.
		options.setTraverseStrategy(bfs ? TraverseStrategy.BFS
				: TraverseStrategy.DFS);
		options.setMergeAdjacent(merge_adjacent);
		options.setEnhancedGuessing(enhanced_guessing);
		options.setEnhancedCutPoint(cut_point);
		options.setReduceTransitions(reduce_outdegree);
		options.setMaximizeAcceptingSet(max_acc);
		return options;
	}

	@Override
	public String getHelp() {
		// Returns a table fragment listing each flag this method recognises.
		String help = "  <table><tr valign='top'><td>-p</td> <td>   Use the preliminary version.</td></tr>\n";
		help += "  <tr valign='top'><td>-r</td> <td>   Remove unreachable and dead states from the resulting automaton. By\n"
				+ "        default, this option is off.</td></tr>\n";
		help += "  <tr valign='top'><td>-cp</td> <td>  Apply turn wise cut-point construction. By default, this option is off.</td></tr>\n";
		help += "  <tr valign='top'><td>-ro</td> <td>  Apply the option of reducing outdegree. By default, this option is off.</td></tr>\n";
		help += "  <tr valign='top'><td>-macc</td> <td>Maximize the accepting set of the target automaton. By default, this\n"
				+ "        option is off.</td></tr>\n";
		help += "  <tr valign='top'><td>-tt</td> <td>  Make the transition relation of the input automaton total. By default,\n"
				+ "        this option is off.</td></tr>\n";
		help += "  <tr valign='top'><td>-bfs</td> <td> Use breadth-first search when expanding the complement automaton.\n"
				+ "        By default, depth-first search will be used.</td></tr>\n";
		help += "  <tr valign='top'><td>-madj</td> <td>Merge adjacent 0-sets or *-sets. By default, this option is off.</td></tr>\n";
		help += "  <tr valign='top'><td>-eg</td> <td>  Apply the enhanced guessing. By default, this option is off.</td></tr></table>";
		return help;
	}

}
