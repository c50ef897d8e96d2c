/*
 * Computes the set of state-by-state matrices produced by an automaton's non-empty input words,
 * over three values: ZERO (no path), ONE (a path) and INFINITY (a path entering an acceptance-set
 * state). One matrix is built per symbol. The set is then closed under right multiplication by
 * those matrices until a full pass adds nothing. The transition variant records accepting targets
 * as INFINITY, while the transformation variant records only whether a path exists.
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

	public static enum Value{
		ZERO, ONE, INFINITY;
		
		@Override
		public String toString(){
			switch (this) {
			case INFINITY:
				return "\u221e";
			case ZERO:
				return "0";
			case ONE:
				return "1";
			default:
				return null;
			}
		}
	}
	
	/**
	 * plus picks the larger value in the order ZERO < ONE < INFINITY. multiply gives ZERO if
	 * either side is ZERO, otherwise INFINITY if either side is, otherwise ONE. For example,
	 * ONE·INFINITY = INFINITY and ONE+ZERO = ONE, so a product through an accepting step stays
	 * marked.
	 */
	public static class ValueSemiring implements Semiring<Value>{
		
		@Override
		public Class<? extends Value> getElementType() {
			return Value.class;
		}

		@Override
		public Value plus(Value v1, Value v2) {
			if( v1 == Value.INFINITY || v2 == Value.INFINITY ){
				return Value.INFINITY;
			}else if( v1 == Value.ONE || v2 == Value.ONE ){
				return Value.ONE;
			}else{
				return Value.ZERO;
			}
		}

		@Override
		public Value multiply(Value v1, Value v2) {
			if( v1 == Value.ZERO || v2 == Value.ZERO ){
				return Value.ZERO;
			}else if( v1 == Value.INFINITY || v2 == Value.INFINITY ){
				return Value.INFINITY;
			}else{
				return Value.ONE;
			}
		}

		@Override
		public Value getZero() {
			return Value.ZERO;
		}

		@Override
		public Value getOne() {
			return Value.ONE;
		}
		
	}
	
	private ValueSemiring ring = new ValueSemiring();
	
	@SuppressWarnings("unchecked")
	private Matrix<Value>[] getOneStepMatrices(FSA aut, String[] alphabet, State[] states, boolean accepting){
		Matrix<Value>[] matrices = new Matrix[ alphabet.length ];
		int size = states.length;
		Acc<?> acc = aut.getAcc();
		for(int i=0; i<alphabet.length; i++){
			String symbol = alphabet[i];
			Value[][] values = new Value[size][size];
			for(int r=0; r<size; r++){
				State s1 = states[r];
				for(int c=0; c<size; c++){
					State s2 = states[c];
					Value v = Value.ZERO;
					if( aut.getTransitionFromStateToState(s1, s2, symbol) != null ){
						if( acc.contains(s2) && accepting ){
							v = Value.INFINITY;
						}else{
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
	
	@SuppressWarnings("unchecked")
	private Set<Matrix<Value>> getMonoid(FSA aut, boolean accepting){
		// Transitions are completed before the alphabet and states are read, so the matrices
		// describe the completed automaton.
		aut.completeTransitions();
		String[] alphabet = aut.getAlphabet();
		State[] states = aut.getStates();
		Matrix<Value>[] steps = getOneStepMatrices(aut, alphabet, states, accepting);
		Set<Matrix<Value>> monoid = new HashSet<Matrix<Value>>( Arrays.asList(steps) );
		while( true ){
			boolean finished = true;
			// Iterates over an array copy because new products are added to the set during the
			// pass. The loop ends because n states allow at most 3^(n·n) distinct matrices.
			for(Matrix<Value> m : monoid.toArray( new Matrix[0] ) ){
				for(Matrix<Value> step : steps ){
					Matrix<Value> next = m.multiply( step );
					// finished turns false whenever add reports a new matrix, so another pass
					// multiplies that matrix too.
					finished = finished && !monoid.add( next );
				}
			}
			if( finished ){
				break;
			}
		}
		return monoid;
	}
	
	public Set<Matrix<Value>> getTransitionMonoid(FSA aut){
		return getMonoid(aut, true);
	}

	public Set<Matrix<Value>> getTransformationMonoid(FSA aut){
		return getMonoid(aut, false);
	}

}
