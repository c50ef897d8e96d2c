/*
 * Builds options for the Safra complementation. The flag -ht sets the history tree, -atl sets
 * accepting true loops and -sa sets all successors accepting. Every key is always written, as
 * false when its flag is missing, and other dash arguments are passed to unknown.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.safra.SafraConstruction;

public class SafraComplementInterface extends AbstractComplementConstructionInterface {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		Properties options = new Properties();
		
		boolean history_tree = false;
		boolean acc_true_loop = false;
		boolean succ_acc = false;
		
		for(int i=0;i<args.size();++i) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if(argstr.equals("-ht")) {
				history_tree = true;
			}else if(argstr.equals("-atl")) {
				acc_true_loop = true;
			}else if(argstr.equals("-sa")) {
				succ_acc = true;
			}else if(argstr.startsWith("-")) {
				CmdUtil.unknown(argstr);
			}
		}
		
		options.setProperty(SafraConstruction.O_HISTORY_TREE, history_tree);
		options.setProperty(SafraConstruction.O_ACCEPTING_TRUE_LOOPS, acc_true_loop);
		options.setProperty(SafraConstruction.O_ALL_SUCCESSORS_ACCEPTING, succ_acc);
		
		return options;
	}

}
