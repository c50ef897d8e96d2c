/*
 * Implements a command that tests whether the first of two automata is simulated by the second.
 * Both arguments are loaded as FSAs, cloned, and given equal alphabets before the check. The check
 * uses delayed simulation under -d, fair simulation under -f, and otherwise a simulation chosen by
 * name from SimulationRepository. That name comes from -m or, when -m is absent, from the
 * Simulation2 preference.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.EfficientDelayedSimulation;
import org.pelrenex.goal.core.aut.opt.EfficientFairSimulation;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;

public class SimulatedCommand extends CommandExpression {
	
	private Expression name_expr = null;
	private Expression e1 = null;
	private Expression e2 = null;
	private boolean fair = false;
	private boolean delayed = false;

	public SimulatedCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-m".equals(argstr)) {
				i++;
				if (i >= args.size()) {
					// A -m at the end of the argument list is rejected here rather than being read
					// past the end.
					throw new EvaluationException("The simulation name after -m is missing.");
				}
				name_expr = args.get(i);
			} else if ("-f".equals(argstr)) {
				fair = true;
			} else if ("-d".equals(argstr)) {
				delayed = true;
			} else {
				if (argstr.startsWith("-")) {
					unknown(argstr);
				} else {
					if (e1 == null) {
						e1 = arg;
					} else {
						if (e2 == null) {
							e2 = arg;
						}
					}
				}
			}
		}
		
		if (e1 == null) {
			// Separate messages tell whether no automaton was given or only the second one is
			// missing.
			throw new EvaluationException("Two automata for testing if the first one is simulated by the second one are missing.");
		}
		if (e2 == null) {
			throw new EvaluationException("The second automaton for testing if the first one is simulated by the second one is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA aut1 = null;
		FSA aut2 = null;
		try {
			aut1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid finite state automaton.");
		}
		
		try {
			aut2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid finite state automaton.");
		}
		
		// equalizeAlphabet is applied to the clones rather than to the objects the arguments
		// evaluated to.
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		OmegaUtil.equalizeAlphabet(aut1, aut2);
		
		// -d is checked before -f, so -d wins when both are given, and -m is consulted only when
		// neither flag is set.
		if (delayed) {
			EfficientDelayedSimulation sim = new EfficientDelayedSimulation();
			return sim.isDelayedSimulated(aut1, aut2);
		} else if (fair) {
			EfficientFairSimulation sim = new EfficientFairSimulation();
			return sim.isFairlySimulated(aut1, aut2);
		} else {		
			String name = name_expr == null ? Preference.getPreference("Simulation2") : name_expr.stringValue(ctx);
			// UnsupportedException, whether from the lookup by name or from computing the
			// relation, is wrapped so that callers see only EvaluationException.
			try {
				Simulation2 sim = SimulationRepository.getSimulation2(name, aut1, aut2);
				sim.computeDirectSimulationRelation();
				return sim.isSimulated();
			} catch (UnsupportedException e) {
				throw new EvaluationException(e);
			}
		}
	}
}
