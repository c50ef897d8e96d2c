package org.pelrenex.goal.core.aut;

import java.util.Map;

/**
 * Parity acceptance condition; the i-th state set holds the states of parity i.
 */
public class ParityAcc extends AbstractNGBWLikeAcc<ParityAcc> {

	private static final long serialVersionUID = -4807004490865733110L;
	
	/**
	 * Returns -1 when the state belongs to no parity set.
	 */
	public int getParity(State s){
		for(int i = 0; i < size(); i++){
			StateSet set = getAt(i);
			if(set.contains(s)){
				return i;
			}
		}
		return -1;
	}
	
	public void setParity(State s, int p){
		// Removing the state from every set first keeps exactly one parity per state.
		for(StateSet set : get()){
			set.remove(s);
		}
		// Pads with empty sets until index p exists. For example, size 2 and p=4 adds sets 2, 3
		// and 4.
		while(size() <= p){
			add(new StateSet());
		}
		getAt(p).add(s);
	}

	@Override
	public String getASCIIName() {
		return "Parity";
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		if(c instanceof State){
			// Prints "-1" for a state with no parity.
			return String.valueOf(getParity((State)c));
		}
		return "";
	}

	@Override
	public ParityAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		return (ParityAcc) super.clone(smap, tmap);
	}

	@Override
	public ParityAcc clone() {
		return clone(null, null);
	}

	@Override
	public ParityAcc newInstance() {
		return new ParityAcc();
	}

    @Override
    public boolean isInfinite() {
        return true;
    }

	/*
	 * The acceptance condition of parity automata is that the minimal 
	 * parity of the infinitely occurring states is even.
	 */
	public boolean isAccepting(StateSet infinite) {
		// An empty set leaves min at Integer.MAX_VALUE, which is odd, so it rejects. An unparitied
		// state gives -1, and -1 % 2 is -1, so it also rejects.
		int min = Integer.MAX_VALUE;
		for(State s : infinite){
			min = Math.min(min, getParity(s));
		}
		if(min % 2 == 0){
			return true;
		}
		return false;
	}

	@Override
	public boolean isAccepting(StateRun run) {
		// Only the set of suffix states matters; their order and repetition are ignored.
		return isAccepting(new StateSet(run.getSuffix()));
	}
	
	
	/*
	 * Drops an empty inner parity set and merges the following set into the
	 * preceding one, so the remaining parities keep their even/odd meaning.
	 */
	public void compress(){
		// The first and last sets are never removed inside this loop.
		for(int i = 1; i < size() - 1; i++){
			if(this.getAt(i).isEmpty()){
				this.removeAt(i);
				// Example: [A,{},B,C] becomes [A∪B,C]. B moves from parity 2 to 0 and C from 3 to
				// 1, so each keeps its evenness.
				this.getAt(i - 1).addAll(this.removeAt(i));
				// Rechecks the same index, since a new set has shifted into it.
				i--;
			}
		}
		int max = size() - 1;
		// Only a single trailing empty set is dropped, and only when more than one set remains.
		if(max > 0 && this.getAt(max).isEmpty()){
			this.removeAt(max);
		}
	}
	
	/**
	 * Does nothing when no automaton is attached.
	 */
	public void propagate(){
		Automaton aut = this.getAutomaton();
		if(aut == null){
			return;
		}
		// Repeats until a fixpoint is reached. Parities only decrease, and a change needs a lower
		// value of at least 0, so the loop terminates.
		while(true){
			boolean changed = false;
			for(State s : aut.getStates()){
				int parity = this.getParity(s);
				// Starting at 0 lowers a state with no successors, or only unparitied ones, to
				// parity 0. A state at -1 is never changed.
				int max = 0;
				for(State t : aut.getSuccessors(s)){
					max = Math.max(max, this.getParity(t));
				}
				if(max < parity){
					this.setParity(s, max);
					parity = max;
					changed = true;
				}
				
				max = 0;
				for(State t : aut.getPredecessors(s)){
					max = Math.max(max, this.getParity(t));
				}
				if(max < parity){
					this.setParity(s, max);
					changed = true;
				}
			}
			if(!changed){
				break;
			}
		}
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < size(); i++){
			sb.append(i + ": " + getAt(i).toString() + "\n");
		}
		return sb.toString();
	}

}
