/*
 * Parses and evaluates the containment command, which checks whether the first of two automata is
 * contained in the second. The command parser calls parse, which builds a ContainmentCommand; its
 * constructor sorts the raw arguments into two automaton expressions and an optional method
 * expression. Then eval loads both automata, picks a checking algorithm by the method name, and
 * wraps the outcome as a pair. getHelp supplies the HTML help text for the same syntax.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.fsa.Containment;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ms.MSContainment;
import org.pelrenex.goal.core.comp.piterman.PitermanContainment;
import org.pelrenex.goal.core.comp.safra.SafraContainment;
import org.pelrenex.goal.core.comp.slice.SliceAntichain;
import org.pelrenex.goal.core.comp.slice.SliceContainment;
import org.pelrenex.goal.core.util.Pair;

public class ContainmentExtension extends AbstractCommandExtension {
	/**
	 * The constructor validates arguments eagerly, so a malformed command fails at parse time with
	 * IllegalArgumentException rather than at evaluation.
	 */
	class ContainmentCommand extends CommandExpression {
		/**
		 * These fields are filled only by the constructor and are read-only afterward; e1 and e2
		 * are non-null once construction succeeds.
		 */
		private Expression e1 = null;
		private Expression e2 = null;
		private Expression method = null;
		
		public ContainmentCommand(List<Expression> args){
			super(args);

			// Arguments without a leading "-" fill the first automaton, then the second. The check
			// is whether the first is contained in the second, so order matters, and a third
			// argument is rejected.
			for(int i = 0; i < args.size(); i++){
				Expression arg = args.get(i);
				// Flags are recognised by their text form. For example, "-m slice a.gff b.gff"
				// sets method to slice, skips to index 2, and then fills e1 with a.gff and e2 with
				// b.gff.
				if("-m".equals(arg.toString())){
					// The ++i consumes the value that follows -m, so that value is never treated
					// as an automaton.
					method = args.get(++i);
				} else if(arg.toString().startsWith("-")){
					// toString here already works in the constructor because getName is overridden
					// to return a literal, so messages read "containment ..." followed by the
					// arguments.
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + toString());
				} else if(e1 == null){
					e1 = arg;
				} else if(e2 == null){
					e2 = arg;
				} else {
					throw new IllegalArgumentException("Too many arguments in " + toString());
				}
			}
			
			// With fewer than two automaton arguments, for example only "a.gff", the command is
			// rejected before it can be evaluated.
			if(e1 == null || e2 == null){
				throw new IllegalArgumentException("Missing argument in " + toString());
			}
		}
		
		/**
		 * The fixed name overrides whatever setName stored, so toString and the error messages
		 * always use "containment".
		 */
		@Override
		public String getName() {
			return "containment";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			// The two inputs are loaded separately so that the error message names the one that
			// failed.
			FSA omega1 = null, omega2 = null;
			try {
				omega1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
			} catch(EvaluationException ee){
				throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
			}
			try {
				omega2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
			} catch(EvaluationException ee){
				throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
			}
			
			ContainmentResult<?> result = null;
			// Without -m the naive containment check is used.
			String m = method == null ? "naive" : method.eval(ctx).toString();
			// Names are matched case-insensitively, so "Piterman" and "PITERMAN" select the same
			// algorithm.
			if(m.equalsIgnoreCase("naive")){
				result = new Containment().isContained(omega1, omega2);
			} else if(m.equalsIgnoreCase("safra")){
				result = new SafraContainment().isContained(omega1, omega2);
			} else if(m.equalsIgnoreCase("modifiedsafra")){
				result = new SafraContainment(true).isContained(omega1, omega2);
			} else if(m.equalsIgnoreCase("ms")){
				result = new MSContainment().isContained(omega1, omega2);
			} else if(m.equalsIgnoreCase("piterman")){
				result = new PitermanContainment().isContained(omega1, omega2);
			} else if(m.equalsIgnoreCase("slice")){
				result = new SliceContainment().isContained(omega1, omega2);
			} else if(m.equalsIgnoreCase("sliceanti")){
				result = new SliceAntichain().isContained(omega1, omega2);
			} else {
				// method is non-null on this branch, since a null method yields "naive"; the
				// message shows the unevaluated expression text.
				throw new EvaluationException("Unknown containment method: " + method.toString());
			}
			
			// Returns (contained, counterexample). The help text says the counterexample is null
			// when containment holds.
			Pair<Boolean, Object> ret = new Pair<Boolean, Object>(result.isContained(), result.getCounterexample());
			return ret;
		}
	}

	/**
	 * The help is HTML with definition-list sections for name, synopsis, description and examples;
	 * the algorithm names listed here match the branches in eval.
	 */
	@Override
	public String getHelp() {
		StringBuffer sb = new StringBuffer();
		sb.append("<dl>\n");
		sb.append("<dt>NAME</dt>\n");
		sb.append("  <dd>containment - Check whether an automaton is contained in another.</dd>\n\n");
		sb.append("<dt>SYNOPSIS</dt>\n");
		sb.append("  <dd>containment [-m CONTAINMENT_ALG] FILE_OR_LVAL FILE_OR_LVAL</dd>\n\n");
		sb.append("<dt>DESCRIPTION</dt>\n");
		sb.append("  <dd>Check whether the first input automaton is contained in the second one.\n");
		sb.append("  Return \"(true, null)\" if it is the case, and \"(false, CE)\" otherwise where\n");
		sb.append("  CE is a counterexample.<br/>\n");
		sb.append("  <br/>\n");
		sb.append("  <table>");
		sb.append("<tr valign='top'><td>-m</td>");
		sb.append(" <td>Specify the algorithm used for checking containment. The value can be\n");
		sb.append("     naive, safra, modifiedsafra, ms, piterman, slice, or sliceanti. By\n");
		sb.append("     default, naive is be used.</td></tr>");
		sb.append("</table>\n");
		sb.append("  </dd>\n");
		sb.append("<dt>EXAMPLE</dt>\n");
		sb.append("<dd><pre>  containment a.gff b.gff\n");
		sb.append("  containment -m piterman a.gff b.gff</pre></dd>\n");
		sb.append("</dl>\n");
		return sb.toString();
	}

	/**
	 * Parsing errors propagate from the ContainmentCommand constructor as
	 * IllegalArgumentException.
	 */
	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new ContainmentCommand(args);
	}

}
