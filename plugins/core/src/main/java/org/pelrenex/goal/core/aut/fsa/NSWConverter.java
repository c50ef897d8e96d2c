/*
 * Converts Streett automata into Büchi, generalized Büchi, Muller, Rabin and parity automata, and
 * reads a deterministic one's pairs as Rabin pairs. There are two Büchi constructions.
 * NSW2NBWConverter1 copies the input, links each copy by λ-edges to (state, E bits, F bits)
 * triples, and later folds the λ-edges away. NSW2NBWConverter2 explores states paired with index
 * sets of pairs, starting from the initial states. The generalized Büchi, Rabin and parity results
 * are built from the first Büchi construction through NBWConverter. Each public entry point first
 * checks OmegaUtil.isNSW and throws IllegalArgumentException when that fails.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.Pair;

public class NSWConverter {

	/**
	 * Triple (i, j, k) is streett state i with bit vectors j and k. Bit p records that the run
	 * entered the left (E) or right (F) set of pair p. A triple is accepting when every set F bit
	 * also has its E bit set, or when both vectors are zero.
	 */
	static class NSW2NBWConverter1 {

		// Unprocessed states as {state index, E bits, F bits}
		private Stack<int[]> unprocessedStates = new Stack<int[]>();

		/**
		 * A triple's index points into this array, and nextState fills that index from
		 * State.getID(), so IDs are taken to match positions after reorder().
		 */
		private State[] streettState;

		/*
		 * ACCNum is 2^(number of acceptance pairs). The visited E and F sets
		 * of the pairs are encoded as bit vectors, one binary digit per pair.
		 */
		private int ACCNum;

		/*
		 * Returns the state of the result buchi for the streett state i with
		 * E bits j and F bits k, creating it if it does not exist yet.
		 */
		private State getState(Map<Integer, State> buchiState, FSA buchi,
			Hashtable<String, State> ht, int i, int j, int k) {
			// The key "name:j:k" names one triple; ht also holds the copied input states under
			// their bare names, which carry no such suffix.
			if (ht.get(streettState[i].getDisplayName() + ":" + j + ":" + k) != null) {
				return ht.get(streettState[i].getDisplayName() + ":" + j + ":" + k);
			}
			State s = buchi.createState();
			s.setLabel(streettState[i].getDisplayName() + ", E:"
				+ Integer.toBinaryString(j) + ", F:" + Integer.toBinaryString(k));
			ht.put(streettState[i].getDisplayName() + ":" + j + ":" + k, s);
			// With two pairs, (E 11, F 01) is covered and accepting and (E 01, F 10) is not; (0,
			// 0) is accepting only through the explicit check, since covered() returns false
			// there.
			if (covered(j, k) || (j == 0 && k == 0)) {
				((BuchiAcc) buchi.getAcc()).add(s);
			}
			int[] state = new int[3];
			state[0] = i;
			state[1] = j;
			state[2] = k;
			// The key ACCNum²·i + ACCNum·j + k is distinct per triple because j and k stay below
			// ACCNum; with ACCNum 4, (1, 2, 3) maps to 16 + 8 + 3 = 27.
			buchiState.put(new Integer(ACCNum * ACCNum * i + (ACCNum * j + k)), s);
			unprocessedStates.push(state);
			return s;
		}

		/*
		 * Checks whether every pair whose F bit is set also has its E bit set.
		 * Returns false if both are 0 or if F has more binary digits than E.
		 */
		private boolean covered(int E, int F) {
			if (F == 0 && E == 0)
				return false;
			boolean covered = true;
			String EString = Integer.toBinaryString(E);
			String FString = Integer.toBinaryString(F);
			if (FString.length() > EString.length())
				return false;
			// Digits are compared from the least significant end: E 101 with F 100 is covered,
			// while E 101 with F 010 is not, because bit 1 is set in F alone.
			for (int i = 0; i < FString.length(); i++) {
				if (FString.charAt(FString.length() - 1 - i) == '1'
					&& EString.charAt(EString.length() - 1 - i) == '0')
					covered = false;
			}
			return covered;
		}

		/*
		 * Given the target state and the current E bits i and F bits j,
		 * returns {target state id, new E bits, new F bits}, setting the bit
		 * of every pair whose E (or F) set contains the target state.
		 */
		private int[] nextState(List<Pair<StateSet, StateSet>> acc, State toState,
			int i, int j) {

			int[] next = new int[3];
			int nextState = toState.getID();
			for (int k = 0; k < acc.size(); k++) {
				StateSet E = acc.get(k).getLeft();
				StateSet F = acc.get(k).getRight();
				if (E.contains(toState)) {
					// Both branches set bit k only when it is clear, like i | (1 << k). With i = 1
					// and k = 2 the string "1" is too short, so i becomes 1 + 4 = 5; with i = 5
					// and k = 0 the digit is already 1, so i stays.
					if (Integer.toBinaryString(i).length() < k + 1) {
						i = (int) (i + Math.pow(2, k));
					} else if (Integer.toBinaryString(i).charAt(
						Integer.toBinaryString(i).length() - 1 - k) == '0') {
						i = (int) (i + Math.pow(2, k));
					}
				}
				if (F.contains(toState)) {
					if (Integer.toBinaryString(j).length() < k + 1) {
						j = (int) (j + Math.pow(2, k));
					} else if (Integer.toBinaryString(j).charAt(
						Integer.toBinaryString(j).length() - 1 - k) == '0') {
						j = (int) (j + Math.pow(2, k));
					}
				}
			}
			next[0] = nextState;
			next[1] = i;
			next[2] = j;
			return next;
		}

		/**
		 * Works on a completed clone, so the caller's automaton is untouched. It copies states and
		 * transitions, links each copy to its (i, 0, 0) triple by λ, expands triples from the
		 * stack, folds away the λ-edges, then prunes.
		 */
		public FSA convert(FSA streett) {
			streett = streett.clone();
			streett.completeTransitions();
			StreettAcc streett_acc = (StreettAcc) streett.getAcc();
			HashMap<Integer, State> buchiState = new HashMap<Integer, State>();
			Hashtable<String, State> ht = new Hashtable<String, State>();
			// Reordering before getStates fixes the index each state has in every triple.
			streett.reorder();
			streettState = streett.getStates();
			FSA buchi = new FSA(streett.getAlphabetType(), streett.getLabelPosition());
			buchi.expandAlphabet(streett.getAtomicPropositions());
			BuchiAcc buchi_acc = new BuchiAcc();
			buchi.setAcc(buchi_acc);

			// One binary digit stands for one pair
			ACCNum = (int) Math.pow(2, streett_acc.size()); // 2^streett_acc.size()

			// With no pairs the result is one accepting state looping on every symbol, or on TRUE
			// for propositional alphabets, so it accepts every word whatever the input's states
			// are.
			if (streett_acc.size() == 0) {
				State init = buchi.createState();
				buchi.addInitialState(init);
				buchi_acc.add(init);
				if (buchi.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
					for (String sym : streett.getAlphabet()) {
						buchi.createTransition(init, init, sym);
					}
				} else {
					buchi.createTransition(init, init, Proposition.TRUE.toString());
				}
				return buchi;
			}

			// Add all states in streett into the result buchi.
			for (int i = 0; i < streettState.length; i++) {
				State s = buchi.createState();
				s.setLabel(streettState[i].getDisplayName() + ", "
					+ streettState[i].getLabel());
				ht.put(streettState[i].getDisplayName(), s);
				if (streett.getInitialStates().contains(streettState[i])) {
					buchi.addInitialState(s);
				}
				buchiState.put(new Integer((i)), s);
			}

			// Add all transitions in streett into the result buchi.
			for (Transition streett_tran : streett.getTransitions()) {
				String from = streett_tran.getFromState().getDisplayName();
				String to = streett_tran.getToState().getDisplayName();
				String label = streett_tran.getLabel();
				buchi.createTransition(ht.get(from), ht.get(to), label);
			}

			// Connect every copied state to its (state, 0, 0) counterpart by lambda.
			for (int i = 0; i < streettState.length; i++) {
				buchi.createTransition(ht.get(streettState[i].getDisplayName()),
					getState(buchiState, buchi, ht, i, 0, 0), "\u03bb");
				int[] state = new int[3];
				state[0] = i;
				state[1] = 0;
				state[2] = 0;
				unprocessedStates.push(state);
			}

			// Main part
			while (!unprocessedStates.empty()) {
				int i = unprocessedStates.peek()[0];
				int j = unprocessedStates.peek()[1];
				int k = unprocessedStates.pop()[2];
				State from;
				from = streettState[i];
				Transition[] trans = streett.getTransitionsFromState(from);

				if (!covered(j, k)) {
					for (int l = 0; l < trans.length; l++) {
						int[] To = nextState(streett_acc.get(), trans[l].getToState(), j, k);
						String label = ((FSATransition) trans[l]).getLabel();
						buchi.createTransition(getState(buchiState, buchi, ht, i, j,
							k), getState(buchiState, buchi, ht, To[0], To[1], To[2]),
							label);
					}
				} else {
					// Clearing E but keeping F leaves the target uncovered: from (E 11, F 01) the
					// edge leads to (E 00, F 01), where F bit 0 lacks its E bit.
					buchi.createTransition(getState(buchiState, buchi, ht, i, j, k),
						getState(buchiState, buchi, ht, i, 0, k),
						"\u03bb");
				}
			}

			// Eliminate lambda transitions.
			boolean changed = true;
			// Each pass copies every outgoing edge of a λ-edge's target onto its source and
			// removes the λ-edge. λ-edges copied this way are handled in a later pass, so the loop
			// repeats until a pass finds none.
			while (changed) {
				changed = false;
				Transition[] trans = buchi.getTransitions();
				for (int i = 0; i < trans.length; i++) {
					if (trans[i].getLabel().matches("\u03bb")) {
						changed = true;
						State from = trans[i].getFromState();
						Transition[] toTrans = buchi.getTransitionsFromState(trans[i]
							.getToState());
						for (int j = 0; j < toTrans.length; j++) {
							State to = toTrans[j].getToState();
							String label = toTrans[j].getLabel();
							buchi.createTransition(from, to, label);
						}
						buchi.removeTransition(trans[i]);
					}
				}
			}
			StateReducer.removeUnreachable(buchi);
			StateReducer.removeDead(buchi);
			buchi.reorder();
			buchi.contractAlphabet("\u03bb");
			return buchi;
		}
	}

	static class NSW2NBWConverter2 {

		class BuchiState {

			private State s;
			private Set<Integer> I = null;
			private Set<Integer> J = null;

			public BuchiState(State s, Set<Integer> I, Set<Integer> J) {
				this.s = s;
				this.I = I;
				this.J = J;
			}

			public State getState() {
				return s;
			}

			public Set<Integer> getI() {
				return I;
			}

			public Set<Integer> getJ() {
				return J;
			}

			public boolean isInfinite() {
				if (I == null || J == null)
					return false;
				return true;
			}

			/**
			 * Equality and hashCode both compare toString(), so map lookups match states by
			 * identity name plus the printed sets.
			 */
			@Override
			public boolean equals(Object obj) {
				try {
					BuchiState bs = (BuchiState) obj;
					return toString().equals(bs.toString());
				} catch (ClassCastException e) {
					return false;
				}
			}

			@Override
			public int hashCode() {
				return toString().hashCode();
			}

			@Override
			public String toString() {
				StringBuffer sb = new StringBuffer();
				sb.append(s.getIdentityName());
				if (I != null) {
					sb.append(", " + I.toString());
				}
				if (J != null) {
					sb.append(", " + J.toString());
				}
				return sb.toString();
			}
		}

		private final FSA streett;
		private FSA nbw = null;
		private final StreettAcc streett_acc;
		private BuchiAcc acc = new BuchiAcc();
		private Map<BuchiState, State> map = new HashMap<BuchiState, State>();

		public NSW2NBWConverter2(FSA aut) {
			streett = aut.clone();
			streett.completeTransitions();
			streett_acc = (StreettAcc) streett.getAcc();
		}

		private boolean hasState(BuchiState s) {
			return map.containsKey(s);
		}

		private State getState(BuchiState s) {
			State state = map.get(s);
			if (state == null) {
				state = nbw.createState();
				state.setDescription(s.toString());
				if (s.isInfinite() && s.getI().isEmpty() && s.getJ().isEmpty()) {
					acc.add(state);
				}
				map.put(s, state);
			}
			return state;
		}

		private Set<BuchiState> getSuccessors(BuchiState pred, String symbol) {
			Set<BuchiState> set = new HashSet<BuchiState>();
			State pred_state = pred.getState();
			for (State succ_state : streett.getSuccessors(pred_state, symbol)) {

				Set<Integer> I = new HashSet<Integer>();
				Set<Integer> J = new HashSet<Integer>();

				if (pred.isInfinite()) {
					I.addAll(pred.getI());
					J.addAll(pred.getJ());
					for (int i = 0; i < streett_acc.size(); i++) {
						Pair<StateSet, StateSet> pair = streett_acc.getAt(i);
						if (pair.getLeft().contains(pred_state)) {
							J.add(i);
						}
						if (pair.getRight().contains(pred_state)) {
							I.add(i);
						}
					}
					if (J.containsAll(I)) {
						I.clear();
						J.clear();
					}
				} else {
					set.add(new BuchiState(succ_state, null, null));
				}
				set.add(new BuchiState(succ_state, I, J));
			}
			return set;
		}

		/**
		 * A BuchiState is pushed only when it is not yet in map, and getState then records it, so
		 * each one is expanded at most once. Every created state is reached from an initial one,
		 * which is why only dead states are pruned.
		 */
		public FSA convert() {
			if (nbw != null)
				return nbw;
			nbw = new FSA(streett.getAlphabetType(), streett.getLabelPosition());
			nbw.expandAlphabet(streett.getAtomicPropositions());
			nbw.setAcc(acc);

			Stack<BuchiState> stack = new Stack<BuchiState>();
			for (State s_init : streett.getInitialStates()) {
				BuchiState b_init = new BuchiState(s_init, null,
					null);
				State init = getState(b_init);
				nbw.addInitialState(init);
				stack.push(b_init);
			}

			String[] alphabet = streett.getAlphabet();
			while (!stack.isEmpty()) {
				BuchiState b_pred = stack.pop();
				State pred = getState(b_pred);
				for (String symbol : alphabet) {
					for (BuchiState b_succ : getSuccessors(b_pred, symbol)) {
						if (!hasState(b_succ)) {
							stack.push(b_succ);
						}
						State succ = getState(b_succ);
						nbw.createTransition(pred, succ, symbol);
					}
				}
			}

			StateReducer.removeDead(nbw);
			return nbw;
		}

	}

	/**
	 * Keeps states and transitions and lists every state set that satisfies all pairs and forms a
	 * cycle per OmegaUtil.isCycle; the power-set walk is exponential in the state count.
	 */
	static class NSW2NMWConverter {
		/**
		 * A set fails a pair when it meets the pair's right set but not its left: with pair ({p},
		 * {q}), {q, r} fails and {p, q} passes. With no pairs, every set passes.
		 */
		public boolean good(StateSet set, List<Pair<StateSet, StateSet>> pairs) {
			for (Pair<StateSet, StateSet> pair : pairs) {
				boolean b1 = false;
				for (State s : set) {
					b1 = b1 || pair.getLeft().contains(s);
				}
				boolean b2 = false;
				for (State s : set) {
					b2 = b2 || pair.getRight().contains(s);
				}

				if (!b1 && b2) {
					return false;
				}
			}
			return true;
		}

		public FSA convert(FSA f) {
			FSA aut = f.clone();
			MullerAcc acc = new MullerAcc();
			List<Pair<StateSet, StateSet>> pairs = ((StreettAcc) aut.getAcc()).get();
			StateSet states = new StateSet(aut.getStates());

			for (StateSet set : states.powerSet()) {
				if (good(set, pairs) && OmegaUtil.isCycle(aut, set)) {
					acc.add(set);
				}
			}
			aut.setAcc(acc);
			return aut;
		}
	}

	public static FSA toNBW1(FSA aut) {
		if (!OmegaUtil.isNSW(aut)) {
			throw new IllegalArgumentException(
				"The NSW2NBWConverter only supports NSW.");
		}
		return new NSW2NBWConverter1().convert(aut);
	}

	public static FSA toNBW2(FSA aut) {
		if (!OmegaUtil.isNSW(aut)) {
			throw new IllegalArgumentException(
				"The NSW2NBWConverter only supports NSW.");
		}
		return new NSW2NBWConverter2(aut).convert();
	}

	public static FSA toNGBW(FSA aut) {
		if (!OmegaUtil.isNSW(aut)) {
			throw new IllegalArgumentException(Message
				.onlyForFSA(StreettAcc.class));
		}
		return NBWConverter.toNGBW(toNBW1(aut));
	}

	public static FSA toNMW(FSA aut) {
		if (!OmegaUtil.isNSW(aut)) {
			throw new IllegalArgumentException(
				"The NSW2NMWConverter only supports NSW.");
		}
		return new NSW2NMWConverter().convert(aut);
	}

	public static FSA toNRW(FSA aut) {
		if (!OmegaUtil.isNSW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(StreettAcc.class));
		}
		return NBWConverter.toNRW(toNBW1(aut));
	}

	/**
	 * Also requires determinism; on a copy, each Streett pair is added unchanged as a Rabin pair,
	 * while states and transitions are kept.
	 */
	public static FSA toComplementDRW(FSA dsw)
		throws IllegalArgumentException {
		if (!OmegaUtil.isNSW(dsw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(StreettAcc.class));
		}

		if (!OmegaUtil.isDeterministic(dsw)) {
			throw new IllegalArgumentException(
				"This operation requires a deterministic automaton.");
		}

		FSA rabin = dsw.clone();

		StreettAcc streett_acc = (StreettAcc) rabin.getAcc();
		RabinAcc rabin_acc = new RabinAcc();
		rabin.setAcc(rabin_acc);

		for (Pair<StateSet, StateSet> pair : streett_acc.get()) {
			rabin_acc.add(pair);
		}

		return rabin;
	}

	public static FSA toNPW(FSA aut) {
		if (!OmegaUtil.isNSW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(StreettAcc.class));
		}
		return NBWConverter.toNPW(toNBW1(aut));
	}

}
