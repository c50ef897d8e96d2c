/*
 * Tests language containment between two finite state automata and returns a Pair of whether
 * containment holds and the checker's counterexample. The constructor sorts the arguments into two
 * automaton expressions, an optional method expression and four boolean flags. eval loads both
 * automata and picks a checker by method name. The flags go only to the safra, modifiedsafra, ms,
 * piterman and slice checkers, each through its own options object, and naive and sliceanti ignore
 * them.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.fsa.Containment;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ms.MSContainment;
import org.pelrenex.goal.core.comp.ms.MSContainmentOptions;
import org.pelrenex.goal.core.comp.piterman.PitermanContainment;
import org.pelrenex.goal.core.comp.piterman.PitermanContainmentOptions;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraContainment;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraContainmentOptions;
import org.pelrenex.goal.core.comp.safra.SafraContainment;
import org.pelrenex.goal.core.comp.safra.SafraContainmentOptions;
import org.pelrenex.goal.core.comp.slice.SliceAntichain;
import org.pelrenex.goal.core.comp.slice.SliceContainment;
import org.pelrenex.goal.core.comp.slice.SliceContainmentOptions;
import org.pelrenex.goal.core.util.Pair;

/**
 * The language containment operator, which takes two automata
 * as inputs and returns a pair whose first object tells whether
 * the containment holds and whose second object is the
 * counterexample of the containment result.
 * 
 *
 */
public class ContainmentCommand extends CommandExpression {
	/**
	 * The first argument that is not an option; it is the automaton whose language is tested for
	 * inclusion in e2's.
	 */
	private Expression e1 = null;
	private Expression e2 = null;
	/**
	 * The argument that follows -m, which is consumed together with the -m token.
	 */
	private Expression method = null;
	/**
	 * The four flags are set by -macc, -pre, -sim and -rand. Each flag takes no value, so it
	 * consumes only its own token.
	 */
	private boolean max_acc = false;
	private boolean pre_sim = false;
	private boolean sim = false;
	private boolean random = false;
	
	/**
	 * Containment command constructor. 
	 * 
	 * @param	args the argument list
	 * @throws	EvaluationException if any argument is missing
	 */
	public ContainmentCommand(List<Expression> args) throws EvaluationException {
		super(args);

		for(int i = 0; i < args.size(); i++){
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if("-m".equals(argstr)){
				i++;
				method = args.get(i);
			}else if("-macc".equals(argstr)){
				max_acc = true;
			}else if("-pre".equals(argstr)){
				pre_sim = true;
			}else if("-sim".equals(argstr)){
				sim = true;
			}else if("-rand".equals(argstr)){
				random = true;
			}else if(argstr.startsWith("-")){
				unknown(argstr);
			}else {
				// The first positional argument fills e1 and the second fills e2. Later ones are
				// dropped without error, so "a.gff b.gff c.gff" ignores c.gff.
				if(e1 == null){
					e1 = arg;
				}else if(e2 == null){
					e2 = arg;
				}
			}
		}
		
		// e2 is only assigned after e1, so a null e1 means neither automaton was given.
		if(e1 == null){
			throw new EvaluationException("Both automata for containment testing are missing.");
		}
		
		if(e2 == null){
			throw new EvaluationException("The second automaton for containment testing is missing.");
		}
	}
	
	/**
	 * Check the containment of the given automata. 
	 * 
	 * @param	ctx the context
	 * @return	the containment result
	 * @throws	EvaluationException if something wrong happened
	 */	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA omega1 = null, omega2 = null;
		
		// Any load failure is replaced by a message that names the source expression, and the
		// original exception is discarded.
		try{
			omega1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
		}
		
		try{
			omega2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
		}
		
		ContainmentResult<?> result = null;
		
		// Without -m the naive check is used. Method names ignore case.
		String m = (method == null) ? "naive" : method.eval(ctx).toString(); 
		
		// m is the toString of the evaluated -m value, so an expression that yields a non-string
		// object is matched by its string form.
		if(m.equalsIgnoreCase("naive")){
			result = new Containment().isContained(omega1, omega2);
		}else if(m.equalsIgnoreCase("safra")){
			// This block and the ms, modifiedsafra, piterman and slice blocks each build their own
			// options class but copy the same four flags into it.
			SafraContainmentOptions options = new SafraContainmentOptions();
			options.setMaxAcc(max_acc);
			options.setPreSimulationOpt(pre_sim);
			options.setSimulationOpt(sim);
			options.setRandom(random);
			
			result = new SafraContainment(options).isContained(omega1, omega2);
		}else if(m.equalsIgnoreCase("modifiedsafra")){
			ModifiedSafraContainmentOptions options = new ModifiedSafraContainmentOptions();
			options.setMaxAcc(max_acc);
			options.setPreSimulationOpt(pre_sim);
			options.setSimulationOpt(sim);
			options.setRandom(random);
			
			result = new ModifiedSafraContainment(options).isContained(omega1, omega2);
		}else if(m.equalsIgnoreCase("ms")){
			MSContainmentOptions options = new MSContainmentOptions();
			options.setMaxAcc(max_acc);
			options.setPreSimulationOpt(pre_sim);
			options.setSimulationOpt(sim);
			options.setRandom(random);
			
			result = new MSContainment(options).isContained(omega1, omega2);
		}else if(m.equalsIgnoreCase("piterman")){
			PitermanContainmentOptions options = new PitermanContainmentOptions();
			options.setMaxAcc(max_acc);
			options.setPreSimulationOpt(pre_sim);
			options.setSimulationOpt(sim);
			options.setRandom(random);
			
			result = new PitermanContainment(options).isContained(omega1, omega2);
		}else if(m.equalsIgnoreCase("slice")){
			SliceContainmentOptions options = new SliceContainmentOptions();
			options.setMaxAcc(max_acc);
			options.setPreSimulationOpt(pre_sim);
			options.setSimulationOpt(sim);
			options.setRandom(random);
			
			result = new SliceContainment(options).isContained(omega1, omega2);
		}else if(m.equalsIgnoreCase("sliceanti")){
			// No options object is built here, so -macc, -pre, -sim and -rand have no effect on
			// this method.
			result = new SliceAntichain().isContained(omega1, omega2);
		} else {
			// method cannot be null here, because when -m is absent m is "naive" and the first
			// branch matches.
			throw new EvaluationException("Unknown containment method: " + method.toString());
		}
		
		// The checker's ContainmentResult is unpacked into a Pair, with the boolean verdict first
		// and the counterexample second.
		Pair<Boolean, Object> ret = new Pair<Boolean, Object>(result.isContained(), result.getCounterexample());
	
		return ret;
	}	
}
