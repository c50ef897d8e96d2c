/*
 * Complement construction that delegates to SliceKWConstruction, or to SliceVWConstruction when
 * the preliminary-version option is set. The delegate is registered as a sub-algorithm, and its
 * intermediate result is exposed until complement runs. complement then caches the delegate's
 * result behind the done flag. It fires a reference-changed event only when that result is a
 * different object from the one exposed before.
 */
package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;

public class SliceConstruction extends ComplementConstruction<FSA, FSA>{

	private FSA ret = null;
	
	private ComplementConstruction<FSA, FSA> cons = null;
	private boolean done = false;
		
	public SliceConstruction(FSA aut) {
		this(aut, new SliceOptions());
	}

	public SliceConstruction(FSA aut, SliceOptions options) {
		super(aut, options);
		
		if(!options.isPreliminaryVersion()){
			cons = new SliceKWConstruction(getInput(), options);
		} else {// SliceVW-construction
			cons = new SliceVWConstruction(getInput(), options);
		}
		this.addSubAlgorithm(cons);
		
		ret = (FSA)cons.getIntermediateResult();//We are sure that the intermediate result is FSA
	}

	
	@Override
	public FSA complement() {
		if(done){
			return ret;
		}
		FSA complement = this.cons.complement();
		if(ret != complement){
			ret = complement;
			this.fireReferenceChangedEvent();
		}
		done = true;
		return ret;
	}

	@Override
	public Editable getIntermediateResult() {
		return ret;
	}
}
