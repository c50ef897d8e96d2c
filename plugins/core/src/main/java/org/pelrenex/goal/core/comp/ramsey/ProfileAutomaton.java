/*
 * Builds a deterministic automaton over the source's alphabet whose states are profiles. Entry i
 * of a profile holds (state, flag) pairs reached from the i-th source state, where the flag
 * records a visit to an accepting state. The constructor creates the state of the empty initial
 * profile and runs expand, which computes one successor per symbol and caches it in succ_map.
 * Profiles are indexed by creation order in profiles. isProper and isIntersectionEmpty turn states
 * or profiles into these indices and memoize results per index pair.
 */
package org.pelrenex.goal.core.comp.ramsey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.BinaryMap;

public class ProfileAutomaton extends FSA {
	private static final long serialVersionUID = 68580850623448209L;
	
	private final FSA source;
	private final BuchiAcc src_acc;
	private final List<State> src_states;
	private final BinaryMap<State, String, StateSet> src_map;
	/**
	 * Number of source states; every non-initial profile holds exactly n summaries, ordered as
	 * src_states.
	 */
	private final int n;
	private final String[] alphabet;
	
	private Map<Profile, State> to_state_map = new HashMap<Profile, State>();
	private Map<State, Profile> to_profile_map = new HashMap<State, Profile>();
	
	/**
	 * Both caches are keyed by profile indices from profiles, so entries stay valid only while
	 * that list keeps its order.
	 */
	private BinaryMap<Integer, Integer, Boolean> proper_cache = new BinaryMap<Integer, Integer, Boolean>();
	private BinaryMap<Integer, Integer, Boolean> empty_cache = new BinaryMap<Integer, Integer, Boolean>();
	private BinaryMap<Profile, String, Profile> succ_map = new BinaryMap<Profile, String, Profile>();
	
	private List<Profile> profiles = new ArrayList<Profile>();
	
	/**
	 * Builds the whole automaton eagerly; the source's acceptance must be a BuchiAcc, or the cast
	 * below fails.
	 */
	protected ProfileAutomaton(FSA input) {
		super(input.getAlphabetType(), input.getLabelPosition());
		this.expandAlphabet(input.getAtomicPropositions());
		// The acceptance set is left empty here.
		this.setAcc(new ClassicAcc());
		this.source = input;
		this.alphabet = source.getAlphabet();
		this.src_acc = (BuchiAcc)source.getAcc();
		this.src_states = Arrays.asList(source.getStates());
		this.src_map = source.dumpSuccessorMap();
		this.n = src_states.size();
		
		Profile init_profile = new Profile();
		
		State init = this.getState(init_profile);
		this.addInitialState(init);
		
		this.expand(init_profile);
	}
	
	private boolean hasProfile(Profile profile) {
		return to_state_map.containsKey(profile);
	}
	
	private State getState(Profile profile) {
		// Lookup first, so each profile gets one state and one index, and both maps stay in step
		// with profiles.
		State state = to_state_map.get(profile);
		if (state == null) {
			state = this.createState();
			state.setDescription(profile.toString());
			profiles.add(profile);
			to_state_map.put(profile, state);
			to_profile_map.put(state, profile);
		}
		return state;
	}
	
	public State getStateOfProfile(Profile profile) {
		return to_state_map.get(profile);
	}
	
	public Profile getProfileOfState(State state) {
		return to_profile_map.get(state);
	}
	
	public Profile getSuccessor(Profile pred, String symbol) {
		return succ_map.get(pred, symbol);
	}
	
	
	public List<Profile> getProfiles() {
		// Returns a copy, so callers cannot reorder the list the indices rely on.
		return new ArrayList<Profile>(profiles);
	}
	
	public int getProfileSize() {
		return profiles.size();
	}
	
	public Profile getInitialProfile() {
		return to_profile_map.get(this.getInitialState());
	}
	
	public int indexOf(Profile profile) {
		// A linear search that relies on list equality of profiles.
		return profiles.indexOf(profile);
	}
	
	public Profile getProfileAt(int index) {
		return profiles.get(index);
	}
	
	private void expand(Profile init) {
		Stack<Profile> stack = new Stack<Profile>();
		stack.push(init);
		
		while (!stack.isEmpty()) {
			Profile pred_profile = stack.pop();
			State pred = this.getState(pred_profile);
			
			for (String symbol : alphabet) {
				Profile succ_profile = getSuccessorProfile(pred_profile, symbol);
				// An unseen successor is pushed, and getState below registers it at once, so it is
				// never pushed twice and each profile is expanded once.
				if (!this.hasProfile(succ_profile)) {
					stack.push(succ_profile);
				}
				State succ = this.getState(succ_profile);
				succ_map.put(pred_profile, symbol, succ_profile);
				this.createTransition(pred, succ, symbol);
			}
		}
	}
	
	private Profile getSuccessorProfile(Profile pred, String symbol) {
		Profile succ = new Profile();
		
		// From the empty profile, summary i lists the successors of source state i, each with
		// false and also with true when it is accepting.
		if (pred.isInitial()) {
			for (int i = 0; i < n; i++) {
				RunSummary summary = new RunSummary();
				for (State src_succ : src_map.get(src_states.get(i), symbol)) {
					summary.add(new RunPair(src_succ, false));
					if (src_acc.contains(src_succ)) {
						summary.add(new RunPair(src_succ, true));
					}
				}
				succ.add(summary);
			}
			return succ;
		}
		
		for (int i = 0; i < n; i++) {
			RunSummary summary = new RunSummary();
			
			RunSummary Ti = pred.get(i);
			
			// A successor gets a true pair when the predecessor pair was true or the successor
			// itself is accepting, and always gets a false pair; for example, (p,true) with p
			// reaching a non-accepting s gives (s,false) and (s,true).
			for (RunPair pred_pair : Ti) {
				boolean accepting = pred_pair.isAccepting();
				for (State src_succ : src_map.get(pred_pair.getState(), symbol)) {
					summary.add(new RunPair(src_succ, false));
					if (accepting) {
						summary.add(new RunPair(src_succ, true));
					}
					if (src_acc.contains(src_succ)) {
						summary.add(new RunPair(src_succ, true));
					}
				}
			}
			
			succ.add(summary);
		}
		
		
		return succ;
	}
	
	/**
	 * Returns true only when composing pi with pj reproduces pi and composing pj with itself
	 * reproduces pj, checked for every state r and index p. A true pair in a composition needs a
	 * true pair in either half. With the empty initial profile as pi no index is checked, so the
	 * result is true.
	 */
	private boolean calcProper(Profile pi, Profile pj) {
		for (State sr : src_states) {
			for (int p = 0 ; p < pi.size(); p++) {
				RunSummary Sp = pi.get(p);
				RunSummary Tp = pj.get(p);
				
				boolean sr_in_sp_0 = Sp.contains(sr, false);
				boolean sr_in_sp_1 = Sp.contains(sr, true);
				boolean sr_in_tp_0 = Tp.contains(sr, false);
				boolean sr_in_tp_1 = Tp.contains(sr, true);
				
				boolean has_sq_1 = false;
				boolean has_sq_2 = false;
				boolean has_sq_3 = false;
				boolean has_sq_4 = false;
				
				// The four flags mark whether some middle state q links r through S_p then T_q, or
				// through T_p then T_q, with or without an accepting visit.
				for (int q = 0; q < n; q++) {
					State sq = src_states.get(q);
					RunSummary Tq = pj.get(q);
					
					if (!has_sq_1 && (
							Sp.contains(sq, false) &&
							Tq.contains(sr, false)
							)) {
						has_sq_1 = true;
					}
					if (!has_sq_2 && (
							Sp.contains(sq, false) && 
							Tq.contains(sr, false) && 
							(Sp.contains(sq, true) || Tq.contains(sr, true))
							)) {
						has_sq_2 = true;
					}
					
					if (!has_sq_3 && (
							Tp.contains(sq, false) &&
							Tq.contains(sr, false)
							)) {
						has_sq_3 = true;
					}
					
					if (!has_sq_4 && (
							Tp.contains(sq, false) &&
							Tq.contains(sr, false) &&
							(Tp.contains(sq, true) || Tq.contains(sr, true))
							)) {
						has_sq_4 = true;
					}
				}
				
				// Any difference will disproof properness
				if (sr_in_sp_0 != has_sq_1 ||
					sr_in_sp_1 != has_sq_2 ||
					sr_in_tp_0 != has_sq_3 ||
					sr_in_tp_1 != has_sq_4) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public boolean isProper(State si, State sj) {
		return isProper(to_profile_map.get(si), to_profile_map.get(sj));
	}
	
	public boolean isProper(Profile pi, Profile pj) {
		return isProper(this.indexOf(pi), this.indexOf(pj));
	}
	
	/**
	 * Memoized per index pair, so calcProper runs at most once for each ordered pair.
	 */
	public boolean isProper(int i, int j) {
		if (proper_cache.contains(i, j)) {
			return proper_cache.get(i, j);
		}
		
		boolean proper = calcProper(this.getProfileAt(i), this.getProfileAt(j));
		
		proper_cache.put(i, j, proper);
		
		return proper;
	}
	
	/**
	 * The intersection is non-empty when some sq is reached from an initial source state in pi and
	 * pj's summary for sq returns to sq through an accepting state.
	 */
	private boolean calcIntersectionEmpty(Profile pi, Profile pj) {
		for (State sp : source.getInitialStates()) {
			// Positions in src_states match the summary order built by getSuccessorProfile.
			int p = src_states.indexOf(sp);
		
			RunSummary Sp = pi.get(p);
		
			for (State sq : src_states) {
				int q = src_states.indexOf(sq);
			
				RunSummary Tq = pj.get(q);
			
				// If there is a word that is in both of this two languages, 
				// then S_p ~ T_q with the fact that s_p is a initial state
				if (Sp.contains(sq, false) && 
						Tq.contains(sq, true)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public boolean isIntersectionEmpty(State si, State sj) {
		return isIntersectionEmpty(to_profile_map.get(si), to_profile_map.get(sj));
	}
	
	public boolean isIntersectionEmpty(Profile pi, Profile pj) {
		return isIntersectionEmpty(this.indexOf(pi), this.indexOf(pj));
	}
	
	public boolean isIntersectionEmpty(int i, int j) {
		// Memoized per index pair in the same way as isProper.
		if (empty_cache.contains(i, j)) {
			return empty_cache.get(i, j);
		}
		
		boolean empty = calcIntersectionEmpty(this.getProfileAt(i), this.getProfileAt(j));
		
		empty_cache.put(i, j, empty);
		
		return empty;
	}
}
