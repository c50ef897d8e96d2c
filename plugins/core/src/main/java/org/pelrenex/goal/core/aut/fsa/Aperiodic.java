/*
 * Decides whether a finite-state automaton, or its language, is aperiodic. isAperiodic picks the
 * test by option. The automaton test checks that the powers of every transformation-monoid element
 * settle on a fixed point. The language test minimizes a finite-word automaton and checks its
 * monoid. For a Büchi automaton, it instead enumerates transition-monoid matrices u through z and
 * compares acceptance of words built from u v^m w and x y^m z against versions with one more v or
 * y. Acceptance is read from INFINITY entries of Value matrices, and progress is reported through
 * stage messages.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.fsa.TransitionMonoid.Value;
import org.pelrenex.goal.core.aut.fsa.TransitionMonoid.ValueSemiring;
import org.pelrenex.goal.core.util.Matrix;

public class Aperiodic extends AbstractAlgorithm {

	// Assigned in the static block (not compile-time constants), so reading a key initializes the
	// class and registers its default.
	public static final String O_TEST_AUTOMATON;
	public static final String O_AUTOMATON_APERIODIC_FIRST;
	public static final String O_SKIP_REJECTED;
	
	static{
		O_TEST_AUTOMATON = "AperiodicTestAutomaton";
		O_AUTOMATON_APERIODIC_FIRST = "AperiodicAutomatonAperiodicFirst";
		O_SKIP_REJECTED = "AperiodicSkipRejected";
		Preference.setDefault(O_TEST_AUTOMATON, false);
		Preference.setDefault(O_AUTOMATON_APERIODIC_FIRST, true);
		Preference.setDefault(O_SKIP_REJECTED, true);
	}
	
	private static final boolean ORIGINAL = false;
	
	public Aperiodic(){
		super();
	}
	
	public Aperiodic(Properties options){
		super(options);
	}
	
	/**
	 * Reads (prefix, suffix) as the word prefix·suffix^ω. From each initial state it collects the
	 * columns reached through prefix, prefix·suffix, prefix·suffix², and so on, then tests whether
	 * some power of suffix has INFINITY on the diagonal at one of those columns.
	 */
	private boolean isAccepted(FSA aut, 
			Matrix<Value> prefix, Matrix<Value> suffix){
		//If any INFINITY label exists on the diagonal of F with one of 
		//the reachable vertex from initial vertex labeled by u, then
		//it is an accepted word. 
		
		StateList states = new StateList(aut.getStates());
		for(State init : aut.getInitialStates()){
			int stateIndex = states.indexOf(init);
			
			Matrix<Value> m = prefix;
			//Filters out the vertex with which no finite path of label u starts (label zero)
			//and the vertex with which only finite paths of label u end (label positive number).
			Set<Integer> reachable = new HashSet<Integer>();
			Set<Integer> unreachable = new HashSet<Integer>();
			for(int c = 0; c < m.getColumns(); c++){
				unreachable.add(c);
			}
			Set<Matrix<Value>> visited = new HashSet<Matrix<Value>>();
			// The loop stops at the first repeated product, since any later products would only
			// revisit earlier ones.
			while(visited.add(m)){
				// Iterates over a copy because matched columns are removed from unreachable inside
				// the loop.
				for(int c : unreachable.toArray(new Integer[0])){
					if(m.getValue(stateIndex, c) != Value.ZERO){
						reachable.add(c);
						unreachable.remove(c);
					}
				}
				m = m.multiply(suffix);
			}
			
			for(int r : reachable){
				visited.clear();
				m = suffix;
				while(visited.add(m)){
					if(m.getValue(r, r) == Value.INFINITY){
						return true;
					}
					m = m.multiply(suffix);
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks one sextuple: s0 = u v^m w and e0 = x y^m z, with s1 and e1 having one more v or y.
	 * Acceptance of s0·e0^ω must equal that of s1·e0^ω and of s0·e1^ω, and any mismatch returns
	 * false.
	 */
	private boolean isAperiodic(FSA aut, long m,
			Matrix<Value> u, Matrix<Value> v, Matrix<Value> w,
			Matrix<Value> x, Matrix<Value> y, Matrix<Value> z){
		Matrix<Value> uv = u.multiply(v.pow(m));
		Matrix<Value> xy = x.multiply(y.pow(m));
		
		Matrix<Value> s0 = uv.multiply(w);
		Matrix<Value> e0 = xy.multiply(z);
		Matrix<Value> s1 = uv.multiply(v).multiply(w);
		Matrix<Value> e1 = xy.multiply(y).multiply(z);
		
		boolean b0 = isAccepted(aut, s0, e0);
		if(b0 == isAccepted(aut, s1, e0) &&
		   b0 == isAccepted(aut, s0, e1)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Performs the same three-way comparison on products already built by the caller, so the
	 * skipping search can reuse them across iterations.
	 */
	private boolean isAperiodic(FSA aut,
			Matrix<Value> s0, Matrix<Value> s1, 
			Matrix<Value> e0, Matrix<Value> e1){
		
		boolean b0 = isAccepted(aut, s0, e0);
		if(b0 == isAccepted(aut, s1, e0) &&
		   b0 == isAccepted(aut, s0, e1)){
			return true;
		}
		return false;
	}
	
	/**
	 * Optionally runs the automaton test first and returns true if it passes. It then tries all
	 * msize^6 choices of u through z, adding 4 to count per choice, so max = 4·msize^6; for
	 * example, 10 monoid elements give 4,000,000.
	 */
	private boolean isOmegaRegularLanguageAperiodicNaive(FSA aut){
		appendStageMessage("Calculating the transition monoid.\n");
		Set<Matrix<Value>> monoid = new TransitionMonoid().getTransitionMonoid(aut);
		
		if(getOptions().getPropertyAsBoolean(O_AUTOMATON_APERIODIC_FIRST)){
			if(this.isMonoidAperiodic(monoid)){
				this.appendStageMessage("The automaton is aperiodic.\n");
				return true;
			}else{
				this.appendStageMessage("The automaton is not aperiodic.\n");
			}
		}
		
		appendStageMessage("Determining if the language is aperiodic.\n");
		
		// m is 3 raised to the square of the state count; for example, 3 states give 3^9 = 19683.
		// From 7 states on, Math.pow exceeds the long range, and the cast yields Long.MAX_VALUE.
		long m = (long)(Math.pow(3, aut.getStateSize() * aut.getStateSize()));
		
		int msize = monoid.size();
		long max = (long)(Math.pow(msize, 6.0)*4);
		appendStageMessage("Maximum number of iterations: "+max+".\n");
		long count = 0;
		for(Matrix<Value> u : monoid){
			for(Matrix<Value> v : monoid){
				for(Matrix<Value> w : monoid){
					for(Matrix<Value> x : monoid){
						for(Matrix<Value> y : monoid){
							for(Matrix<Value> z : monoid){
								if(!isAperiodic(aut, m, u,v,w,x,y,z)){
									return false;
								}
								count += 4;
							}
						}
					}
					appendStageMessage(
							"Progress of determining aperiodic language: ("+count+"/"+max+").\n");
				}
			}
		}
		return true;
	}
	
	/**
	 * Runs the same search as the naive version but skips whole subtrees when both partial
	 * products are empty. Each skipped subtree's iterations are still added to count, so the
	 * progress figures stay in step with max.
	 */
	private boolean isOmegaRegularLanguageAperiodicSkipRejected(FSA aut){
		appendStageMessage("Calculating the transition monoid.\n");
		
		Set<Matrix<Value>> monoid = new TransitionMonoid().getTransitionMonoid(aut);
		
		if(getOptions().getPropertyAsBoolean(O_AUTOMATON_APERIODIC_FIRST)){
			if(this.isMonoidAperiodic(monoid)){
				this.appendStageMessage("The automaton is aperiodic.\n");
				return true;
			}else{
				this.appendStageMessage("The automaton is not aperiodic.\n");
			}
		}
		
		int ssize = aut.getStateSize();
		
		// The all-ZERO n×n matrix is removed, so it is never chosen for any of u through z.
		Matrix<Value> empty = new Matrix<Value>(new ValueSemiring(),
				ssize, ssize, Value.ZERO);
		monoid.remove(empty);
		
		appendStageMessage("Determining if the language is aperiodic.\n");
		
		long m = (long)(Math.pow(3, ssize * ssize));
		
		int msize = monoid.size();
		long max = (long)(Math.pow(msize, 6.0)*4);
		appendStageMessage("Maximum number of iterations: "+max+".\n");
		long count = 0;
		
		for(Matrix<Value> u : monoid){
			for(Matrix<Value> v : monoid){
				Matrix<Value> uv0 = u.multiply(v.pow(m));
				Matrix<Value> uv1 = uv0.multiply(v);
				// When both u v^m and u v^(m+1) are empty, the remaining w, x, y, z choices,
				// 4·msize^4 iterations, are counted as done and skipped.
				if(uv0.isEmpty() && uv1.isEmpty()){
					count += 4*(long)(Math.pow(msize, 4));
					appendStageMessage(
							"Progress of determining aperiodic language: ("+count+"/"+max+").\n");
					continue;
				}
				for(Matrix<Value> w : monoid){
					Matrix<Value> s0 = uv0.multiply(w);
					Matrix<Value> s1 = uv1.multiply(w);
					if(s0.isEmpty() && s1.isEmpty()){
						count += 4*(long)(Math.pow(msize, 3));
						appendStageMessage(
								"Progress of determining aperiodic language: ("+count+"/"+max+").\n");
						continue;
					}
					for(Matrix<Value> x : monoid){
						for(Matrix<Value> y : monoid){
							Matrix<Value> xy0 = x.multiply(y.pow(m));
							Matrix<Value> xy1 = xy0.multiply(y);
							if(xy0.isEmpty() && xy1.isEmpty()){
								count += msize * 4;
								appendStageMessage(
										"Progress of determining aperiodic language: ("+count+"/"+max+").\n");
								continue;
							}
							for(Matrix<Value> z : monoid){
								Matrix<Value> e0 = xy0.multiply(z);
								Matrix<Value> e1 = xy1.multiply(z);
								if(!isAperiodic(aut, s0, s1, e0, e1)){
									return false;
								}
								count += 4;
							}
						}
					}
					appendStageMessage(
							"Progress of determining aperiodic language: ("+count+"/"+max+").\n");
				}
			}
		}
		return true;
	}
	
	private boolean isOmegaRegularLanguageAperiodic(FSA aut){
		if(getOptions().getPropertyAsBoolean(O_SKIP_REJECTED)){
			return isOmegaRegularLanguageAperiodicSkipRejected(aut);
		}else{
			return isOmegaRegularLanguageAperiodicNaive(aut);
		}
	}
	
	/**
	 * Minimizing first makes the verdict depend on the language rather than on the given
	 * automaton's shape.
	 */
	public boolean isRegularLanguageAperiodic(FSA aut){
		appendStageMessage("Constructing the minimal deterministic automaton\n.");
		aut = Minimization.minimize(aut);
		
		appendStageMessage("Calculating the transition monoid.\n");
		Set<Matrix<Value>> monoid = new TransitionMonoid().getTransformationMonoid(aut);
		
		return isMonoidAperiodic(monoid);
	}
	
	/**
	 * Classic finite-word automata use the minimal-automaton test and Büchi automata the matrix
	 * search; any other acceptance type throws IllegalArgumentException.
	 */
	public boolean isLanguageAperiodic(FSA aut){
		if(OmegaUtil.isNFW(aut)){
			return this.isRegularLanguageAperiodic(aut);
		}else if(OmegaUtil.isNBW(aut)){
			return this.isOmegaRegularLanguageAperiodic(aut);
		}else{
			throw new IllegalArgumentException(
					Message.onlyForFSA(ClassicAcc.class, BuchiAcc.class));
		}
	}
	
	/**
	 * An element m passes when its powers m, m², and so on reach some m^k equal to m^(k+1). A
	 * repeat before that means the powers cycle, and false is returned. Example: for a swap, m² is
	 * the identity and m³ = m is already in visited, so the answer is false. An empty monoid
	 * yields true.
	 */
	public boolean isMonoidAperiodic(Set<Matrix<Value>> monoid){
		appendStageMessage("Determining if the transition monoid is aperiodic.\n");
		
		int size = monoid.size();
		int i = 0;
		for(Matrix<Value> m : monoid){
			appendStageMessage(
					"Progress of determining aperiodic monoid: ("+(++i)+"/"+size+")\n");
			Collection<Matrix<Value>> visited = new ArrayList<Matrix<Value>>();
			Matrix<Value> curr = m;
			Matrix<Value> next;
			while(true){
				visited.add(curr);
				next = curr.multiply(m);
				if(next.equals(curr)){
					break;
				}else if(visited.contains(next)){
					return false;
				}else{
					curr = next;
				}
			}
		}
		return true;
	}
	
	/**
	 * Rejects anything that is neither NFW nor NBW, then tests the monoid of the automaton as
	 * given, without minimizing.
	 */
	public boolean isAutomatonAperiodic(FSA aut){
		if(!OmegaUtil.isNFW(aut) && !OmegaUtil.isNBW(aut)){
			throw new IllegalArgumentException(
					Message.onlyForFSA(ClassicAcc.class, BuchiAcc.class));
		}
		
		appendStageMessage("Calculating the transition monoid.\n");
		Set<Matrix<Value>> monoid = new TransitionMonoid().getTransformationMonoid(aut);
		
		return isMonoidAperiodic(monoid);
	}
	
	/**
	 * O_TEST_AUTOMATON, off by default, selects the automaton test instead of the language test.
	 */
	public boolean isAperiodic(FSA aut){
		if(getOptions().getPropertyAsBoolean(O_TEST_AUTOMATON)){
			return this.isAutomatonAperiodic(aut);
		}else{
			return this.isLanguageAperiodic(aut);
		}
	}
}
