/*
 * Base class for complementation methods. The constructor takes the last argument as the input
 * automaton, then strips the -o, -s and -t options with their values from the shared list, leaving
 * the remaining arguments for subclasses. eval resolves the stage and timeout, loads the input as
 * an FSA and asks the subclass for a construction. It runs that construction in a ComplementTask
 * under a ThreadWrapper, then returns the result or saves it to the -o target.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.util.ThreadWrapper;

/**
 * The command which complements an omega automaton by a specified algorithm.
 */
public abstract class ComplementCommand extends CommandExpression {
	private Expression input_expr = null;
	private Expression output_expr = null;
	private Expression stage_expr = null;
	private Expression timeout_expr = null;
	
	/**
	 * Get the complementation construction provided by the complementation command.
	 */
	public abstract ComplementConstruction<?, ?> getComplementConstruction(FSA input);
	
	/**
	 * Construct a complementation command
	 */
	public ComplementCommand(List<Expression> args){
		super(args);
		
		if(args.size() > 0){
			// The removal changes the caller's list, which super stored as this command's
			// arguments, so getArguments later shows only what is left.
			input_expr = args.remove(args.size() - 1);			
		} else {
			throw new IllegalArgumentException("The argument of the automaton to be complemented is missing.");
		}

		// The index advances only past non-option elements, because the two removals at i shift
		// the next element into i. For example, [-o, b.gff, -t, 30, x] becomes [-t, 30, x] and
		// then [x], leaving x for the subclass.
		for(int i = 0; i < args.size(); ){
			Expression arg = args.get(i);
			// An option as the last element has no value; checking first keeps the second remove
			// at i in range.
			if(i == args.size() - 1 && ("-o".equals(arg.toString()) || "-s".equals(arg.toString()) || "-t".equals(arg.toString()))){
				throw new IllegalArgumentException("The value of the option " + arg.toString() + " is missing.");
			}

			if("-o".equals(arg.toString())){
				args.remove(i);
				output_expr = args.remove(i);
			} else if("-s".equals(arg.toString())){
				args.remove(i);
				stage_expr = args.remove(i);
			} else if("-t".equals(arg.toString())){
				args.remove(i);
				timeout_expr = args.remove(i);
			} else {
				i++;
			}
		}
	}
	
	@Override
	public String getName() {
		return "complement";
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		int stage = stage_expr == null ? 0 : stage_expr.intValue(ctx);
		// The timeout is given in seconds and becomes milliseconds below, so -t 30 gives 30000.
		int timeout = timeout_expr == null ? 0 : timeout_expr.intValue(ctx);
		
		FSA aut = null;	
		
		try {
			aut = CmdUtil.castOrLoadFSA(input_expr.eval(ctx));
		} catch(EvaluationException ee){
			throw new EvaluationException("ERROR: " + input_expr.toString() + " is not a valid finite state automaton.");
		}
		
		ComplementConstruction<?, ?> construction = getComplementConstruction(aut);
		
		ThreadWrapper<ComplementTask> task = new ThreadWrapper<ComplementCommand.ComplementTask>(timeout * 1000);
		task.setThread(new ComplementTask(construction, stage));
		
		task.run();
		
		// If the task never stored a result, getAutomaton throws and the outcome is reported as
		// unknown.
		try {
			ret = (Object) ((ComplementTask)task.getThread()).getAutomaton();
		} catch(UnknownResultException e){
			throw new EvaluationException("ERROR: Unknown result in complementing " + input_expr.toString() + ".");
		}
		
		// With -o set, the result is written to the evaluated file name and eval returns null.
		if(output_expr == null) {
			return ret;
		}
		
		CmdUtil.save(ret, output_expr.stringValue(ctx));
		return null;
	}
	
	/**
	 * Runs the construction on its own thread; complement stays null until run finishes.
	 */
	private class ComplementTask extends Thread {
		private Automaton complement = null;
		private int stage = 0;
		private ComplementConstruction<?, ?> construction = null;
		
		public ComplementTask(ComplementConstruction<?, ?> construction, int stage){
			this.construction = construction;
			this.stage = stage;
		}
		
		public Automaton getAutomaton() throws UnknownResultException {
			if(complement != null){
				return complement;
			}
			
			throw new UnknownResultException("Complementation task timed out.");
		}
		
		public void run() {
			// A stage of zero or less runs the whole construction. A positive stage sets the stage
			// limit and takes the intermediate result, ignoring the return value.
			if(stage <= 0){
				complement = construction.complement();
			} else {
				construction.setStages(stage);
				construction.complement();
				complement = (Automaton) construction.getIntermediateResult();
			}
		}
	}
	
	private class UnknownResultException extends Exception {
		private static final long serialVersionUID = -9125792462762917716L;
		
		public UnknownResultException(String msg){
			super(msg);
		}
	}
}
