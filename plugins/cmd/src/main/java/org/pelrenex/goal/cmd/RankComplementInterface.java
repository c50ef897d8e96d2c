/*
 * Turns flags for the rank-based complementation into a RankOptions object. Flags are compared
 * exactly and case-sensitively. Any other argument starting with a dash goes to unknown, and plain
 * arguments are skipped. All five options are always set, with false used for any flag not given.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.rank.RankOptions;

public class RankComplementInterface extends AbstractComplementConstructionInterface 
{

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException 
	{
		RankOptions options = new RankOptions();
		
		boolean reduce = false;
		boolean cut_point = false;
		boolean tight_rank = false;
		boolean reduce_outdegree = false;
		boolean max_acc = false;
		
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if("-r".equals(argstr)){
				reduce=true;
				
			}else if("-cp".equals(argstr)){
				cut_point=true;
				
			}else if("-tr".equals(argstr)){
				tight_rank=true;
				
			}else if("-ro".equals(argstr)){
				reduce_outdegree=true;
			
			}else if("-macc".equals(argstr)){
				max_acc=true;
				
			}else if(argstr.startsWith("-")){
				CmdUtil.unknown(argstr);
			}
		}
		
		// The flag names do not match the setter names: -cp sets Turnwise, -ro sets
		// ReduceOutdegree, and -macc sets MaximizeAcceptingSet.
		options.setReduceStates(reduce);
		options.setTurnwise(cut_point);
		options.setTightRank(tight_rank);
		options.setReduceOutdegree(reduce_outdegree);
		options.setMaximizeAcceptingSet(max_acc);
		
		return options;
	}

}
