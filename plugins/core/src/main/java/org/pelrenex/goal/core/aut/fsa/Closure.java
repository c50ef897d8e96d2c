/*
 * Computes the closure of an FSA, dispatching on its acceptance type. For NFWs it builds a
 * star-like copy: a fresh initial state joined by empty-label transitions. For NBWs it makes every
 * state accepting. Other automata raise IllegalArgumentException. The input is never modified,
 * because both paths work on a clone.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.awt.Point;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

public class Closure {

	private static FSA nfwClosure(FSA aut){
		aut = aut.clone();
		
		AlphabetType alphabetType = aut.getAlphabetType();
		ClassicAcc acc = (ClassicAcc) aut.getAcc();
		
		// Returning early here also guarantees that both averaging loops below run at least once,
		// so neither divides by a zero num.
		if(aut.getInitialStates().isEmpty() || acc.size() == 0){
			return aut;
		}
		
		State new_init = aut.createState();
		State new_final = aut.createState();
		
		// The empty-label edge from the new final state back to new_init allows the accepted
		// pieces to repeat.
		aut.createTransition(new_final, new_init, alphabetType.getEmptyLabel());
		
		double min_x = Double.MAX_VALUE;
		double sum_y = 0;
		int num = 0;
		for(State state : aut.getInitialStates()){
			Point p = state.getPosition();
			min_x = Math.min(min_x, p.getX());
			sum_y += p.getY();
			++ num;
			
			aut.createTransition(new_init, state, alphabetType.getEmptyLabel());
			aut.removeInitialState(state);
		}
		
		// New_init is placed four state radii left of the leftmost old initial state, at their
		// mean y. For example, initials at (100,50) and (200,150) with radius r give (100-4r,
		// 100).
		new_init.setPosition(min_x - Preference.getStateRadius() * 4, sum_y / num);
		
		double max_x = Double.MIN_VALUE;
		sum_y = 0;
		num = 0;
		// Iterating an array copy lets acc.remove run inside the loop without changing the
		// collection being traversed.
		for(State state : acc.get().toArray(new State[0])){
			Point p = state.getPosition();
			max_x = Math.max(max_x, p.getX());
			sum_y += p.getY();
			++ num;
			
			aut.createTransition(state, new_final, alphabetType.getEmptyLabel());
			acc.remove(state);
		}
		
		new_final.setPosition(max_x + Preference.getStateRadius() * 4, sum_y / num);
		
		// New_init becomes the only initial and accepting state, so the empty word is accepted,
		// and every other accepted word passes through new_final back to new_init.
		aut.addInitialState(new_init);
		acc.add(new_init);
		
		return aut;
	}
	
	private static FSA nbwClosure(FSA aut){
		FSA ret = aut.clone();
		BuchiAcc acc = (BuchiAcc) ret.getAcc();
		for(State s : ret.getStates()){
			acc.add(s);
		}
		return ret;
	}
	
	public static FSA closure(FSA aut){
		if(OmegaUtil.isNFW(aut)){
			return nfwClosure(aut);
		}
		if(OmegaUtil.isNBW(aut)){
			return nbwClosure(aut);
		}
		throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class, BuchiAcc.class));
	}
	
}
