/*
 * Computes direct and reverse simulation relations from the states of one automaton to the states
 * of a second, using the same refine-until-stable scheme as the single-automaton version. It seeds
 * pairs (u, w), with u from aut1 and w from aut2, that pass a symbol check and, when fair is set,
 * a fair-simulation check. It then deletes pairs whose moves aut2 cannot match. The 1-suffixed
 * helpers give neighbours of aut1 states and the 2-suffixed helpers give neighbours of aut2
 * states. Only aut1's label position picks the variant, and no equivalence classes are derived;
 * the results stay in dsr and rsr.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Sets;

public class SchematicSimulation2 extends AbstractSimulation2{

	public SchematicSimulation2(FSA aut1, FSA aut2) {
		super(aut1, aut2);
	}

	public SchematicSimulation2(FSA aut1, FSA aut2, boolean fair) {
		super(aut1, aut2, fair);
	}
	
	private void computeLOTDirectSimulationRelation(){
	    // Row index i runs over aut1 states and column j over aut2 states, so symsim and fairsim
	    // are us.length by ws.length.
	    State us[] = aut1.getStates();
	    State ws[] = aut2.getStates();

	    boolean symsim[][] = getDirectTransitionSymbolSimulation(aut1, us, aut2, ws);
	    boolean fairsim[][] = getFairSimulation(aut1, us, aut2, ws);
	    
	    for(int i = 0; i < us.length; i++) {
	    	for(int j = 0; j < ws.length; j++) {
	    		if(symsim[i][j] && (!fair || fairsim[i][j])) {
	    			dsr.addRelation(us[i], ws[j]);
	    		}
	    	}
	    }
	    
	    boolean update;
	    do {
	      update = false;
	      for(State su : us) {
	    	  // Walks a copy of the related aut2 states because the pair may be removed from dsr
	    	  // inside the loop.
	    	  for(State sw : dsr.getRelated(su).toArray(new State[0])) {
	    		  for(String s : alphabet) {
	    			  boolean simulated = true;
	    			  Set<State> from = getSuccessors1(su, s);
	    			  Set<State> to = getSuccessors2(sw, s);
	    			  // Each s-successor sv in aut1 needs an s-successor of sw in aut2 that dsr
	    			  // still relates to sv. One unmatched sv fails that symbol, and one failing
	    			  // symbol drops the pair.
	    			  for(State sv : from) {
	    				  if(Sets.intersect(to, dsr.getRelated(sv), new StateSet()).isEmpty()) {
	    					  simulated = false;
	    					  break;
	    				  }
	    			  }
	    			  if(!simulated) {
	    				  dsr.removeRelation(su, sw);
	    				  update = true;
	    				  break;
	    			  }
	    		  }
	    	  }
	      }
	    } while(update);
	}
	
	private void computeLOSDirectSimulationRelation(){
	    State us[] = aut1.getStates();
	    State ws[] = aut2.getStates();

	    boolean symsim[][] = getStateSymbolSimulation(aut1, us, aut2, ws);
	    boolean fairsim[][] = getFairSimulation(aut1, us, aut2, ws);
	    
	    for(int i = 0; i < us.length; i++) {
	    	Collection<State> step1 = getSuccessors1(us[i]);
	    	boolean step1_empty = step1.isEmpty();
	    	
	    	for(int j = 0; j < ws.length; j++) {
	    		if(symsim[i][j] && (!fair || fairsim[i][j])) {
	    			Collection<State> step2 = getSuccessors2(ws[j]);
	    			
	    			// An aut1 state that has successors may be related only to an aut2 state that
	    			// also has successors.
	    			if(step1_empty || !step2.isEmpty()){
	    				dsr.addRelation(us[i], ws[j]);
	    			}
	    		}
	    	}
	    }
	    
	    boolean update;
	    do {
	      update = false;
	      for(State su : us) {
	    	  for(State sw : dsr.getRelated(su).toArray(new State[0])) {
	    		  // Labels sit on states here, so successors are taken over all symbols.
	    		  for(State sv : getSuccessors1(su)) {
	    			  Set<State> to = getSuccessors2(sw);
	    			  if(Sets.intersect(to, dsr.getRelated(sv), new StateSet()).isEmpty()) {
	    				  dsr.removeRelation(su, sw);	
	    				  update = true;
	    				  break;    				  
	    			  }
	    		  }
	    	  }
	      }
	    } while(update);
	}
	
	  // reverse
	private void computeLOTReverseSimulationRelation(){
	    State us[] = aut1.getStates();
	    State ws[] = aut2.getStates();

	    boolean symsim[][] = getReverseTransitionSymbolSimulation(aut1, us, aut2, ws);
	    boolean fairsim[][] = getFairSimulation(aut1, us, aut2, ws);
	    
	    for(int i = 0; i < us.length; i++) {
	    	for(int j = 0; j < ws.length; j++) {
	    		if(symsim[i][j] && (!fair || fairsim[i][j])) {
	    			// An initial state of aut1 may be related only to an initial state of aut2.
	    			if(!aut1.containsInitialState(us[i]) || aut2.containsInitialState(ws[j])) {
	    				rsr.addRelation(us[i], ws[j]);
	    			}
	    		}
	    	}
	    }
	    
	    boolean update;
	    do {
	      update = false;
	      for(State su : us) {
	    	  for(State sw : rsr.getRelated(su).toArray(new State[0])) {
	    		  // Mirrors the direct check over predecessors: each s-predecessor of su must be
	    		  // related to some s-predecessor of sw.
	    		  for(String s : alphabet) {
	    			  boolean simulated = true;
	    			  Set<State> from = getPredecessors1(su, s);
	    			  Set<State> to = getPredecessors2(sw, s);
	    			  for(State sv : from) {
	    				  if(Sets.intersect(to, rsr.getRelated(sv), new StateSet()).isEmpty()) {
	    					  simulated = false;
	    					  break;    				  
	    				  }
	    			  }
	    			  if(!simulated) {
	    				  rsr.removeRelation(su, sw);
	    				  update = true;
	    				  break;
	    			  }
	    		  }
	    	  }
	      }
	    } while(update);
	}
	
	private void computeLOSReverseSimulationRelation(){
	    State us[] = aut1.getStates();
	    State ws[] = aut2.getStates();
	    
	    boolean symsim[][] = getStateSymbolSimulation(aut1, us, aut2, ws);
	    boolean fairsim[][] = getFairSimulation(aut1, us, aut2, ws);
	    
	    for(int i = 0; i < us.length; i++) {
	    	Collection<State> step1 = getPredecessors1(us[i]);
	    	boolean step1_empty = step1.isEmpty();
	    	
	    	for(int j = 0; j < ws.length; j++) {
	    		if(symsim[i][j] && (!fair || fairsim[i][j])) {
	    			Collection<State> step2 = getPredecessors2(ws[j]);
	    			// A pair is seeded only if both the predecessor-emptiness rule and the
	    			// initial-state rule hold.
	    			if(step1_empty || !step2.isEmpty()){
	    				if(!aut1.containsInitialState(us[i]) || aut2.containsInitialState(ws[j])) {
	    					rsr.addRelation(us[i], ws[j]);
	    				}
	    			}
	    		}
	    	}
	    }
	    
	    boolean update;
	    do {
	      update = false;
	      for(State su : us) {
	    	  for(State sw : rsr.getRelated(su).toArray(new State[0])) {
	    		  for(State sv : getPredecessors1(su)) {
	    			  Set<State> to = getPredecessors2(sw);
	    			  if(Sets.intersect(to, rsr.getRelated(sv), new StateSet()).isEmpty()) {
	    				  rsr.removeRelation(su, sw);
	    				  update = true;
	    				  break;    				  
	    			  }
	    		  }
	    	  }
	      }
	    } while(update);
	}

	@Override
	public void computeDirectSimulationRelation() {
		// Only aut1's label position is read, so both automata are handled as if labelled the same
		// way.
		if(aut1.getLabelPosition() == Position.OnTransition){
			computeLOTDirectSimulationRelation();
		}else{
			computeLOSDirectSimulationRelation();
		}
	}

	@Override
	public void computeReverseSimulationRelation() {
		if(aut1.getLabelPosition() == Position.OnTransition){
			computeLOTReverseSimulationRelation();
		}else{
			computeLOSReverseSimulationRelation();
		}
	}

}
