/*
 * Runs the complement command. The constructor splits the argument list into the -m, -o, -s and -t
 * options, the automaton (the last remaining argument) and leftover arguments for the chosen
 * construction. eval loads the automaton and picks the named construction or the default one for
 * the automaton's type. It builds the construction by reflection from a constructor accepting the
 * automaton and optionally the options, then runs it in a ComplementTask wrapped by a
 * ThreadWrapper with the timeout. Finally it either returns the complement or saves it to the -o
 * target.
 */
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

public class ComplementExpression extends CommandExpression {
	
	private List<Expression> sub_args = new ArrayList<Expression>();
	
	private Expression method_expr = null;
	
	private Expression aut_expr = null;
	
	private Expression output_expr = null;
	
	private Expression stage_expr = null;
	
	private Expression timeout_expr = null;

	public ComplementExpression(List<Expression> args) throws EvaluationException {
		super(args);
		// Each option consumes the next argument as its value, and a repeated option keeps its
		// last value. For [-m, X, -r, a.gff], the method is X, a.gff becomes the automaton and -r
		// is left for the construction.
		for(int i = 0; i < args.size(); i++){
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if(("-m".equals(argstr) || "-o".equals(argstr) || "-s".equals(argstr) || "-t".equals(argstr))
					&& i + 1 >= args.size()){
				throw new EvaluationException("The option " + argstr + " requires a value.");
			}
			if("-m".equals(argstr)){
				method_expr = args.get(++i);
			}else if("-o".equals(argstr)){
				output_expr = args.get(++i);
			}else if("-s".equals(argstr)){
				stage_expr = args.get(++i);
			}else if("-t".equals(argstr)){
				timeout_expr = args.get(++i);
			}else{
				sub_args.add(arg);
			}
		}
		// the last remaining argument is the automaton to complement
		if(sub_args.size() > 0 && aut_expr == null){
			// Because the last leftover is taken, the automaton must come after every
			// construction-specific argument.
			aut_expr = sub_args.remove(sub_args.size() - 1);
		}
		if(aut_expr == null){
			throw new EvaluationException("An automaton to be complemented is required.");
		}
	}
	
	private ComplementConstructionExtension getDefaultComplementConstructionInterface(
			Context ctx, FSA aut) throws EvaluationException{
		ComplementConstructionExtension intf = null;
		Map<AutomatonType, ComplementConstructionExtension> map =
			CommandRepository.getDefaultComplementConstructions();
		// The first type in the map's key order that accepts the automaton wins, so when several
		// types match, that order decides.
		for(AutomatonType type : map.keySet()){
			if(type.isInstance(aut)){
				intf = map.get(type);
				break;
			}
		}
		return intf;
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA aut = null;
		try{
			aut = CmdUtil.castOrLoadFSA(aut_expr.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("The expression " + aut_expr + " is not a valid finite state automaton.");
		}
		
		ComplementConstructionExtension intf = null;
		
		if(method_expr == null){
			intf = getDefaultComplementConstructionInterface(ctx, aut);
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

		// getOptions receives a copy, so anything it removes or adds does not change sub_args
		// between evaluations.
		List<Expression> args = new ArrayList<Expression>(sub_args);
		Properties options = intf.getOptions(ctx, args);
		
		Class<?extends ComplementConstruction<?, ?>> cls = intf.getConstructionClass();
		Constructor<? extends ComplementConstruction<?, ?>> constructor = null;
		// A ClassCastException from Class.cast is the compatibility test. There is no break, so
		// when several public constructors fit, the last one in the order returned by
		// getConstructors is kept.
		for(Constructor<?> c : cls.getConstructors()){
			Class[] params = c.getParameterTypes();
			if(params.length == 2){
				try{
					params[0].cast(aut);
					params[1].cast(options);
					constructor = (Constructor<? extends ComplementConstruction<?, ?>>)c;
				}catch(ClassCastException e){}
			}else if(params.length == 1){
				try{
					params[0].cast(aut);
					constructor = (Constructor<? extends ComplementConstruction<?, ?>>)c;
				}catch(ClassCastException e){}
			}
		}
		
		if(constructor == null){
			throw new EvaluationException("Failed to find a suitable constructor in " + cls + "." +
					" Please make sure that the class has constructors (1) with two arguments of" +
					" classes Automaton and Properties or (2) with one argument of class Automaton.");
		}
		
		ComplementConstruction<?, ?> construction = null;
		try {
			if(constructor.getParameterTypes().length == 2){
				construction = constructor.newInstance(aut, options);
			}else if(constructor.getParameterTypes().length == 1){
				construction = constructor.newInstance(aut);
				// With a one-argument constructor, the parsed options are merged into the
				// construction's own options after it is built.
				construction.getOptions().addProperties(options);
			}
		} catch (InstantiationException e) {
			throw new EvaluationException("Failed to instantiate the class " + cls + " because of InstantiationException.");
		} catch (IllegalAccessException e) {
			throw new EvaluationException("Failed to instantiate the class " + cls + " because of IllegalAccessException.");
		} catch (InvocationTargetException e) {
			throw new EvaluationException("Failed to instantiate the class " + cls + " because of InvocationTargetException.");
		}

		Object ret = null;
		// A stage of 0 means run to completion. The timeout is in seconds and is multiplied by
		// 1000 for ThreadWrapper.
		int stage = stage_expr == null ? 0 : stage_expr.intValue(ctx);
		int timeout = timeout_expr == null ? 0 : timeout_expr.intValue(ctx);
		
		ThreadWrapper<ComplementTask> task = new ThreadWrapper<ComplementTask>(timeout * 1000);
		task.setThread(new ComplementTask(construction, stage));
		task.run();
		try {
			ret = task.getThread().getAutomaton();
			// Without -o, the automaton itself is the result; with -o, it is saved to the
			// evaluated path and an empty string is returned.
			if(output_expr == null){
				return ret;
			}
			CmdUtil.save(ret, output_expr.stringValue(ctx));
			return "";
		} catch (UnknownResultException e) {
			throw new EvaluationException("ERROR: Unknown result in complementing " + aut_expr.toString() + ".");
		}
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(getName() + " ");
		sb.append(Strings.concat(getArguments(), " "));
		return sb.toString();
	}
	
	/**
	 * Checked exception that getAutomaton uses to signal that no complement was produced.
	 */
	static class UnknownResultException extends Exception{
		private static final long serialVersionUID = -9125792462762917716L;

		public UnknownResultException(String msg){
			super(msg);
		}
	}
	
	/**
	 * Runs one construction and keeps the result in complement, which stays null until run stores
	 * a result.
	 */
	static class ComplementTask extends Thread{
		private Automaton complement = null;
		
		private int stage = 0;
		
		private ComplementConstruction<?, ?> construction = null;
		
		public ComplementTask(ComplementConstruction<?, ?> construction, int stage){
			this.construction = construction;
			this.stage = stage;
		}
		
		public Automaton getAutomaton() throws UnknownResultException{
			if(complement != null){
				return complement;
			}
			throw new UnknownResultException("Complementation task timed out.");
		}
		
		@Override
		public void run(){
			// A positive stage limits the construction through setStages and reads
			// getIntermediateResult instead of the full complement. complement() is still called
			// to drive the run.
			if(stage <= 0){
				complement = construction.complement();
			}else{
				construction.setStages(stage);
				construction.complement();
				complement = (Automaton)construction.getIntermediateResult();
			}
		}
	}
}
