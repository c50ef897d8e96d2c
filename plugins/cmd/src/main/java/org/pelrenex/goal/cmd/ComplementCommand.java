package org.pelrenex.goal.cmd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.core.util.ThreadWrapper;

/**
 * The command for automaton complement construction.
 * 
 *
 */
public class ComplementCommand extends CommandExpression {
	/**
	 * Arguments that are not one of the -m, -o, -s or -t flags. After construction the last one
	 * has been moved to aut_expr, and the rest are passed to the chosen construction as its own
	 * options.
	 */
	private List<Expression> sub_args = new ArrayList<Expression>();
	private Expression method_expr = null;
	private Expression aut_expr = null;
	private Expression output_expr = null;
	private Expression stage_expr = null;
	private Expression timeout_expr = null;
	
	/**
	 * Complement command constructor. 
	 * 
	 * @param	args the argument list
	 * @throws	EvaluationException if the automaton to be complemented is missing
	 */
	public ComplementCommand(List<Expression> args) throws EvaluationException {
		super(args);

		// Each flag takes the following argument as its value and skips it, so "-m x a.gff" sets
		// method_expr to x, not to a.gff.
		for(int i = 0; i < args.size(); i++){
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if(("-m".equals(argstr) || "-o".equals(argstr) || "-s".equals(argstr) || "-t".equals(argstr))
					&& i + 1 >= args.size()){
				throw new EvaluationException("The option " + argstr + " requires a value.");
			}
			
			if("-m".equals(argstr)){
				i++;
				method_expr = args.get(i);
			}else if("-o".equals(argstr)){
				i++;
				output_expr = args.get(i);
			}else if("-s".equals(argstr)){
				i++;
				stage_expr = args.get(i);
			}else if("-t".equals(argstr)){
				i++;
				timeout_expr = args.get(i);
			}else{
				sub_args.add(arg);
			}
		}
		
		// the last remaining argument is the automaton to be complemented
		if(sub_args.size() > 0 && aut_expr == null){
			aut_expr = sub_args.remove(sub_args.size() - 1);
		}
		
		if(aut_expr == null){
			throw new EvaluationException("An automaton to be complemented is required.");
		}
	}
	
	/**
	 * Get the default complement construction for automata.
	 * 
	 * @param	ctx the context
	 * @param	aut the automaton to be complemented
	 * @return	the default complementation interface
	 * @throws	EvaluationException if something wrong happened
	 */
	private ComplementConstructionExtension getDefaultComplementConstruction(Context ctx, FSA aut) throws EvaluationException{
		ComplementConstructionExtension intf = null;
		Map<AutomatonType, ComplementConstructionExtension> map = 
			CommandRepository.getDefaultComplementConstructions();
		
		for(AutomatonType type : map.keySet()){
			if(type.isInstance(aut)){
				intf = map.get(type);
				break;
			}
		}
		return intf;
	}
	
	/**
	 * Evaluate the command and return the result. If something wrong happened during the evaluation,
	 * an exception is thrown.
	 * 
	 * @param	ctx the context
	 * @return	the evaluation result
	 * @throws	EvaluationException if something wrong happened during the evaluation
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object eval(Context ctx) throws EvaluationException{
		FSA aut = null;
		
		try{
			aut = CmdUtil.castOrLoadFSA(aut_expr.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("The expression " + aut_expr + " is not a valid finite state automaton.");
		}
		
		ComplementConstructionExtension intf = null;
		
		if(method_expr == null){
			intf = getDefaultComplementConstruction(ctx, aut);
			if(intf == null){
				throw new EvaluationException("No default complementation construction is found for the automaton " + aut_expr + ".");
			}
		}else{
			String method = method_expr.stringValue(ctx);
			intf = CommandRepository.getComplementConstruction(method);
			if(intf == null){
				throw new EvaluationException("Unknown complementation construction: " + method + ".");
			}
		}
		
		// getOptions gets a copy, so whatever it does to the list never changes sub_args for later
		// evaluations of this command.
		List<Expression> args = new ArrayList<Expression>(sub_args);
		Properties options = intf.getOptions(ctx, args);
		
		Class<? extends ComplementConstruction<?, ?>> cls = intf.getConstructionClass();
		Constructor<? extends ComplementConstruction<?, ?>> constructor = null;
		
		// No break: when several public constructors fit, the last one in the array is kept.
		// getConstructors returns them in no particular order.
		for(Constructor<?> c : cls.getConstructors()){
			Class<?>[] params = c.getParameterTypes();
			if(params.length == 2){
				try{
					// Class.cast throws ClassCastException when the value is not an instance of
					// the parameter type. That rejects the constructor, and the empty catch skips
					// it.
					params[0].cast(aut);
					params[1].cast(options);
					constructor = (Constructor<? extends ComplementConstruction<?, ?>>)c;
				}catch(ClassCastException cce){
					//no op
				}
			}else if(params.length == 1){
				try{
					params[0].cast(aut);
					constructor = (Constructor<? extends ComplementConstruction<?, ?>>)c;
				}catch(ClassCastException cce){
					//no op
				}
			}
		}
		
		if(constructor == null){
			throw new EvaluationException("Failed to find a suitable constructor in " + cls + "." +
					" Please make sure that the class has constructors (1) with two arguments of classes Automaton and Properties or (2) with one argument of class Automaton.");
		}
		
		ComplementConstruction<?, ?> construction = null;
		
		try {
			// A two-argument constructor receives the options directly. A one-argument constructor
			// gets them merged into its own options after it is built.
			if(constructor.getParameterTypes().length == 2){
				construction = constructor.newInstance(aut, options);
			}else if(constructor.getParameterTypes().length == 1){
				construction = constructor.newInstance(aut);
				construction.getOptions().addProperties(options);
			}
		} catch (InstantiationException e) {
		    throw new EvaluationException("Failed to instantiate the class " + 
		    		cls + ": " + e.getCause().getMessage());
		} catch (IllegalAccessException e) {
		    throw new EvaluationException("Failed to instantiate the class " + 
		    		cls + ": " + e.getCause().getMessage());
		} catch (InvocationTargetException e) {
		    throw new EvaluationException("Failed to instantiate the class " + 
		    		cls + ": " + e.getCause().getMessage());
		}
		
		Object ret = null;
		
		// A stage of zero or below means the full complement. A timeout of zero means no timeout,
		// according to the help text.
		int stage = (stage_expr == null)? 0 : stage_expr.intValue(ctx);
		int timeout = (timeout_expr == null) ? 0 : timeout_expr.intValue(ctx);
		
		// The timeout is given in seconds and converted to milliseconds, so "-t 30" becomes 30000.
		ThreadWrapper<ComplementTask> task = new ThreadWrapper<ComplementTask>(timeout * 1000);
		
		task.setThread(new ComplementTask(construction, stage));
		task.run();
		
		try {
			// This throws when the task left no result, for example when it was cut off by the
			// timeout.
			ret = task.getThread().getAutomaton();
			
			// Without -o the automaton is returned as the value. With -o it is saved and the
			// command evaluates to an empty string.
			if(output_expr == null){
				return ret;
			}
			
			CmdUtil.save(ret, output_expr.stringValue(ctx));
			
			return "";
			
		} catch (UnknownResultException e) {
			throw new EvaluationException("ERROR: Unknown result in complementing " + aut_expr.toString() + ".");
		}
	}
	
	/**
	 * Signals that the complement task produced no automaton, so the result is unknown.
	 */
	static class UnknownResultException extends Exception{
		private static final long serialVersionUID = -9125792462762917716L;

		public UnknownResultException(String msg){
			super(msg);
		}
	}
	
	/**
	 * a class for complement task which will be used as a thread 
	 * in the thread wrapper, so we are able to set the timeout for
	 * complementation.
	 * 
	 *
	 */
	static class ComplementTask extends Thread{
		private Automaton complement = null;
		private int stage = 0;
		private ComplementConstruction<?, ?> construction = null;
		
		/**
		 * constructor
		 * 
		 * @param	construction the complementation construction
		 * @param	stage the number of stage
		 */
		public ComplementTask(ComplementConstruction<?, ?> construction, int stage){
			this.construction = construction;
			this.stage = stage;
		}
		
		/**
		 * get the complemented result
		 * 
		 * @return	the complemented automaton
		 * @throws	UnknownResultException if the task timed out and the result is still unknown
		 */
		public Automaton getAutomaton() throws UnknownResultException{
			if(complement != null){
				return complement;
			}else{
				throw new UnknownResultException("Complementation task timed out.");
			}
		}
		
		@Override
		public void run(){
			// A positive stage limits the construction to that many stages and returns its
			// intermediate result instead of the final complement.
			if(stage <= 0){
				complement = construction.complement();
			}else{
				construction.setStages(stage);
				construction.complement();
				complement = (Automaton)construction.getIntermediateResult();
			}
		}
	}
	
	/**
	 * Get the string representation for code printing. 
	 * 
	 * @return	the code representation for the expression
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(getName() + " ");
		sb.append(Strings.concat(getArguments(), " "));
		
		return sb.toString();
	}
}
