/*
 * Converts nondeterministic parity word automata (NPW) into Büchi, generalized Büchi, Muller,
 * Rabin and other forms, and complements deterministic parity automata by shifting parity indices.
 * The Büchi construction in NPW2NBWConverter builds layers: layer 0 copies the NPW, and each even
 * parity p gets a layer holding copies of states of parity at least p, entered from layer 0 and
 * accepting where the source parity equals p. The constructor completes the NPW and can merge
 * states per even parity. toNBW then walks every NPW transition to build layer 0 and the entry
 * edges, and expands each entered layer in its own pooled task. These tasks share one state map
 * whose lock also guards edits to the result.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.piterman.PitermanOptions;
import org.pelrenex.goal.core.comp.piterman.PitermanState;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;

/**
 * Converter for NPW.
 * 
 */
public class NPWConverter {
	
	/**
	 * Switches for NPW2NBWConverter, all on by default: equivalence merging, transition and state
	 * pruning for Piterman states, and removal of unreachable and dead states after conversion.
	 */
	public static class Configuration {
		
		private boolean equiv_opt = true;
		private boolean reduce_transitions = true;
		private boolean reduce = true;
		
		public Configuration() {
			
		}
		
		public Configuration(PitermanOptions config) {
			this.equiv_opt = config.isEquivOpt();
			this.reduce_transitions = config.isReduceTransitions();
			this.reduce = config.isReduceStates();
		}
		
		public void setEquivOpt(boolean b) {
			this.equiv_opt = b;
		}
		
		public boolean isEquivOpt() {
			return equiv_opt;
		}
		
		public void setReduceTransitions(boolean b) {
			this.reduce_transitions = b;
		}
		
		public boolean isReduceTransitions() {
			return this.reduce_transitions;
		}
		
		public void setReduceStates(boolean b) {
			this.reduce = b;
		}
		
		public boolean isReduceStates() {
			return reduce;
		}
		
	}
	
	/**
	 * NPW to NBW converter.
	 * 
	 */
	public static class NPW2NBWConverter {
		
		/**
		 * A state of the resulting NBW, pairing a source NPW state with a target parity.
		 * 
		 */
		class BuchiState extends FSAState {
			
			private static final long serialVersionUID = -197113173544992797L;
			/**
			 * Layer this copy belongs to; while it is -1 the label and toString show only the
			 * source state's display name.
			 */
			private int parity = -1;
			private State state = null;
			
			/**
			 * Takes the next ID from the enclosing converter's gsid counter; getStateWithParity
			 * only constructs copies inside its lock on map, so IDs follow creation order.
			 */
			public BuchiState(State s) {
				super(gsid++);
				this.state = s;
			}
			
			public void setTargetParity(int parity) {
				this.parity = parity;
			}
			
			public int getTargetParity() {
				return parity;
			}
			
			public State getSourceState() {
				return state;
			}
			
			@Override
			public String getLabel() {
				String label = null;
				if (parity < 0) {
					label = state.getDisplayName();
				} else {
					label = state.getDisplayName() + ":" + parity;
				}
				return label;
			}
			
			@Override
			public String getDescription() {
				String desc = null;
				if (state instanceof PitermanState) {
					PitermanState s = (PitermanState) state;
					// For Piterman states the description shows the compact Safra tree and the
					// source state's parity index.
					desc = s.getCompactSafraTree().toString() + " : " + getSourceParity(state);
				} else {
					desc = super.getDescription();
				}
				return desc;
			}
			
			@Override
			public String toString() {
				String label = null;
				if (parity < 0) {
					label = state.getDisplayName();
				} else {
					label = state.getDisplayName() + ":" + parity;
				}
				return label;
			}
			
			@Override
			public int hashCode() {
				// Hashes the label text such as "q3:2", while equals compares the source state ID
				// and the layer.
				return this.toString().hashCode();
			}
			
			@Override
			public boolean equals(Object obj) {
				if (!(obj instanceof BuchiState)) {
					return false;
				}

				BuchiState s = (BuchiState) obj;
				if (s.getSourceState().getID() == this.getSourceState().getID() &&
						s.getTargetParity() == this.getTargetParity()) {
					return true;
				}
				return false;
			}
			
		}
		
		/**
		 * Records pairs found equivalent as sets: addRelation stores the union of the sets held
		 * for o1 and o2, plus both objects, under those two keys, and hasRelation consults only
		 * the set kept for o1.
		 */
		private static class Relation<T> {
			
			private Map<T, Set<T>> map = new HashMap<T, Set<T>>();
			
			public Relation() {
			}
			
			public void addRelation(T o1, T o2) {
				Set<T> set = new HashSet<T>();
				if (map.containsKey(o1)) {
					set.addAll(map.get(o1));
				}
				if (map.containsKey(o2)) {
					set.addAll(map.get(o2));
				}
				set.add(o1);
				set.add(o2);
				map.put(o1, set);
				map.put(o2, set);
			}
			
			public boolean hasRelation(T o1, T o2) {
				if (map.containsKey(o1) && map.get(o1).contains(o2)) {
					return true;
				}
				return false;
			}
			
		}
		
		/**
		 * For one even layer parity, works out which NPW states can share a single copy in that
		 * layer, returning the pairs found and a map from each state to its representative.
		 */
		private class EquivTask implements Callable<Pair<Relation<State>, Map<State, State>>> {
			
			private final State[] states;
			private final int parity;
			
			public EquivTask(State[] states, int parity) {
				this.states = states;
				this.parity = parity;
			}

			@Override
			public Pair<Relation<State>, Map<State, State>> call() {
				Relation<State> relation = new Relation<State>();
				Map<State, State> equiv_map = new HashMap<State, State>();

				// Compares every ordered pair of distinct states, so a layer costs up to n² equiv
				// calls; the relation keeps positive results, so once (a, b) is found equivalent,
				// visiting b does not recheck a.
				for (State state : states) {
					State equiv_state = state;
					for (State succ : states) {
						if (state == succ) {
							continue;
						}

						boolean eq = relation.hasRelation(state, succ);
						if (!eq) {
							eq = equiv(state, succ, parity);
							if (eq) {
								relation.addRelation(state, succ);
							}
						}
						// The representative is the lowest-ID equivalent state: if states 4 and 9
						// are equivalent both map to 4, and a state with no match maps to itself.
						if (eq && succ.getID() < equiv_state.getID()) {
							equiv_state = succ;
						}
					}
					equiv_map.put(state, equiv_state);
				}
				return new Pair<Relation<State>, Map<State, State>>(relation, equiv_map);
			}
			
		}
		
		/**
		 * Counter for BuchiState IDs, shared by all layers.
		 */
		private int gsid = 0;
		private final Configuration config;
		
		// The source NPW.
		private FSA npw;
		
		// The result NBW.
		private FSA nbw;
		
		// The map of states.
		private Map<String, BuchiState> map = new HashMap<String, BuchiState>();
		
		// The map for equivalent states.
		// The ith element maps parity (2*i) states.
		// For example, here the 0th element maps parity 0 states to equivalent parity 0 states. 
		private List<Map<State, State>> equiv_maps = new ArrayList<Map<State, State>>();
		
		// The alphabet.
		private String[] alphabet = null;
		
		// The relations.
		private List<Relation<State>> relations = new ArrayList<Relation<State>>();
		
		/**
		 * Completes the NPW's transitions in place, which is why the static toNBW passes a clone;
		 * equivalence is computed after completion because equiv compares successor sets for every
		 * letter.
		 */
		public NPW2NBWConverter(FSA npw, Configuration config) {
			this.npw = npw;
			this.config = config;

			// Make NPW complete.
			this.npw.completeTransitions();
			
			// Find equivalent states.
			if (config.isEquivOpt()) {
				computeEquivalence();
			}
		}
		
		/**
		 * Submits one EquivTask per even parity index, e.g. five parity sets give tasks for 0, 2
		 * and 4. Results are collected in submission order, so equiv_maps[i] serves layer 2i. A
		 * failed or interrupted task aborts the conversion with a RuntimeException.
		 */
		private void computeEquivalence() {
			this.alphabet = npw.getAlphabet();
			
			int num = Preference.getNumberOfProcessors();
			List<Future<Pair<Relation<State>, Map<State, State>>>> futures = new ArrayList<Future<Pair<Relation<State>, Map<State, State>>>>();
			ExecutorService executor = Executors.newFixedThreadPool(num);
			
			State[] states = npw.getStates();

			for (int parity = 0; parity < npw.getAcc().size(); parity += 2) {
				futures.add(executor.submit(new EquivTask(states, parity)));
			}
			executor.shutdown();
			try {
				for (Future<Pair<Relation<State>, Map<State, State>>> future : futures) {
					Pair<Relation<State>, Map<State, State>> pair = future.get();
					this.relations.add(pair.getLeft());
					this.equiv_maps.add(pair.getRight());
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			} catch (ExecutionException e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * States are interchangeable in a layer when, for every letter, their successor sets are
		 * equal and both sit exactly at the layer parity (both accepting) or both above it (both
		 * non-accepting). At layer 2, parities 3 and 5 qualify, 2 and 3 do not, and a state below
		 * 2 matches none.
		 */
		private boolean equiv(State s1, State s2, int parity) {
			for (String l : alphabet) {
				StateSet succs1 = npw.getSuccessors(s1, l);
				StateSet succs2 = npw.getSuccessors(s2, l);

				if (!(succs1.containsAll(succs2) && succs2.containsAll(succs1))) {
					return false;
				}
			}
			int p1 = getSourceParity(s1);
			int p2 = getSourceParity(s2);
			if ((p1 == parity && p2 == parity) || (p1 > parity && p2 > parity)) {
				return true;
			}
			return false;
		}
		
		/**
		 * Scans the parity sets from index 0 and returns the first one containing s, or logs a
		 * warning and returns -1 when no set holds it.
		 */
		private int getSourceParity(State s) {
			ParityAcc parity_acc = (ParityAcc) npw.getAcc();
			for (int i = 0; i < parity_acc.size(); i++) {
				StateSet set = parity_acc.getAt(i);
				if (set.contains(s)) {
					return i;
				}
			}
			Loggers.CORE.warning("Unknown parity for state " + s + ".");
			return -1;
		}
		
		/**
		 * Returns the copy of pstate in the given layer and creates it on first request. With
		 * equivalence on, pstate is first replaced by its representative from
		 * equiv_maps[parity/2], so equivalent states share one copy. The key joins ID and layer,
		 * e.g. ID 7 in layer 2 gives "7:2".
		 */
		private BuchiState getStateWithParity(State pstate, int parity) {
			if (config.isEquivOpt()) {
				Map<State, State> equiv_map = equiv_maps.get(parity / 2);
				pstate = equiv_map.get(pstate);
			}
			String key = pstate.getID() + ":" + parity;
			
			BuchiState bstate = null;
			
			// The lock on map also serializes nbw.addState and the acceptance update, since
			// several ExpandTasks create states at once.
			synchronized (map) {
				bstate = map.get(key);
				if (bstate == null) {
					bstate = new BuchiState(pstate);
					
					// Set the state's target parity.
					bstate.setTargetParity(parity);
					
					// Set the state's description.
					bstate.setDescription(bstate.toString());
					
					// Add this state into the resulting NBW.
					nbw.addState(bstate);
					
					// Add this map.
					map.put(key, bstate);
					
					// Add the state into the Buchi acceptance set if needed.
					BuchiAcc acc = (BuchiAcc) nbw.getAcc();
					// A copy is accepting only when its source parity equals its layer, e.g. a
					// parity-2 state in layer 2 but not in layer 0.
					if (!acc.contains(bstate) && getSourceParity(pstate) == parity) {
						acc.add(bstate);
					}
				}
			}

			return bstate;
		}
		
		/**
		 * Builds the same key as getStateWithParity but only tests whether it exists; ExpandTask
		 * calls it first to learn whether the copy it is about to get is new and must be queued.
		 */
		private boolean hasStateWithParity(State pstate, int parity) {
			if (config.isEquivOpt()) {
				Map<State, State> equiv_map = equiv_maps.get(parity / 2);
				pstate = equiv_map.get(pstate);
			}
			String key = pstate.getID() + ":" + parity;
			synchronized (map) {
				return map.containsKey(key);
			}
		}

		/**
		 * With transition reduction on and both ends Piterman states, this drops an edge into a
		 * layer-0 successor whose root label is empty. It also drops an edge inside a positive
		 * layer from a non-empty-root predecessor to an empty-root successor. Every other edge is
		 * kept.
		 */
		private boolean isTransitionRequired(State pred, int pred_parity, State succ, int succ_parity) {
			if (!config.isReduceTransitions()) {
				return true;
			}
			if (pred instanceof PitermanState && succ instanceof PitermanState) {
				PitermanState from = (PitermanState) pred;
				PitermanState to = (PitermanState) succ;
				if (to.getCompactSafraTree().getRoot().getLabel().isEmpty() && succ_parity == 0) {
					return false;
				}
				if (!from.getCompactSafraTree().getRoot().getLabel().isEmpty() && pred_parity > 0 &&
					to.getCompactSafraTree().getRoot().getLabel().isEmpty() && succ_parity > 0) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Uses the same reduce-transitions switch; a Piterman state with an empty root label is
		 * dropped only from layer 0.
		 */
		private boolean isStateRequired(State state, int parity) {
			if (!config.isReduceTransitions()) {
				return true;
			}
			if (state instanceof PitermanState) {
				PitermanState s = (PitermanState) state;
				return !s.getCompactSafraTree().getRoot().getLabel().isEmpty() || parity != 0;
			}
			return true;
		}
		
		/**
		 * Expands one layer depth-first from its stack; each layer has its own task and stack, and
		 * keys of different layers differ in their parity suffix.
		 */
		private class ExpandTask implements Runnable {
			
			private final CountDownLatch latch;
			private final Stack<BuchiState> stack;
			
			public ExpandTask(CountDownLatch latch, Stack<BuchiState> stack) {
				this.latch = latch;
				this.stack = stack;
			}

			@Override
			public void run() {
				try {
				while (!stack.isEmpty()) {
					BuchiState bpred = stack.pop();
					State ppred = bpred.getSourceState();
					int parity = bpred.getTargetParity();

					for (State psucc: npw.getSuccessors(ppred)) {
						// Successors of lower parity would leave the layer: in layer 2 a parity-1
						// successor is skipped, parity 3 stays as non-accepting and parity 2 as
						// accepting.
						if (getSourceParity(psucc) < parity) {
							continue;
						}

						if (!isTransitionRequired(ppred, parity, psucc, parity)) {
							continue;
						}

						// Only newly created copies are queued, so each copy in the layer is
						// expanded once.
						boolean add = !hasStateWithParity(psucc, parity);
						BuchiState bsucc = getStateWithParity(psucc, parity);
						if (add) {
							stack.push(bsucc);
						}

						// Create transitions from bpred to bsucc.
						synchronized (map) {
							// Copies every NPW edge between the two states, one per label, holding
							// the map lock because all tasks add to nbw.
							for (Transition ptran : npw.getTransitionsFromStateToState(ppred, psucc)) {
								nbw.createTransition(bpred, bsucc, ptran.getLabel());
							}
						}
					}
				}
				} finally {
					// Counted down when this layer's stack is empty or the task fails; toNBW waits for every layer.
					latch.countDown();
				}
			}
		}
		
		/**
		 * Returns the result NBW, building it on the first call.
		 * @return the NBW
		 */
		public FSA toNBW() {
			// Later calls return the cached result without rebuilding.
			if (nbw != null) {
				return nbw;
			}
			
			this.nbw = new FSA(npw.getAlphabetType(), npw.getLabelPosition());
			nbw.expandAlphabet(npw.getAtomicPropositions());
			
			// Create a Büchi acceptance.
			BuchiAcc buchi_acc = new BuchiAcc();
			nbw.setAcc(buchi_acc);
			
			// Create all initial state.
			for (State pstate : npw.getInitialStates()) {
				// Initial states enter in layer 0 whether or not isStateRequired would keep them.
				BuchiState bstate = getStateWithParity(pstate, 0);
				nbw.addInitialState(bstate);
			}

			// Forward expansion.
			
			// Pending stack map.
			// The key is an even parity.
			Map<Integer, Stack<BuchiState>> stack_map = new HashMap<Integer, Stack<BuchiState>>();

			// This one pass over all NPW transitions builds layer 0 and the entry edges into
			// higher layers; ExpandTask fills those layers afterwards.
			for (Transition ptran : npw.getTransitions()) {
				State ppred = ptran.getFromState();
				State psucc = ptran.getToState();
				String label = ptran.getLabel();
				
				if (isStateRequired(ppred, 0)) {
					if (isTransitionRequired(ppred, 0, psucc, 0)) {
						nbw.createTransition(getStateWithParity(ppred, 0), getStateWithParity(psucc, 0), label);
					}

					BuchiState bpred = getStateWithParity(ppred, 0);

					// An even-parity successor also gets an edge from layer 0 straight into its
					// own layer p, where it is accepting, and its copy seeds that layer's stack. A
					// parity-2 successor yields ppred:0 → psucc:2 and seeds stack 2; odd parities
					// and -1 seed nothing.
					int parity = getSourceParity(psucc);

					if (parity % 2 == 0 && isTransitionRequired(ppred, 0, psucc, parity)) {
						Stack<BuchiState> stack = stack_map.get(parity);
						if (stack == null) {
							stack = new Stack<BuchiState>();
							stack_map.put(parity, stack);
						}
						BuchiState bsucc = getStateWithParity(psucc, parity);

						// Several transitions may enter the same copy; the contains check keeps it
						// from being queued twice.
						if (!stack.contains(bsucc)) {
							stack.push(bsucc);
						}
						nbw.createTransition(bpred, bsucc, label);
					}
				}
			}
			
			int num = Preference.getNumberOfProcessors();
			// One latch count per seeded layer; with no layers the count is zero and await returns
			// at once.
			CountDownLatch latch = new CountDownLatch(stack_map.size());
			ExecutorService executor = Executors.newFixedThreadPool(num);
			
			for (Stack<BuchiState> stack : stack_map.values()) {
				executor.execute(new ExpandTask(latch, stack));
			}
			executor.shutdown();
			try {
				latch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			}
			
			// Runs after every ExpandTask has counted down, so pruning sees the finished
			// automaton.
			if (config.isReduceStates()) {
				StateReducer.removeUnreachable(nbw);
				StateReducer.removeDead(nbw);
			}
			
			return nbw;
		}
		
	}

	/**
	 * NPW to NBW converter.
	 * 
	 * @param aut
	 *            the NPW to be converted.
	 * @return the result NBW.
	 */
	public static FSA toNBW(FSA aut) {
		return toNBW(aut, new Configuration());
	}
	
	/**
	 * NPW to NBW converter.
	 * 
	 * @param aut    the NPW to be converted.
	 * @param config the configuration object.
	 * @return the result NBW.
	 */
	public static FSA toNBW(FSA aut, Configuration config) {
		if (!OmegaUtil.isNPW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}
		if (!OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			throw new IllegalArgumentException("The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}
		
		// Clones the input because the converter completes its transitions in place.
		return new NPW2NBWConverter(aut.clone(), config).toNBW();
	}

	/**
	 * NPW to NGBW converter.
	 * 
	 * @param aut
	 *            the NPW to be converted.
	 * @return the result NGBW.
	 */
	public static FSA toNGBW(FSA aut) {

		if (!OmegaUtil.isNPW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}
		if (!OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			throw new IllegalArgumentException("The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}
		return NBWConverter.toNGBW(toNBW(aut));
	}
	
	/**
	 * NPW to NMW converter.
	 * 
	 * @param aut
	 *            the NPW to be converted.
	 * @return the result NMW.
	 */
	public static FSA toNMW(FSA aut) {

		if (!OmegaUtil.isNPW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}
		if (!OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			throw new IllegalArgumentException("The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}
		// Goes through the Rabin form rather than the Büchi one.
		return NRWConverter.toNMW(toNRW(aut));
	}

	/**
	 * Converts an NPW to an NRW.
	 * 
	 * @param npw NPW
	 */
	public static FSA toNRW(FSA npw) {
		if (!OmegaUtil.isNPW(npw)) {
			throw new IllegalArgumentException("This function only supports NPW.");
		}

		FSA rabin = npw.clone();
		
		ParityAcc parity_acc = (ParityAcc) rabin.getAcc();
		
		if(!OmegaUtil.isValidParityAcc(parity_acc)) {
			throw new IllegalArgumentException("The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}
		
		RabinAcc newAcc = new RabinAcc();
		
		// Each odd index i creates a pair whose left set is G_{<=i};
		// each even index i adds G_i to the right set of pair i/2.
		for (int i = 0; i < parity_acc.size(); ++i) {
			
			// With four sets G0..G3: i=0 makes pair 0 with right G0 and an empty left; i=1 makes
			// pair 1 with left G0∪G1; i=2 adds G2 to pair 1's right; i=3 makes pair 2 with left
			// G0..G3 and an empty right, which is dropped below.
			if (i % 2 != 0){
				Pair<StateSet, StateSet> pr = new Pair<StateSet, StateSet>(new StateSet(), new StateSet());
				newAcc.add(pr);
				
				for (int j = 0; j <= i; ++j) {
					StateSet vr = parity_acc.getAt(j);
					pr.getLeft().addAll(vr);
				}
			}
			else {
				Pair<StateSet, StateSet> pr = null;
				if (i == 0) {
					pr = new Pair<StateSet, StateSet>(new StateSet(), new StateSet());
					newAcc.add(pr);
				}
				else {
					pr = newAcc.getAt(i / 2);
				}
				pr.getRight().addAll(parity_acc.getAt(i));
			}
		
		}
		rabin.setAcc(newAcc);
		
		//Remove useless pairs
		List<Pair<StateSet, StateSet>> ACCSet = newAcc.get();
		// Drops each pair whose right set is empty from that list; --i re-examines the index after
		// a removal shifts later pairs down.
		for (int i = 0; i < ACCSet.size(); ++i) {
			StateSet F = ACCSet.get(i).getRight();
			if (F.isEmpty()) {
				ACCSet.remove(i);
				--i;
			}
		}		
		return rabin;
	}
	
	public static FSA toNSW(FSA aut) {
		if (!OmegaUtil.isNPW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}
		if (!OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			throw new IllegalArgumentException("The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}
		
		return NBWConverter.toNSW(toNBW(aut));
	}
	
	public static FSA toComplementDPW(FSA aut) throws IllegalArgumentException {
		// Works on a clone, so the argument is unchanged; toComplementDPW2 changes its argument in
		// place.
		FSA result = aut.clone();
		toComplementDPW2(result);
		return result;
	}
	
	public static void toComplementDPW2(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isNPW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}
		
		if (!OmegaUtil.isDeterministic(aut)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		
		ParityAcc acc = (ParityAcc) aut.getAcc();
		
		if(!OmegaUtil.isValidParityAcc(acc)) {
			throw new IllegalArgumentException("The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}
		
		// Shifting all parities by one complements a deterministic parity automaton.
		if (acc.getAt(0).isEmpty()) {
			// Removing an empty set 0 moves every state down one index, e.g. G2 to G1; otherwise
			// inserting an empty set moves G2 to G3. Either way every even index becomes odd and
			// vice versa.
			acc.removeAt(0);
		} else {
			acc.addAt(new StateSet(), 0);
		}
	}

}
