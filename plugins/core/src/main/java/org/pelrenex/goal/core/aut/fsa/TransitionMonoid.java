/*
 * Builds the set of matrices generated by an automaton's per-symbol one-step matrices over a
 * three-value semiring, closing it under right multiplication by each step until a pass adds
 * nothing. Each matrix records, for one word, which states reach which, and in the transition
 * variant whether some such run enters an accepting state.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Matrix;
import org.pelrenex.goal.core.util.Semiring;

public class TransitionMonoid {

	/**
	 * Orders values as ZERO < ONE < INFINITY: plus returns the larger, while multiply returns ZERO
	 * if either is ZERO and otherwise the larger, so 1+∞=∞ and 1·∞=∞ but 0·∞=0.
	 */
	public static class ValueSemiring implements Semiring<Value>{

		@Override
		public Class<? extends Value> getElementType() {
			return Value.class;
		}

		@Override
		public Value plus(Value v1, Value v2) {
			if(v1 == Value.INFINITY || v2 == Value.INFINITY){
				return Value.INFINITY;
			}
			
			if(v1 == Value.ONE || v2 == Value.ONE){
				return Value.ONE;
			}
			
			return Value.ZERO;
		} 

		@Override
		public Value multiply(Value v1, Value v2) {
			if(v1 == Value.ZERO || v2 == Value.ZERO){
				return Value.ZERO;
			}
			
			if(v1 == Value.INFINITY || v2 == Value.INFINITY){
				return Value.INFINITY;
			}
			
			return Value.ONE;
		}

		@Override
		public Value getZero() {
			return Value.ZERO;
		}

		@Override
		public Value getOne() {
			return Value.ONE;
		}
		
	};
	
	public static enum Value{
		ZERO, ONE, INFINITY;

		@Override
		public String toString(){
			switch(this){
			case ZERO: return "0";
			case ONE: return "1";
			case INFINITY: return "\u221E";
			}
			return null;
		}
		
	};
	
	private ValueSemiring ring = new ValueSemiring();
	
	// Returns one square matrix per symbol: entry (r,c) is ZERO if there is no
	// transition from the r-th state to the c-th state, INFINITY if the target
	// is accepting and accepting is set, and ONE otherwise.
	@SuppressWarnings("unchecked")
	private Matrix<Value>[] getOneStepMatrices(FSA aut, String[] alphabet, State[] states, boolean accepting){

		Matrix<Value>[] matrices = new Matrix[alphabet.length];
		int size = states.length;
		Acc<?> acc = aut.getAcc();
		for(int i=0;i<alphabet.length;++i){
			String symbol = alphabet[i];
			Value[][] values = new Value[size][size];
			for(int r=0;r<size;++r){
				State s1 = states[r];
				for(int c=0;c<size;++c){
					State s2 = states[c];
					Value v = Value.ZERO;
					if(aut.getTransitionFromStateToState(s1, s2, symbol) != null){
						if(acc.contains(s2) && accepting){
							v = Value.INFINITY;
						}
						else{
							v = Value.ONE;
						}
					}
					values[r][c] = v;
				}
			}
			matrices[i] = new Matrix<Value>(ring, size, size, values);
		}

		return matrices;
	}
	
	private Set<Matrix<Value>> getMonoid(FSA aut, boolean accepting){
		aut.completeTransitions();
		String[] alphabet = aut.getAlphabet();
		
		State[] states = aut.getStates();

		Matrix<Value>[] steps = getOneStepMatrices(aut, alphabet, states, accepting);

		Set<Matrix<Value>> monoid = new HashSet<Matrix<Value>>(Arrays.asList(steps));
		
		boolean finished = false;
		while(!finished){
			finished = true;
			// Iterates over a snapshot array because adding to the HashSet while iterating it
			// directly would throw ConcurrentModificationException.
			for(Matrix<Value> m : monoid.toArray(new Matrix[0])){
				for(Matrix<Value> step : steps){
					Matrix<Value> next = m.multiply(step);
					// A pass ends the loop only if every product was already present, which must
					// happen because there are finitely many size-by-size matrices over three
					// values; for one accepting state with a self-loop the step is [∞] and
					// [∞]·[∞]=[∞], so the first pass adds nothing.
					finished = finished && !( monoid.add(next) );
				}
			}
		}
		
		return monoid;
	}

	/**
	 * Steps into accepting states become INFINITY here, whereas getTransformationMonoid passes
	 * false so only ZERO and ONE appear.
	 */
	public Set<Matrix<Value>> getTransitionMonoid(FSA aut){
		return getMonoid(aut, true);
	}
	public Set<Matrix<Value>> getTransformationMonoid(FSA aut){
		return getMonoid(aut, false);
	}

}
