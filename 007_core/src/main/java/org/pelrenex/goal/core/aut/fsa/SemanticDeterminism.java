/*
 * Decides semantic determinism by first bringing the input to a deterministic Muller automaton,
 * then testing how its elementary cycles combine. A DBW returns at once. A DMW is used as is, and
 * the other deterministic kinds tested are converted directly. Anything else goes through NBW
 * conversion, simulation reduction, Safra determinization to a DRW and NRW2NMW conversion, with a
 * stage message before each step.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ElementaryCycleFinder;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.safra.SafraConverter;
import org.pelrenex.goal.core.util.Sets;

public class SemanticDeterminism extends AbstractAlgorithm {

	public SemanticDeterminism(){
	}

	/**
	 * @param aut the automaton being tested
	 */
	public boolean isSemanticallyDeterministic(FSA aut){
		FSA dmw = null;
		// No conversion or cycle test is needed for this case.
		if( OmegaUtil.isDBW( aut ) ){
			return true;
		}else if( OmegaUtil.isDMW( aut ) ){
			dmw = aut;
		}else{
			if( OmegaUtil.isDGBW( aut ) || 
				OmegaUtil.isDCW( aut ) ||
				OmegaUtil.isDRW( aut ) ||
				OmegaUtil.isDSW( aut ) ||
				OmegaUtil.isDPW( aut ) ){
				dmw = (FSA)AutomatonType.DMW.convert( aut );
			}else{
				appendStageMessage("Converting the input automaton to an equivalent NBW.\n");
				aut = (FSA)AutomatonType.NBW.convert(aut);
				appendStageMessage("Simplifying the NBW.\n");
				new SimulationOptimizer().optimize(aut);
				appendStageMessage("Determinizing the NBW to an equivalent DRW.\n");
				FSA drw = SafraConverter.NBW2DRW( aut );
				appendStageMessage("Converting the DRW to an equivalent DMW.\n");
				dmw = new NRW2NMW().convert(drw);
			}
		}
		appendStageMessage("Testing if the DMW is semantically deterministic.\n");
		return isDMWDeterminableToDBW( dmw );
	}

	/**
	 * Checks a DMW is determinizable to a DBW. For every accepting elementary
	 * cycle and every other elementary cycle sharing a state with it, the union
	 * of both cycles must also be accepting.
	 * @param muller the deterministic Muller automaton
	 * @return true iff the Muller automaton is semantically deterministic
	 */
	public boolean isDMWDeterminableToDBW(FSA muller){
		// The cycle test assumes a deterministic NMW, so anything else is rejected before cycles
		// are enumerated.
		if( !OmegaUtil.isNMW( muller ) || !OmegaUtil.isDeterministic( muller ) ){
			throw new IllegalArgumentException("A deterministic Muller automaton is required for this operation." );
		}
		
		MullerAcc acc = (MullerAcc)muller.getAcc();
		List<StateList> cycles_list = new ElementaryCycleFinder().getElementaryCycles( muller );
		List<StateSet> cycles = new ArrayList<StateSet>();
		List<StateSet> acc_cycles = new ArrayList<StateSet>();
		// A cycle is accepting exactly when its state set is itself one of the Muller acceptance
		// sets.
		for(StateList cycle_list : cycles_list ){
			StateSet cycle = cycle_list.asSet();
			if( acc.get().contains( cycle ) ){
				acc_cycles.add( cycle );
			}else{
				cycles.add( cycle );
			}
		}
		/*
		 * Note that acc_cycles <: cycles
		 */
		cycles.addAll( 0, acc_cycles );
		for(int i=0; i<acc_cycles.size(); i++){
			StateSet cycle_i = cycles.get( i );
			for(int j=i+1; j<cycles.size(); j++){
				StateSet cycle_j = cycles.get( j );
				if( !Collections.disjoint( cycle_i, cycle_j ) ){
					StateSet union = Sets.union( cycle_i, cycle_j );
					if( !acc.get().contains( union ) ){
						return false;
					}
				}
			}
		}

		return true;
	}

}
