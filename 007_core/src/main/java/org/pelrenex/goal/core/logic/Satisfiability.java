/*
 * Decides whether a regular expression, an ORExpression or a QPTL formula has a model by
 * translating it to an FSA and checking that automaton for emptiness. isSatisfiable dispatches on
 * the runtime type and throws UnsupportedException for any other Logic. The typed methods differ
 * only in which translator they use.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.logic.ore.ORETranslator;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.re.RETranslator;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class Satisfiability {
	/**
	 * Immutable verdict; witness is the accepted input as text, or null when the emptiness check
	 * returns none.
	 */
	public static class Result{
		private final boolean satisfiable;
		private final String witness;
		
		public Result(boolean sat, String wit){
			satisfiable = sat;
			witness = wit;
		}
		
		public boolean isSatisfiable(){
			return satisfiable;
		}
		
		public String getWitness(){
			return witness;
		}
	}
	
	public static Result isSatisfiable(Logic f) throws UnsupportedException{
		if(f instanceof RegularExpression){
			return isRESatisfiable((RegularExpression)f);
		}
		else if(f instanceof ORExpression){
			return isORESatisfiable((ORExpression)f);
		}
		else if(f instanceof QPTL){
			return isQPTLSatisfiable((QPTL)f);
		}
		throw new UnsupportedException("The satisfiability checking of " + 
				f.getClass().getName() + " is not supported.");
	}
	
	public static Result isRESatisfiable(RegularExpression expr) throws UnsupportedException{
		FSA aut = new RETranslator().translate(expr);
		return isAutomatonEmpty(aut);
	}
	
	public static Result isORESatisfiable(ORExpression expr) throws UnsupportedException{
		FSA aut = new ORETranslator().translate(expr);
		return isAutomatonEmpty(aut);
	}
	
	public static Result isQPTLSatisfiable(QPTL f) throws UnsupportedException{
		// The translator is taken from the current preferences and its result is cast to FSA, so
		// any other result type fails here with ClassCastException.
		FSA aut = (FSA) Preference.getTranslationAlgorithm().getQPTL2NBWTranslator().translate(f);
		return isAutomatonEmpty(aut);
	}
	
	/**
	 * Satisfiable exactly when the automaton is not empty, so the emptiness verdict is negated,
	 * and the input the check found becomes the witness.
	 */
	private static Result isAutomatonEmpty(FSA aut){
		Emptiness.Result result = Emptiness.isEmpty(aut);
		InputSequence ce = result.getCounterexampleInput();
		return new Result(!result.isEmpty(), ce == null ? null : ce.toString());
	}
}
