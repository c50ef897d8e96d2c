/*
 * Builds options for the reachability game solver. Its only flag is -max, which stores
 * O_MAX_STRATEGY as true. Without the flag the key is still stored, as false. Other dash arguments
 * are passed to unknown.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.ReachabilitySolver;

public class ReachabilitySolverInterface extends AbstractGameSolverInterface {

	@Override
	public Properties getOptions(
			Context ctx,
			List<Expression> args) 
	throws EvaluationException {
		Properties options = new Properties();
		
		boolean max = false;
		
		for(Expression arg : args){
			String argstr = arg.toString();
			
			if("-max".equals(argstr)){
				max = true;
			}else if(argstr.startsWith("-")){
				CmdUtil.unknown(argstr);
			}
		}
		
		options.setProperty(ReachabilitySolver.O_MAX_STRATEGY, max);
		
		return options;
	}

}
