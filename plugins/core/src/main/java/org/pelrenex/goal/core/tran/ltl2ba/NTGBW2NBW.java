/*
 * Turns a transition-based generalized Büchi automaton into a state-based Büchi automaton by
 * pairing each source state with a counter of how many acceptance sets have been passed, taken in
 * their iteration order. ntgbw2nbw creates the pairs for the initial states with counter 0.
 * addTrans then explores the reachable pairs depth first, using maxAcc to move the counter, and a
 * pair whose counter equals the number of sets is made accepting. The result is shrunk by
 * mergeEqualStateBA and then given one initial state by singleInit, while the instance fields hold
 * the pair map, the visited keys and the acceptance condition across the recursion.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class NTGBW2NBW {

	/**
	 * Maps a key made of a display name, a dash and a counter to the Büchi state built for that
	 * pair, so each key gets one state.
	 */
	private Hashtable<String,State> string2state = new Hashtable<String,State>();
	private HashSet<Transition> transS = new HashSet<Transition>();
	/**
	 * Keys of pairs whose outgoing transitions were already expanded; this is what ends the
	 * recursion in addTrans on cycles.
	 */
	private HashSet<String> markedS = new HashSet<String>();
	/**
	 * Acceptance condition of the automaton being built; addTrans adds the pairs at the top
	 * counter to it.
	 */
	private BuchiAcc bacc;
	
	/**
	 * return the equivalent nondeterministic buchi automata of a nature transition generalized
	 * buchi automata.
	 * @param tgba, nature transition generalized buchi automata
	 * @return equivalent nondeterministic buchi automata of a nature transition generalized 
	 * buchi automata
	 * @throws IllegalArgumentException if tgba is not tgba
	 */
	public FSA ntgbw2nbw (FSA tgba)throws IllegalArgumentException{
		// Other acceptance kinds are rejected because maxAcc casts the condition to the
		// transition-based generalized type.
		if (!(tgba.getAcc() instanceof TGeneralizedBuchiAcc)) {
			throw new IllegalArgumentException(Message.onlyForFSA(TGeneralizedBuchiAcc.class));
		}
		FSA nb = new FSA(tgba.getAlphabetType(),tgba.getLabelPosition());
		nb.expandAlphabet(tgba.getAtomicPropositions());
		this.bacc = new BuchiAcc();
		nb.setAcc(bacc);
		
		// transform for each initial state
		tgba.completeTransitions();
		Iterator<State> itri = tgba.getInitialStates().iterator();
		while (itri.hasNext()){
			State initi = itri.next();
			// The key is the display name plus "-0", so a state shown as q1 gives q1-0; the pair
			// may already exist if an earlier initial state reached it.
			if (!string2state.containsKey(initi.getDisplayName() + '-'+0)){
				State st = nb.createState();
				st.setLabel(initi.getDisplayName() + '-'+0);
				string2state.put(initi.getDisplayName() + '-'+0, st);
			}
			nb.addInitialState(string2state.get(initi.getDisplayName() + '-'+0));
			addTrans(initi,0,tgba,nb);
		}
		// Merging runs before singleInit, so a fresh initial state copies the transitions of the
		// already merged states.
		nb = mergeEqualStateBA(nb);
		nb = singleInit(nb);
		return nb;
	}

	
	/**
	 * add the transitions from a certain state of ntgba to reachable states 
	 */
	private void addTrans(State from, int index, FSA tgba, FSA nb) {
		// Each pair is expanded at most once, and it is marked before recursing so a cycle back to
		// it stops here.
		if (!markedS.contains(from.getDisplayName() + "-" + index )){
			markedS.add(from.getDisplayName() + "-" + index );
			if (!string2state.containsKey(from.getDisplayName() + "-" + index )){
				State st = nb.createState();
				st.setLabel(from.getDisplayName() + "-"+"index");
				string2state.put(from.getDisplayName() + "-" + index , st);
				// A counter equal to the number of acceptance sets means every set was passed, so
				// that pair is accepting.
				if (index == tgba.getAcc().size()){
					bacc.add(st);
				}
			}
			Transition[] trans = tgba.getTransitionsFromState(from);
			for (int i = 0; i < trans.length; i++){
				// maxAcc returns the new counter, or -1 when the transition is not in the next set
				// needed; in that case the else branch keeps the current counter.
				int next = maxAcc(index, trans[i], tgba);
				if (next != -1){
					State to = trans[i].getToState();
					String alp = trans[i].getLabel();
					if (!string2state.containsKey(to.getDisplayName() + '-'+next)){
						State st = nb.createState();
						st.setLabel(to.getDisplayName() + '-'+next);
						string2state.put(to.getDisplayName() + '-'+next, st);
						if (next == tgba.getAcc().size()){
							bacc.add(st);
						}
					}
					// The transition keeps its original label, and the target pair is then
					// expanded recursively, so recursion depth grows with path length.
					nb.createTransition(string2state.get(from.getDisplayName() + "-" + index ), string2state.get(to.getDisplayName() + '-'+next), alp);
					addTrans(to,next,tgba,nb);
				}
				else{
					State to = trans[i].getToState();
					String alp = trans[i].getLabel();
					if (!string2state.containsKey(to.getDisplayName() + '-'+index)){
						State st = nb.createState();
						st.setLabel(to.getDisplayName() + '-'+index);
						string2state.put(to.getDisplayName() + '-'+index, st);
						if (index == tgba.getAcc().size()){
							bacc.add(st);
						}
					}
					nb.createTransition(string2state.get(from.getDisplayName() + "-" + index ), string2state.get(to.getDisplayName() + '-'+index), alp);
					addTrans(to,index,tgba,nb);
				}
			}
			// Transitions held in transS that leave this state are handled exactly like the
			// automaton's own transitions above.
			if (!transS.isEmpty()){
				Set<Transition> temp = getTransFromState(from);
				Transition[] transF = temp.toArray(new Transition[0]);
				for (int i = 0; i < transF.length; i++){
					int next = maxAcc(index, transF[i], tgba);
					if (next != -1){
						State to = transF[i].getToState();
						String alp = transF[i].getLabel();
						if (!string2state.containsKey(to.getDisplayName() + '-'+next)){
							State st = nb.createState();
							st.setLabel(to.getDisplayName() + '-'+next);
							string2state.put(to.getDisplayName() + '-'+next, st);
							if (next == tgba.getAcc().size()){
								bacc.add(st);
							}
						}
						nb.createTransition(string2state.get(from.getDisplayName() + "-" + index ), string2state.get(to.getDisplayName() + '-'+next), alp);
						addTrans(to,next,tgba,nb);
					}
					else{
						State to = transF[i].getToState();
						String alp = transF[i].getLabel();
						if (!string2state.containsKey(to.getDisplayName() + '-'+index)){
							State st = nb.createState();
							st.setLabel(to.getDisplayName() + '-'+index);
							string2state.put(to.getDisplayName() + '-'+index, st);
							if (index == tgba.getAcc().size()){
								bacc.add(st);
							}
						}
						nb.createTransition(string2state.get(from.getDisplayName() + "-" + index ), string2state.get(to.getDisplayName() + '-'+index), alp);
						addTrans(to,index,tgba,nb);
					}
				}
			}
		}
	}


	/**
	 * return the transitions in transS that start from the given state.
	 */
	private Set<Transition> getTransFromState(State from) {
		HashSet<Transition> temp = new HashSet<Transition> ();
		Iterator<Transition> itr = transS.iterator();
		while (itr.hasNext()){
			Transition t = itr.next();
			if (t.getFromState().equals(from)){
				temp.add(t);
			}
		}
		return temp;
	}


	/**
	 * calculate the max k s.t. t \in F_k if index <\tgba.getAcc().size()
	 */
	private int maxAcc(int index, Transition t, FSA tgba) {
		int acc = -1;
		//suppose the accepting set is F_1,F_2,...,F_n
		
		Iterator<TransitionSet> itr = ((TGeneralizedBuchiAcc)tgba.getAcc()).get().iterator();
		int size = tgba.getAcc().size();
		int temp = index;
		// Below the top, counting resumes at set number index: the iterator skips the first index
		// sets, then counts consecutive sets that contain t. With 3 sets and index 1, if t is in
		// the second and third sets, acc becomes 2 then 3 and 3 is returned; if t is not in the
		// second set, the loop breaks at once and -1 is returned.
		if (index != size){
			for (int i = 0; i < index ; i++){
				itr.next();
			}
			while (itr.hasNext()){
				temp = temp + 1;
				TransitionSet tran = itr.next();
				if (!tran.contains(t)){
					break;
				}
				acc = temp;
			}
			return acc;
		}else{
			// At the top, counting restarts from the first set and never yields -1: a transition
			// in none of the sets gives 0, and one in only the first set gives 1.
			temp = 0;
			acc = 0;
			while (itr.hasNext()){
				temp = temp + 1;
				TransitionSet tran = itr.next();
				if (!tran.contains(t)){
					break;
				}
				acc = temp;
			}
			return acc;
		}
	}

	/**
	 * merge the states of nb which are equivalent to other states
	 */
	private static FSA mergeEqualStateBA (FSA nb){
		// Repeats full passes until a pass merges nothing.
		boolean isFix = false;
		while (!isFix){
			isFix = true;
			// sts is a snapshot, and merged states are nulled in it so later comparisons skip
			// them.
			State[] sts = nb.getStates();
			for (int i = 0; i < sts.length; i ++){
				if (sts[i] != null){
					for (int j = 0; j < sts.length; j ++){
						if (sts[j] != null && i != j){
							if (isEqualStateBA(sts[i],sts[j],nb)){
								isFix = false;
								// Incoming transitions of the duplicate are redirected to the kept
								// state before the duplicate is removed.
								Transition[] tempt = nb.getTransitionsToState(sts[j]);
								for (int k = 0; k < tempt.length; k++){
									nb.createTransition(tempt[k].getFromState(),sts[i] , tempt[k].getLabel());
									nb.removeTransition(tempt[k]);
								}
								// If the removed state was the initial state, the kept state
								// becomes initial.
								if (nb.getInitialState().equals(sts[j])){
									nb.addInitialState(sts[i]);
								}
								nb.removeState(sts[j]);
								sts[j] = null;
							}
						}
					}
				}
			}
		}
		return nb;
	}

	/**
	 * check that whether two states of ba are equivalent to each other
	 */
	private static boolean isEqualStateBA(State first, State second, FSA fsa) {
		// The two states differ when exactly one of them is accepting.
		if ((fsa.getAcc().contains(first)&&!(fsa.getAcc().contains(second)))||
				(!(fsa.getAcc().contains(first))&&(fsa.getAcc().contains(second)))){
			return false;
		}else{
			Hashtable<String,Transition> mark = new Hashtable<String,Transition>();
			Transition[] fromTrans = fsa.getTransitionsFromState(first);
			for (int i = 0; i < fromTrans.length; i++){
				// Outgoing transitions are keyed by their label concatenated with the target's
				// display name, and duplicate keys collapse into one entry.
				mark.put(fromTrans[i].getLabel()+fromTrans[i].getToState().getDisplayName(), fromTrans[i]);
			}
			// A state is never reported equal to itself.
			if (first.equals(second)){
				return false;
			}else{
				Hashtable<String,Transition> temp = new Hashtable<String,Transition>();
				temp.putAll(mark);
				Transition[] otherTrans = fsa.getTransitionsFromState(second);
				for (int j = 0; j < otherTrans.length; j++){
					// Every transition of second must consume a remaining key of first, and no key
					// may be left over, so the two key sets must coincide.
					if (!temp.containsKey(otherTrans[j].getLabel()+otherTrans[j].getToState().getDisplayName())){
						return false;
					}else{
						temp.remove(otherTrans[j].getLabel()+otherTrans[j].getToState().getDisplayName());
					}
				}
				if (temp.isEmpty() == true){
					return true;
				}else{
					return false;
				}
			}
		}
	}
	
	/**
	 * change to the automata with only one initial state
	 */
	public static FSA singleInit(FSA nb){
		// With exactly one initial state, that state is added again as initial and the automaton
		// is returned.
		if (nb.getInitialStates().size() == 1){
			nb.addInitialState(nb.getInitialStates().iterator().next());
			return nb;
		}else{
			Object[] ini = nb.getInitialStates().toArray(new Object[0]);
			// With several initial states, a fresh state gets a copy of each one's outgoing
			// transitions, with the same label and target, and the old states stop being initial;
			// both branches below target the transition's own destination.
			State init = nb.createState();
			for (int k = 0; k < ini.length; k++){
				State st = (State)ini[k]; 
				Transition[] trans = nb.getTransitionsFromState(st);
				for (int i = 0; i < trans.length; i++){
					if(trans[i].getToState().equals(st)){
						nb.createTransition(init, st, trans[i].getLabel());
					}else{
						nb.createTransition(init, trans[i].getToState(), trans[i].getLabel());
					}
				}
				nb.removeInitialState(st);
			}
			nb.addInitialState(init);
			return nb;
		}
	}
}
