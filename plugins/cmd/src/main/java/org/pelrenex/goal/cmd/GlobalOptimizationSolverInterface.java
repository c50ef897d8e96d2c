/*
 * Turns the options of the global optimization game solver into a Properties set. -solver names a
 * game solver, which is looked up in CommandRepository and stored by its solver's name. -pp, -pc,
 * -ps and -sd switch on parity propagation, parity compression, self-loop preprocessing and SCC
 * decomposition.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.GlobalOptimizationSolver;

public class GlobalOptimizationSolverInterface extends AbstractGameSolverInterface {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		Properties props = new Properties();
		
		boolean pp = false;
		boolean pc = false;
		boolean ps = false;
		boolean sd = false;
		
		for(int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			// The value after -solver is consumed by advancing i.
			if("-solver".equals(argstr)) {
				i++;
				GameSolverExtension gsi = 
						CommandRepository.getGameSolver(args.get(i).stringValue(ctx));
				props.setProperty(
						GlobalOptimizationSolver.O_SOLVER, 
						gsi.getSolver().getName());
			} else if("-pp".equals(argstr)) {
				pp = true;
			} else if("-pc".equals(argstr)) {
				pc = true;
			} else if("-ps".equals(argstr)) {
				ps = true;
			} else if("-sd".equals(argstr)) {
				sd = true;
			} else if(argstr.startsWith("-")) {
				CmdUtil.unknown(argstr);
			}
		}
		
		// All four switches are always written, as false when absent, so each key is present for
		// the solver.
		props.setProperty(GlobalOptimizationSolver.O_PARITY_PROPAGATION, pp);
		props.setProperty(GlobalOptimizationSolver.O_PARITY_COMPRESSION, pc);
		props.setProperty(GlobalOptimizationSolver.O_PREPROCESS_SELFLOOP, ps);
		props.setProperty(GlobalOptimizationSolver.O_SCC_DECOMPOSITION, sd);
		
		return props;
	}

}
