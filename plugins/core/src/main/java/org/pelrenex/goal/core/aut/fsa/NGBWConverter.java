/*
 * Turns a generalized Büchi word automaton into a Büchi one using one of two product
 * constructions. It reaches the NMW, NRW, NSW and NPW forms by first making that Büchi automaton
 * and then handing it to NBWConverter. NGBW2NBWConverter pairs each input state with a level, the
 * index of the acceptance set awaited next, and walks breadth first. NGBW2NBWConverter2 pairs each
 * input state with the set of acceptance indices not yet visited, and walks depth first. Both
 * build only product states reachable from the initial states, and both find existing ones through
 * a map keyed by input state and tracked value.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * Convert a NGBW to different types. 
 * 
 */
public class NGBWConverter {
	
	/**
	 * Obligation construction: each product state carries the acceptance indices still owed in the
	 * current round; a state whose set is empty is accepting, and its successors start a fresh
	 * round with every index owed.
	 */
	static class NGBW2NBWConverter2 {
		
		/**
		 * Product state pairing an input state with its obligation set.
		 */
		class OState extends FSAState implements Comparable<OState> {

			private static final long serialVersionUID = 6907853569376610496L;
			private final State state;
			private final TreeSet<Integer> set;
			
			public OState(int id, State s, TreeSet<Integer> set) {
				super(id);
				this.state = s;
				this.set = set;
			}
			
			public TreeSet<Integer> getObligation() {
				return set;
			}
			
			public State getState() {
				return state;
			}
			
			@Override
			public String getDescription() {
				return "(" + state.getDisplayName() + ", " + set.toString()
						+ ")";
			}
			
			@Override
			public String toString() {
				return getDisplayName() + ": " + getDescription();
			}
			
			@Override
			public int hashCode() {
				return toString().hashCode();
			}
			
			/**
			 * Orders by input state ID, then by obligation size, then element by element, so (q3,
			 * {1}) sorts before (q3, {0, 2}), and (q3, {0, 2}) before (q3, {1, 2}).
			 */
			@Override
			public int compareTo(OState s) {
				
				int id1 = state.getID();
				int id2 = s.state.getID();
				
				if (id1 == id2) {
					int size1 = this.set.size();
					int size2 = s.set.size();
					if (size1 == size2) {
						Integer[] arr1 = this.set.toArray(new Integer[0]);
						Integer[] arr2 = s.set.toArray(new Integer[0]);
						int e1, e2;
						for (int i = 0; i < arr1.length; i++) {
							e1 = arr1[i];
							e2 = arr2[i];
							if (e1 < e2) {
								return -1;
							} else if (e1 > e2) {
								return 1;
							}
						}
						return 0;
					} else if (size1 < size2) {
						return -1;
					} else if (size1 > size2) {
						return 1;
					}
				} else {
					if (id1 < id2) {
						return -1;
					} else if (id1 > id2) {
						return 1;
					}
				}
				
				return 0;
			}
		}

		private FSA nbw = null;
		private final FSA ngbw;
		private final GeneralizedBuchiAcc ngbw_acc;
		private final BuchiAcc nbw_acc = new BuchiAcc();
		/**
		 * All acceptance indices 0..n-1 for n acceptance sets, the obligation a fresh round starts
		 * from; with no sets it stays empty, which makes every product state accepting.
		 */
		private TreeSet<Integer> set = new TreeSet<Integer>();
		
		/**
		 * Next ID for a product state, incremented on each creation.
		 */
		private int gsid = 0;
		/**
		 * Finds an existing product state by input state ID and obligation, so each pair is
		 * created once.
		 */
		private BinaryMap<Integer, TreeSet<Integer>, OState> map = new BinaryMap<Integer, TreeSet<Integer>, OState>();
		
		protected NGBW2NBWConverter2(FSA ngbw) {
			this.ngbw = ngbw;
			this.ngbw_acc = (GeneralizedBuchiAcc)ngbw.getAcc();
			for (int i = 0; i < ngbw_acc.size(); i++) {
				set.add(i);
			}
		}
		
		private OState createState(OState pred, State s) {
			TreeSet<Integer> o = new TreeSet<Integer>();
			
			// A round restarts after an initial state or after a state that cleared every
			// obligation. Example with three sets: entering a state in set 1 from scratch gives
			// {0, 2}; a successor in sets 0 and 2 leaves {}, which is accepting, and its
			// successors begin again from {0, 1, 2}.
			if (pred == null || pred.getObligation().isEmpty()) {
				o.addAll(set);
			} else {
				o.addAll(pred.getObligation());
			}
			
			// Visiting s discharges every index whose acceptance set contains it.
			for (int i : ngbw_acc.indicesOf(s)) {
				o.remove(i);
			}
			
			OState state = map.get(s.getID(), o);
			
			if (state == null) {
				state = new OState(gsid++, s, o);
				state.setLabel(s.getLabel());
				// An empty obligation marks a finished round, so only such states go into the
				// Büchi acceptance set.
				if (o.isEmpty()) {
					nbw_acc.add(state);
				}
				nbw.addState(state);
				map.put(s.getID(), o, state);
			}
			
			return state;
		}
		
		public FSA convert() {
			// A second call returns the automaton already built instead of building it again.
			if (nbw != null) {
				return nbw;
			}
			nbw = new FSA(ngbw.getAlphabetType(), ngbw.getLabelPosition());
			nbw.expandAlphabet(ngbw.getAtomicPropositions());
			
			nbw.setAcc(nbw_acc);
			
			//Create a stack.
			Set<OState> processed = new HashSet<OState>();
			// Depth-first worklist; processed keeps each product state from being pushed twice.
			Stack<OState> stack = new Stack<OState>();
			OState oinit;
			for (State init : ngbw.getInitialStates()) {
				oinit = createState(null, init);
				nbw.addInitialState(oinit);
				stack.push(oinit);
				processed.add(oinit);
			}
			
			// Each popped state expands along every input transition of its input state, keeping
			// the label; the containsTransition check avoids duplicate edges when two input
			// transitions lead to the same product state with the same label.
			while (!stack.isEmpty()) {
				OState pred = stack.pop();
				for (Transition tran : ngbw.getTransitionsFromState(pred.getState())) {
					OState succ = createState(pred, tran.getToState());
					if (!nbw.containsTransition(pred, succ, tran.getLabel())) {
						nbw.createTransition(pred, succ, tran.getLabel());
					}
					if (!processed.contains(succ)) {
						stack.push(succ);
						processed.add(succ);
					}
				}
			}
			
			nbw.setCompleteTransitions(true);
			nbw.setDescription(ngbw.getDescription());
			nbw.setName(ngbw.getName());
			
			return nbw;
		}
		
	}
	
	/**
	 * Level construction: each product state is a copy of an input state at a level naming the
	 * acceptance set awaited; passing through a state of that set moves its successors to the next
	 * level, wrapping to 0.
	 */
	static class NGBW2NBWConverter {

		/**
		 * One map per acceptance set, from input state ID to its copy at that level.
		 */
		private HashMap<Integer, State>[] record;

		/**
		 * Copy ID to the level of that copy.
		 */
		private HashMap<Integer, Integer> lmap = new HashMap<Integer, Integer>();
		/**
		 * Copy ID to the input state it copies.
		 */
		private HashMap<Integer, State> rmap = new HashMap<Integer, State>();

		protected NGBW2NBWConverter() { }

		private State createNBWState(FSA ngbw, FSA nbw, State s, int level) {
			State t = nbw.createState();
			// With labels on states the input label is kept; otherwise the copy is labelled with
			// the state prefix, the input ID and the level.
			if (ngbw.getLabelPosition() == Position.OnState) {
				t.setLabel(s.getLabel());
			} else {
				t.setLabel(Preference.getStatePrefix() + s.getID() + ", " + level);
			}
			record[level].put(s.getID(), t);
			lmap.put(t.getID(), level);
			rmap.put(t.getID(), s);
			return t;
		}

		@SuppressWarnings("unchecked")
		public FSA convert(FSA ngbw) {
			// The maps are cleared and record is rebuilt below, so each call starts with no
			// copies.
			lmap.clear();
			rmap.clear();

			GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) ngbw.getAcc();
			record = new HashMap[acc.size()];
			for (int i = 0; i < record.length; i++) {
				record[i] = new HashMap<Integer, State>();
			}

			// With no acceptance sets there is nothing to wait for, so the result is a clone with
			// every state accepting.
			if (acc.size() == 0) {
				FSA nbw = ngbw.clone();
				BuchiAcc ba = new BuchiAcc();
				for (State s : nbw.getStates()) {
					ba.add(s);
				}
				nbw.setAcc(ba);
				return nbw;
			}

			FSA nbw = new FSA(ngbw.getAlphabetType(), ngbw.getLabelPosition());
			nbw.expandAlphabet(ngbw.getAtomicPropositions());

			State nbw_s, ngbw_s;
			ArrayList<State> queue = new ArrayList<State>();

			for (State s : ngbw.getInitialStates()) {
				State t = createNBWState(ngbw, nbw, s, 0);
				queue.add(t);
				nbw.addInitialState(t);
			}

			// Breadth-first worklist: the head is removed each time, and copies are queued only
			// when first made.
			for (; !queue.isEmpty();) {
				nbw_s = queue.remove(0);
				ngbw_s = rmap.get(nbw_s.getID());
				int level = 
					lmap.get(nbw_s.getID());

				// The level advances before successors are looked up. With two sets, a level-0
				// copy of a state in set 0 leads to level-1 copies, and a level-1 copy of a state
				// in set 1 leads back to level 0.
				if (acc.containsAt(ngbw_s, level)) {
					level = (level + 1) % acc.size();
				}

				for (Transition tran : ngbw.getTransitionsFromState(ngbw_s)) {
					State ngbw_t = tran.getToState();
					String label = tran.getLabel();
					State nbw_t = record[level].get(ngbw_t.getID());

					if (nbw_t == null) {
						nbw_t = createNBWState(ngbw, nbw, ngbw_t, level);
						record[level].put(ngbw_t.getID(), nbw_t);
						queue.add(nbw_t);
					}

					if (!nbw.containsTransition(nbw_s, nbw_t, label)) {
						nbw.createTransition(nbw_s, nbw_t, label);
					}
				}
			}

			BuchiAcc nbwacc = new BuchiAcc();

			// Accepting copies are those at level 0 whose input state is in set 0; a run visiting
			// them infinitely often must step through every other level infinitely often to
			// return.
			for (State s : nbw.getStates()) {
				if (lmap.get(s.getID()) == 0 && acc.containsAt(rmap.get(s.getID()), 0)) {
					nbwacc.add(s);
				}
			}

			nbw.setAcc(nbwacc);
			nbw.setName(ngbw.getName());

			return nbw;
		}

	}

	/**
	 * Convert a NGBW to a NBW, tracking the index of the acceptance set
	 * being waited for.
	 * 
	 * @param aut
	 *            the input NGBW.
	 * @return an equivalent NBW.
	 */
	public static FSA toNBW(FSA aut) {
		// Accepts automata passing isNGBW or isLOSNGBW; anything else gets an
		// IllegalArgumentException.
		if(!(OmegaUtil.isNGBW(aut) || 
				OmegaUtil.isLOSNGBW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(GeneralizedBuchiAcc.class));
		}
		return new NGBW2NBWConverter().convert(aut);
	}
	
	/**
	 * Convert a NGBW to a NBW, tracking the set of acceptance sets not yet
	 * visited.
	 * 
	 * @param aut the input NGBW.
	 * @return an equivalent NBW.
	 */
	public static FSA toNBW2(FSA aut) {
		if(!(OmegaUtil.isNGBW(aut) || 
				OmegaUtil.isLOSNGBW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(GeneralizedBuchiAcc.class));
		}
		return new NGBW2NBWConverter2(aut).convert();
	}

	/**
	 * Convert a NGBW to a NMW.
	 * 
	 * @param aut
	 *            the input NGBW.
	 * @return an equivalent NMW.
	 */
	public static FSA toNMW(FSA aut) {
		// Unlike toNBW, only input passing isNGBW is accepted here; the conversion goes through
		// the level-based NBW and then NBWConverter.
		if(!(OmegaUtil.isNGBW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(GeneralizedBuchiAcc.class));
		}
		
		return NBWConverter.toNMW(toNBW(aut));
	}

	/**
	 * Convert a NGBW to a NRW.
	 * 
	 * @param aut
	 *            the input NGBW.
	 * @return an equivalent NRW.
	 */
	public static FSA toNRW(FSA aut) {
		// Same route as toNMW, ending in NBWConverter.toNRW.
		if(!(OmegaUtil.isNGBW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(GeneralizedBuchiAcc.class));
		}
		
		return NBWConverter.toNRW(toNBW(aut));
	}

	/**
	 * Convert a NGBW to a NSW.
	 * 
	 * @param aut
	 *            the input NGBW.
	 * @return an equivalent NSW.
	 */
	public static FSA toNSW(FSA aut) {
		// Same route as toNMW, ending in NBWConverter.toNSW.
		if(!(OmegaUtil.isNGBW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(GeneralizedBuchiAcc.class));
		}
		
		return NBWConverter.toNSW(toNBW(aut));
	}

	/**
	 * Convert a NGBW to a NPW.
	 * 
	 * @param aut
	 *            the input NGBW.
	 * @return an equivalent NPW.
	 */
	public static FSA toNPW(FSA aut) {
		// Same route as toNMW, ending in NBWConverter.toNPW.
		if(!(OmegaUtil.isNGBW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(GeneralizedBuchiAcc.class));
		}
		
		return NBWConverter.toNPW(toNBW(aut));
	}

}
