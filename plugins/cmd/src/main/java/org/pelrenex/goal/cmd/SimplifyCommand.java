/*
 * Implements a simplify command that accepts either an automaton or a logic formula. The
 * constructor records -m as the method name, -o as an output path, and a set of boolean flags.
 * eval copies those flags into one Properties object that is handed to the simulation and
 * pruning-fair-set optimizers. The argument is first tried as an FSA and then as a Logic formula:
 * automata go through simplify, and formulas go through LogicSimplifier. With -o the result is
 * saved and null is returned; otherwise the result itself is returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.DelayedSimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.FairSimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.PruningFairSets;
import org.pelrenex.goal.core.aut.opt.PruningFairSetsOptions;
import org.pelrenex.goal.core.aut.opt.RabinIndex;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizerOptions;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.LogicSimplifier;

public class SimplifyCommand extends CommandExpression {
	
	private Expression e = null;
	private Expression method_expr = null;
	private Expression output = null;
	
	/**
	 * These flags for SimulationOptimizer are copied into options under SimulationOptimizerOptions
	 * keys in eval.
	 */
	private boolean dse = false;
	private boolean ds = false;
	private boolean rse = false;
	private boolean rs = false;
	private boolean ru = false;
	private boolean rd = false;
	
	/**
	 * These flags for PruningFairSets are copied into options under PruningFairSetsOptions keys;
	 * t4 to t9 map to O_PruningByTheorem4 to O_PruningByTheorem9.
	 */
	private boolean ifs = false;
	private boolean rfs = false;
	private boolean lfs = false;
	private boolean t4 = false;
	private boolean t5 = false;
	private boolean t6 = false;
	private boolean t7 = false;
	private boolean t8 = false;
	private boolean t9 = false;

	public SimplifyCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-m".equals(argstr)) {
				// -m and -o take the following argument as their value, and the loop then skips
				// that argument.
				i++;
				method_expr = args.get(i);
			} else if ("-o".equals(argstr)) {
				i++;
				output = args.get(i);
			} else if("-dse".equals(argstr)) {
				dse = true;
			} else if("-ds".equals(argstr)) {
				ds = true;
			} else if("-rse".equals(argstr)) {
				rse = true;
			} else if("-rs".equals(argstr)) {
				rs = true;
			} else if("-ru".equals(argstr)) {
				ru = true;
			} else if("-rd".equals(argstr)) {
				rd = true;
			} else if("-ifs".equals(argstr)) {
				ifs = true;
			} else if("-rfs".equals(argstr)) {
				rfs = true;
			} else if("-lfs".equals(argstr)) {
				lfs = true;
			} else if("-t4".equals(argstr)) {
				t4 = true;
			} else if("-t5".equals(argstr)) {
				t5 = true;
			} else if("-t6".equals(argstr)) {
				t6 = true;
			} else if("-t7".equals(argstr)) {
				t7 = true;
			} else if("-t8".equals(argstr)) {
				t8 = true;
			} else if("-t9".equals(argstr)) {
				t9 = true;
			} else {
				if (argstr.startsWith("-")) {
					unknown(argstr);
				} else {
					// Only the first non-flag argument is simplified; any later ones are ignored.
					if (e == null) {
						e = arg;
					}
				}
			}
		}
		
		if (e == null) {
			throw new EvaluationException("An automaton or a formula to be simplified is missing.");
		}
	}
	
	/**
	 * Optimizes the result of aut.clone() rather than aut itself and returns that object. Method
	 * names are matched ignoring case. Without -m the simulation optimizer runs, and a name that
	 * matches nothing runs no optimizer and returns the clone as it is.
	 */
	private Object simplify(Context ctx, Properties options, FSA aut) 
	throws EvaluationException {
		aut = aut.clone();
		if (method_expr == null) {
			// Only SimulationOptimizer and PruningFairSets are built with options; the other
			// optimizers receive none of the flags.
			new SimulationOptimizer(options).optimize(aut);
		} else {
			String method = method_expr.stringValue(ctx);
			if ("simulation".equalsIgnoreCase(method)) {
				new SimulationOptimizer(options).optimize(aut);
			} else if ("rabinindex".equalsIgnoreCase(method)) {
				new RabinIndex().optimize(aut);
			} else if ("pruningfairset".equalsIgnoreCase(method)) {
				new PruningFairSets(options).optimize(aut);
			} else if ("wring".equalsIgnoreCase(method)) {
				new WringOptimizer().optimize(aut);
			} else if ("delayed".equalsIgnoreCase(method)) {
				new DelayedSimulationOptimizer().optimize(aut);
			} else if ("fair".equalsIgnoreCase(method)) {
				new FairSimulationOptimizer().optimize(aut);
			}
		}
		return aut;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		// All fifteen keys are set, including those that are false, whether or not the chosen
		// method reads them.
		Properties options = new Properties();
		options.setProperty(SimulationOptimizerOptions.O_ApplyDirectSimulationEquivalence, dse);
		options.setProperty(SimulationOptimizerOptions.O_ApplyDirectSimulation, ds);
		options.setProperty(SimulationOptimizerOptions.O_ApplyReverseSimulationEquivalence, rse);
		options.setProperty(SimulationOptimizerOptions.O_ApplyReverseSimulation, rs);
		options.setProperty(SimulationOptimizerOptions.O_ReduceUnreachableStates, ru);
		options.setProperty(SimulationOptimizerOptions.O_ReduceDeadStates, rd);
		
		options.setProperty(PruningFairSetsOptions.O_PruningStatesNotInFinalSet, ifs);
		options.setProperty(PruningFairSetsOptions.O_PruningStatesNotReachFinalSet, rfs);
		options.setProperty(PruningFairSetsOptions.O_PruningLargerFairSets, lfs);
		options.setProperty(PruningFairSetsOptions.O_PruningByTheorem4, t4);
		options.setProperty(PruningFairSetsOptions.O_PruningByTheorem5, t5);
		options.setProperty(PruningFairSetsOptions.O_PruningByTheorem6, t6);
		options.setProperty(PruningFairSetsOptions.O_PruningByTheorem7, t7);
		options.setProperty(PruningFairSetsOptions.O_PruningByTheorem8, t8);
		options.setProperty(PruningFairSetsOptions.O_PruningByTheorem9, t9);
		
		FSA aut = null;
		Logic formula = null;
		
		Object obj = this.e.eval(ctx);
		// An FSA is tried first, so a value that loads as both kinds is simplified as an
		// automaton. If both attempts fail, aut and formula both stay null, and that case is
		// reported below.
		try {
			aut = CmdUtil.castOrLoadFSA(obj);
		} catch (EvaluationException ee) {
			try {
				formula = CmdUtil.castOrLoadLogic(obj);
			} catch (EvaluationException e) {
				// neither an automaton nor a formula; reported below
			}
		}
		
		if (aut != null) {
			res = simplify(ctx, options, aut);
		} else {
			if (formula != null) {
				res = LogicSimplifier.simplify(formula);
			} else {
				throw new EvaluationException("ERROR: " + this.e.toString() + " is neither a valid automaton nor a valid logic formula.");
			}
		}
		
		if (output != null) {
			// With -o, the string value of the output expression names the file, and null is
			// returned, so there is nothing to print.
			CmdUtil.save(res, output.stringValue(ctx));
			return null;
		} else {
			return res;
		}
	}
}
