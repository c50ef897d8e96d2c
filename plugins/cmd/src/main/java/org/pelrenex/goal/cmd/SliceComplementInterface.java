/*
 * Turns flags for the slice-based complementation into a SliceOptions object. Each of nine exact
 * flags turns one option on, and other dash arguments are passed to unknown. Every setter runs
 * after the loop, so for example "-bfs -r" gives BFS traversal with reduced states and leaves the
 * other options false.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.comp.slice.SliceOptions;

public class SliceComplementInterface extends AbstractComplementConstructionInterface {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) 
			throws EvaluationException 
	{
		SliceOptions options = new SliceOptions();
		
		boolean preliminary = false;
		boolean reduce = false;
		boolean total = false;
		boolean bfs = false;
		boolean merge_adjacent = false;
		boolean enhanced_guessing = false;
		boolean cut_point = false;
		boolean reduce_outdegree = false;
		boolean max_acc = false;

		for(int i = 0;i < args.size(); ++i){
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			// Non-obvious mappings: -tt sets CompleteTransition, -cp sets EnhancedCutPoint and -ro
			// sets ReduceTransitions.
			if("-p".equals(argstr)){
				preliminary=true;
			}else if("-r".equals(argstr)){
				reduce=true;
			}else if("-tt".equals(argstr)){
				total=true;
			}else if("-bfs".equals(argstr)){
				bfs=true;
			}else if("-madj".equals(argstr)){
				merge_adjacent=true;
			}else if("-eg".equals(argstr)){
				enhanced_guessing=true;
			}else if("-cp".equals(argstr)){
				cut_point=true;
			}else if("-ro".equals(argstr)){
				reduce_outdegree=true;
			}else if("-macc".equals(argstr)){
				max_acc=true;
			}else if(argstr.startsWith("-")){
				CmdUtil.unknown(argstr);
			}
		}
		
		options.setPreliminaryVersion(preliminary);
		options.setReduceStates(reduce);
		options.setCompleteTransition(total);
		// The traversal is always set to one of two strategies: BFS when -bfs was given, otherwise
		// DFS.
		options.setTraverseStrategy(bfs?TraverseStrategy.BFS:TraverseStrategy.DFS);
		options.setMergeAdjacent(merge_adjacent);
		options.setEnhancedGuessing(enhanced_guessing);
		options.setEnhancedCutPoint(cut_point);
		options.setReduceTransitions(reduce_outdegree);
		options.setMaximizeAcceptingSet(max_acc);
		
		return options;
	}

}
