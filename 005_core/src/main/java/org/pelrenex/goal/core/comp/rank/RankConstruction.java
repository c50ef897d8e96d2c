/*
 * Complements a nondeterministic Büchi automaton with a rank-based construction. Output states are
 * either plain subsets of source states or RankState objects, which hold a set S, a set O and a
 * rank function, and in turn-wise mode also a turn. complement() runs prepareSourceAutomaton,
 * which completes the input, builds a per-state, per-symbol successor cache and sets max_rank. It
 * then runs initializeRankAutomaton and, when tight ranking or outdegree reduction is enabled,
 * expandSubset before expandRankState; both expand breadth-first worklists. Two maps turn each
 * distinct RankState or StateSet into a single output state and mark it accepting on creation.
 * finalizeRankAutomaton then removes the auxiliary proposition and prunes, and the finished flag
 * makes later calls return the same automaton.
 */
package org.pelrenex.goal.core.comp.rank;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.ComplementConstruction;

public class RankConstruction extends ComplementConstruction<FSA, FSA> {

    /**
     * Successor cache mapping each source state and symbol to its successor states;
     * prepareSourceAutomaton fills it and only getSourceSuccessors reads it.
     */
    private Map<State, Map<String, StateSet>> source_successor_map;
    /**
     * Maps each rank state to its output state; containsRankState uses it as the visited set of
     * expandRankState, so identity follows RankState's equals and hashCode.
     */
    private Map<RankState, State> rankstate_map;
    /**
     * Maps each subset to its output state; expandSubset uses it as its visited set through
     * containSubsetState.
     */
    private Map<StateSet, State> subsetstate_map;
    
    private FSA rank_automaton;

    /**
     * Rank bound used only for the single initial rank state; it is twice the number of
     * non-accepting source states.
     */
    private int max_rank;
    
    /**
     * Set when the proposition aux was added to the input, so finalizeRankAutomaton removes it
     * from the output again.
     */
    private boolean inject_auxiliary_prop;
    
    private String aux_prop;
    
    /**
     * Set after the first complete run; complement() then returns the stored automaton instead of
     * building it again.
     */
    private boolean finished;
    
    public RankConstruction(FSA src) {
        this(src, new RankOptions());
    }

    public RankConstruction(FSA aut, RankOptions options) {
        // The argument is cloned before it goes to the superclass, because prepareSourceAutomaton
        // later expands, maximizes and completes the automaton it gets from getInput().
        super(aut.clone(), options);
        
        source_successor_map = new HashMap<State, Map<String, StateSet>>();
        rankstate_map = new HashMap<RankState, State>();
        subsetstate_map = new HashMap<StateSet, State>();
        rank_automaton = null;
        
        max_rank = 0;
        
        inject_auxiliary_prop = false;
        aux_prop = "aux";
        
        finished = false;

        // The check runs on the argument after the fields are initialized; a non-Büchi input
        // throws before the output automaton is created.
        if (!OmegaUtil.isNBW(aut)) {
            throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
        }
        // The output has transition-labelled positions and the input's alphabet type and
        // propositions. It starts with an empty Büchi acceptance set, which the getStateFrom
        // methods fill.
        rank_automaton = new FSA(aut.getAlphabetType(), Position.OnTransition);
        rank_automaton.expandAlphabet(aut.getAtomicPropositions());

        BuchiAcc acc = new BuchiAcc();
        rank_automaton.setAcc(acc);
    }
    
    @Override
    public FSA getIntermediateResult() {
        return rank_automaton;
    }
    
    @Override
    public RankOptions getOptions() {
        return (RankOptions) super.getOptions();
    }

    @Override
    public FSA complement() {

        if (finished) {
            return rank_automaton;
        }
        
        // Must come first: max_rank and the successor cache are both computed here, and both
        // initialization and expansion read them.
        prepareSourceAutomaton();

        // Two worklists, of which initializeRankAutomaton fills exactly one, depending on whether
        // tight ranking or outdegree reduction is on.
        LinkedList<RankState> initsRank = new LinkedList<RankState>();
        LinkedList<StateSet> initsSubset = new LinkedList<StateSet>();
        initializeRankAutomaton(initsSubset, initsRank);
        stagePause("Finished creating the initial states.\n");
		if(getOptions().isReduceOutdegree() ||
		   getOptions().isTightRank()){
			// The initial rank functions are not known up front here, so the
			// subset states are expanded first and the rank-based states they
			// lead to are expanded afterwards.
			expandSubset(initsSubset, initsRank);
		}
        // In subset mode initsRank now holds the rank states queued by expandSubset; otherwise it
        // holds only the initial rank state.
        expandRankState(initsRank);
        stagePause("Finished expanding the complemented automaton.\n");

        finalizeRankAutomaton();
        stagePause("Finished complementation.\n");
        finished = true;

        return rank_automaton;
    }
    
    private void prepareSourceAutomaton() {

        FSA source_automaton = (FSA) getInput();

        // With no atomic propositions the proposition aux is added to the input, and
        // finalizeRankAutomaton contracts it out of the output.
        if (source_automaton.getAtomicPropositions().length == 0) {
            pause("Inserting an auxiliary variable because the alphabet is empty.\n");
            inject_auxiliary_prop = true;
            source_automaton.expandAlphabet(aux_prop);
            stagePause("Finished inserting an auxiliary variable.\n");
        }

        // Maximization and completion happen before max_rank is computed, so the bound counts the
        // states and accepting states as they are after both steps.
        if (getOptions().isMaximizeAcceptingSet()) {
            OmegaUtil.maximizeAcceptingSet(source_automaton);
        }

        source_automaton.completeTransitions();

        /**
         * Preprocess the transition function of source automaton, since when
         * implementing the later rank function, we are interested in go from
         * state to state when taking some symbol, so this would take some weight
         * of unnecessary comparing routine during the course.
         */
        max_rank = 2 *
                (source_automaton.getStateSize() - ((BuchiAcc) source_automaton.getAcc()).size());
        // Transitions with the same label merge into one StateSet. A state with no transitions
        // gets no entry, which getSourceSuccessors treats as an empty successor set. The max_rank
        // above is, for example, 2*(4-1)=6 for four states with one accepting.
        for (State s : source_automaton.getStates()) {
        	for (Transition tran : source_automaton.getTransitionsFromState(s)) {
        		Map<String, StateSet> map = source_successor_map.get(s);

        		if (map == null) {
        			map = new HashMap<String, StateSet>();
        			source_successor_map.put(s, map);
        		}

        		StateSet set = map.get(tran.getLabel());

        		if (set == null) {
        			set = new StateSet();
        			map.put(tran.getLabel(), set);
        		}

        		set.add(tran.getToState());
        	}
        }
    }
    
    private void initializeRankAutomaton(LinkedList<StateSet> initsSubset, LinkedList<RankState> initsRank) {
        /* Get the input automaton */
        FSA source_automaton = (FSA) getInput();

        pause("Creating the initial states.\n");

        State init_state = null;

		// Plain mode: one rank state with S holding the initial state, an empty O and that state
		// ranked max_rank. Because O is empty, getStateFromRankState makes it accepting.
		if(!getOptions().isReduceOutdegree() &&
		   !getOptions().isTightRank()){
			RankState init_r_state = new RankState(source_automaton);

			Map<State, Integer> rank_fun = new HashMap<State, Integer>();
			rank_fun.put(source_automaton.getInitialState(), max_rank);

			init_r_state.setContent(
					StateSet.create(source_automaton.getInitialState()),
					StateSet.create(), rank_fun);

			initsRank.add(init_r_state);

			init_state = getStateFromRankState(init_r_state);
		} else {
			// Subset mode: the initial state is the subset holding only the source initial state.
			// Its rank functions are created only when expandSubset computes successors.
			StateSet init_set = StateSet.create(source_automaton.getInitialState());
			initsSubset.add(init_set);

			init_state = getStateFromStateSet(init_set);
		}

        rank_automaton.addInitialState(init_state);
        pause("Initial state created: " + init_state + "\n");
    }

    private void expandRankState(LinkedList<RankState> unprocessed) {
        FSA source_automaton = (FSA) getInput();
        List<String> alphabet = Arrays.asList(source_automaton.getAlphabet());

        debug("=====Start Expension=====");
        debug("rankstate : " + unprocessed);
        // The worklist is used as a FIFO queue (removeFirst, add at the end), so rank states are
        // expanded breadth-first.
        while (!unprocessed.isEmpty()) {
            RankState pred_rank = unprocessed.removeFirst();
            State pred_state = getStateFromRankState(pred_rank);
            pause("Processing rank-based state " + pred_rank + "\n");

            debug(pred_rank + ": ");

            for (String symbol : alphabet) {
                debug("  " + symbol + " --> ");

                Set<RankState> succ_set = getRankStateSuccessors(pred_rank, symbol);

                for (RankState succ_rankstate : succ_set) {

                    debug("    " + succ_rankstate);

                    // The check must come before getStateFromRankState, which registers the
                    // successor; in the other order no new successor would ever be queued.
                    if (!containsRankState(succ_rankstate)) {
                        unprocessed.add(succ_rankstate);
                    }
                    State succ_state = getStateFromRankState(succ_rankstate);
                    // The edge is created even when the successor was seen before, so edges into
                    // already-known states are kept.
                    rank_automaton.createTransition(pred_state, succ_state, symbol);
                    pause("Successor rank-based state created: " + succ_rankstate + "\n");
                }
            }

            stagePause("Finished creating successors of " + pred_rank + "\n");
        }
    }

    /**
     * Expands the subset states and, for every successor subset, creates the
     * rank-based states reached from it, which are queued for later expansion.
     */
    private void expandSubset(LinkedList<StateSet> unprocessed, LinkedList<RankState> unprocessedRank) {
        // Each subset gets exactly one subset successor per symbol, plus on the same symbol edges
        // to rank states. This lets a run stay in the subset part or switch to ranks at any step.
        FSA source_automaton = (FSA) getInput();
        BuchiAcc source_acc = (BuchiAcc) source_automaton.getAcc();
        List<String> alphabet = Arrays.asList(source_automaton.getAlphabet());

        while (!unprocessed.isEmpty()) {
            StateSet stset = unprocessed.removeFirst();
            pause("Processing states set {" + stset + "}\n");

            for (String al : alphabet) {
                StateSet succset = new StateSet();

                // The successor subset is the union of the cached successors of every member, so
                // the empty subset leads only to itself.
                for (State st : stset) {
                    succset.addAll(getSourceSuccessors(st, al));
                }

                // Checked before getStateFromStateSet registers the subset, for the same reason as
                // in expandRankState.
                if(!containSubsetState(succset)){
                    unprocessed.add(succset);
                }
                State succ_state = getStateFromStateSet(succset);
                rank_automaton.createTransition(getStateFromStateSet(stset), succ_state, al);

                pause("Successor states set created: {" + succset + "}\n");
                // The bound is 2n-1, where n counts the non-accepting states of the subset,
                // floored at 0; accepting states get one less, so their bound is even. Example:
                // {p,q,f} with f accepting gives n=2, so p and q get 3 and f gets 2. An
                // all-accepting subset gives 0 to every state.
                Map<State, Integer> initRank = new HashMap<State, Integer>();
                int maxRank = succset.size();
                for (State st : succset){
                    if(source_acc.contains(st)) maxRank--;
                }
                maxRank = Math.max(0, maxRank * 2 - 1);
                for (State st : succset){
                    if (source_acc.contains(st)) {
                        initRank.put(st, Math.max(0, maxRank - 1));
                    } else {
                        initRank.put(st, maxRank);
                    }
                }
                
                // Template with S set to the subset, an empty O, an empty rank function and turn
                // 0; it is cloned for each rank function below.
                RankState rState = new RankState(source_automaton);
                rState.setContent(succset, new StateSet(), new HashMap<State, Integer>(), 0);
                
                if(!getOptions().isTurnwise()){
                    rState.setTurnwise(false);
                }
                
                Set<Map<State, Integer>> successors = null;
                // Outdegree reduction keeps only maximal tight functions. Otherwise every tight
                // function under the bounds is produced, and r=-1 puts no requirement on the
                // maximum rank.
                if(getOptions().isReduceOutdegree()){
    				successors = getMaximalRankFunSuccessors(succset,
    						initRank);
    			} else {
    				successors = getTightRankFunSuccessors(succset,
    						initRank, -1);
    			}

                // Every candidate becomes a rank state that is queued for expandRankState and
                // linked from the current subset by the same symbol.
                for (Map<State, Integer> map : successors) {
                	RankState rs = rState.clone();
                	rs.setRankFun(map);
                	unprocessedRank.add(rs);
                	rank_automaton.createTransition(getStateFromStateSet(stset),
                			getStateFromRankState(rs), al);
                	pause("Successor rank-based state created: " + rs + "\n");
                }
            }
            stagePause("Finished creating successors of {" + stset + "}\n");
        }
    }

    private Set<RankState> getRankStateSuccessors(RankState pred_rank, String symbol) {
        FSA source_automaton = (FSA) getInput();
        BuchiAcc source_acc = (BuchiAcc) source_automaton.getAcc();
        debug("Computating successors of " + pred_rank + " by taking " + symbol + " ==> ");

        /**
         * Compute the rank function for S'
         */
        Map<State, Integer> old_rank_fun = pred_rank.getRankFun();
        Map<State, Integer> max_new_rank_fun = new HashMap<State, Integer>();
        StateSet acc = source_acc.get();
        StateSet SPrime = new StateSet();
        int max_r = 0;

        // Each successor takes the minimum rank over its predecessors in S, and max_r is the
        // largest such value, taken before the accepting adjustment below. Example: p ranked 3 and
        // q ranked 2 both reaching s gives s rank 2.
        for (State pred_s : pred_rank.getSetS()) {
            for (State succ_s : getSourceSuccessors(pred_s, symbol)) {
                SPrime.add(succ_s);

                Integer r = max_new_rank_fun.get(succ_s);
                if (r == null) {
                    r = old_rank_fun.get(pred_s);
                } else {
                    r = Math.min(r, old_rank_fun.get(pred_s));
                }
                max_r = Math.max(max_r, r);
                max_new_rank_fun.put(succ_s, r);
            }
        }

        // An odd rank on an accepting successor is lowered by one, for example 3 to 2, so
        // accepting states carry only even ranks. This matches the odd ranks skipped in
        // getTightRankFunSuccessors.
        for (State s : SPrime) {
            if (acc.contains(s) && max_new_rank_fun.get(s) % 2 == 1) {
                max_new_rank_fun.put(s,
                        Math.max(max_new_rank_fun.get(s) - 1, 0));
            }
        }

        Set<Map<State, Integer>> ranks = null;
		// Tight enumeration receives max_r, so validTightRank keeps only functions whose highest
		// rank equals it.
		if(getOptions().isTightRank() || getOptions().isReduceOutdegree()){
			ranks = getTightRankFunSuccessors(SPrime, max_new_rank_fun,
					max_r);
		} else {
			ranks = getRankFunSuccessors(SPrime, max_new_rank_fun);
		}

        if (getOptions().isTurnwise()) {
            return getCutPointRankStateSuccessors(pred_rank, symbol, SPrime, ranks, max_r);
        } else {
            return getOriginalRankStateSuccessors(pred_rank, symbol, SPrime, ranks);
        }
    }

    private Set<RankState> getOriginalRankStateSuccessors(RankState pred_rank,
        String symbol, StateSet SPrime, Set<Map<State, Integer>> ranks) {
        Set<RankState> succ_rs = new HashSet<RankState>();

        /**
         * Compute the successor O'
         */
        StateSet OPrime = null;
        // O' holds the successors of O when O is non-empty. When O is empty the breakpoint
        // restarts O from the whole of S'.
        if (!pred_rank.getSetO().isEmpty()) {
            OPrime = new StateSet();
            for (State pred_o : pred_rank.getSetO()) {
                OPrime.addAll(getSourceSuccessors(pred_o, symbol));
            }
        } else {
            OPrime = SPrime.clone();
        }

        /**
         * Put all the pieces together, and get your successors
         */
        for (Map<State, Integer> rank : ranks) {
            RankState rs = new RankState(getInput());

            StateSet OPrime2 = OPrime.clone();
            // Odd-ranked states are dropped from O', and states the function leaves unranked stay.
            // Example: O'={a,b} with ranks 3 and 2 keeps only b.
            for (State s : OPrime) {
                if (rank.get(s) != null && rank.get(s) % 2 == 1) {
                    OPrime2.remove(s);
                }
            }

            rs.setContent(SPrime.clone(), OPrime2, rank);
            succ_rs.add(rs);
        }
        
        if(getOptions().isReduceOutdegree()){
            getFinalRankStateSuccessors(succ_rs);
        }

        return succ_rs;
    }

    /**
     * Looks only at the first element in the set's iteration order and adds at most one extra
     * state.
     */
    private void getFinalRankStateSuccessors(Set<RankState> succ_rs) {
        if(succ_rs.isEmpty()){
            return;
        }
        
        RankState rs = succ_rs.iterator().next();
        // The loop must run before setSetO clears O, because it uses O to choose which ranks to
        // lower; for example, an O member with rank 3 becomes 2.
        if(rs.getTurn() != 0 || rs.getSetO().isEmpty()){
            rs = rs.clone();
            Map<State, Integer> map = rs.getRankFun();
            for(State st : map.keySet()){
                if(rs.getSetO().contains(st))
                    map.put(st, map.get(st) - 1);
            }
            rs.setSetO(new StateSet());
            
            succ_rs.add(rs);
            return;
        }
    }

    /**
     * max_r is the highest successor rank computed before accepting states were lowered; it sets
     * the modulus of the turn cycle.
     */
    private Set<RankState> getCutPointRankStateSuccessors(RankState pred_rank, String symbol, StateSet SPrime, Set<Map<State, Integer>> ranks, int max_r) {
        Set<RankState> succ_rs = new HashSet<RankState>();
        /* if O == empty then */
        if (pred_rank.getSetO().isEmpty()) {

            // The turn advances by 2 modulo max_r+1, and O' becomes the states whose rank equals
            // the new turn. Example: max_r=5 takes turn 0 to 2, and turn 4 to 6 mod 6 = 0.
            int iPrime = (pred_rank.getTurn() + 2) % (max_r + 1);

            for (Map<State, Integer> rank : ranks) {
                RankState rs = new RankState(getInput());

                StateSet OPrime = new StateSet();
                for (State s : rank.keySet()) {
                    if (rank.get(s) == iPrime) {
                        OPrime.add(s);
                    }
                }
                rs.setContent(SPrime.clone(), OPrime, rank, iPrime);
                succ_rs.add(rs);
            }
        } else {

            // While O is still non-empty the turn stays the same, and O' keeps only successors of
            // O whose rank equals it, or that have no rank.
            int iPrime = pred_rank.getTurn();

            StateSet OPrime = new StateSet();
            for (State pred_o : pred_rank.getSetO()) {
                OPrime.addAll(getSourceSuccessors(pred_o, symbol));
            }

            for (Map<State, Integer> rank : ranks) {
                RankState rs = new RankState(getInput());

                StateSet OPrime2 = OPrime.clone();
                for (State s : OPrime) {
                    if (rank.get(s) != null && rank.get(s) != iPrime) {
                        OPrime2.remove(s);
                    }
                }

                rs.setContent(SPrime.clone(), OPrime2, rank, iPrime);
                succ_rs.add(rs);
            }
        }
        
        if(getOptions().isReduceOutdegree()){
            getFinalRankStateSuccessors(succ_rs);
        }
        
        return succ_rs;
    }

    /**
     * Starts from the maximal function. For each non-accepting state the set is doubled with
     * copies where that state's rank is lower by one, floored at 0, while accepting states keep
     * their rank. Example: non-accepting p=3 and q=2 give the four functions (3,2), (2,2), (3,1)
     * and (2,1); copies that collide at rank 0 merge in the set.
     */
    private Set<Map<State, Integer>> getRankFunSuccessors(StateSet st,
            Map<State, Integer> max_rank_fun) {
		BuchiAcc source_acc = (BuchiAcc) ((FSA) getInput()).getAcc();
		Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();
		result.add(max_rank_fun);
		for (State s : st) {
			if (!source_acc.contains(s)) {
				Set<Map<State, Integer>> newresult = new HashSet<Map<State, Integer>>();
				newresult.addAll(result);
				for (Map<State, Integer> rank : result) {
					Map<State, Integer> newrank = new HashMap<State, Integer>(rank);
					newrank.put(s, Math.max(newrank.get(s) - 1, 0));
					newresult.add(newrank);
				}
				result = newresult;
			}
		}
		return result;
	}

    private Set<Map<State, Integer>> getTightRankFunSuccessors(StateSet st, Map<State, Integer> max_rank_fun, int r){
        BuchiAcc source_acc = (BuchiAcc) ((FSA) getInput()).getAcc();
        Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();

        // With outdegree reduction only the maximal function itself is a candidate, checked with
        // no maximum requirement; r is ignored.
        if(getOptions().isReduceOutdegree()){
            result.add(max_rank_fun);
            return validTightRank(result, -1);
        }

        StateSet acc = source_acc.get();
        // Cartesian product: each state takes every rank from 0 to its bound, with accepting
        // states skipping odd values. Example: non-accepting p with bound 3 and accepting f with
        // bound 2 give 4*2 = 8 candidates.
        result.add(new HashMap<State, Integer>());
        for (State s : st){
            Set<Map<State, Integer>> newresult = new HashSet<Map<State, Integer>>();
            for(Map<State, Integer> rank : result){
                for(int i = 0 ; i <= max_rank_fun.get(s) ; ++i){
                    if(acc.contains(s) && (i % 2 == 1)) continue;

                    Map<State, Integer> newrank = new HashMap<State, Integer>(rank);
                    newrank.put(s, i);
                    newresult.add(newrank);
                }
            }
            result = newresult;
        }
        return validTightRank(result, r);
    }

    /**
     * Keeps a function only if its highest rank r is odd, equals max_r when max_r >= 0, and every
     * odd value below r occurs. Example: {3,2,1} is kept, {3,2} fails without 1, and {2,0} fails
     * as even. An empty function has r=0 and is always dropped.
     */
    private Set<Map<State, Integer>> validTightRank(
            Set<Map<State, Integer>> input, int max_r) {

        Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();

        for (Map<State, Integer> rank : input) {
            boolean wrongSoBad = false;

            int r = 0;
            for (int i : rank.values()) {
                r = Math.max(r, i);
            }

            if ((r % 2 == 0) || (max_r >= 0 && r != max_r)) {
                continue;
            }

            for (int i = 1; i < r; i += 2) {
                if (!rank.values().contains(i)) {
                    wrongSoBad = true;
                    break;
                }
            }

            if (!wrongSoBad) {
                result.add(rank);
            }
        }

        return result;
    }
    
    private Set<Map<State, Integer>> getMaximalRankFunSuccessors(StateSet st, Map<State, Integer> max_rank_fun) {
		Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();
		getMaximalRankFunSuccessorsRec(st, 0, max_rank_fun, new HashMap<State, Integer>(), (BuchiAcc) ((FSA) getInput()).getAcc(), -1, result);
		return result;
	}

	/**
	 * Depth-first search over the states in array order. The first accepting state picks a rank,
	 * and every later accepting state reuses it through accRank. Non-accepting states try their
	 * bound, then the bound minus 2, and so on down to 0 or 1. rank_fun is shared across the
	 * recursion; every branch that reaches the leaf has overwritten each entry it holds, so a copy
	 * is stored.
	 */
	private void getMaximalRankFunSuccessorsRec(StateSet set, int itr, Map<State, Integer> max_rank_fun, Map<State, Integer> rank_fun, BuchiAcc acc, int accRank, Set<Map<State, Integer>> result) {
		if (itr >= set.size()) {
			if (validMaximalTightRank(rank_fun)) {
				result.add(new HashMap<State, Integer>(rank_fun));
			}
			return;
		}
		State[] arr = set.toArray(new State[] {});
		State now = arr[itr];
		if (acc.contains(now) && accRank != -1) {
			rank_fun.put(now, accRank);
			getMaximalRankFunSuccessorsRec(set, itr + 1, max_rank_fun, rank_fun, acc, accRank, result);
			return;
		}
		for (int i = max_rank_fun.get(now) ; i >= 0 ; i -= 2) {
			rank_fun.put(now, i);
			if (acc.contains(now)) {
			    accRank = i;
			}
			getMaximalRankFunSuccessorsRec(set, itr + 1, max_rank_fun, rank_fun, acc, accRank, result);
		}
	}

	/**
	 * Requires the highest rank r to be odd, every accepting state to have rank r-1, and each odd
	 * value below r to be held by exactly one non-accepting state. Example: r=3 needs accepting
	 * states at 2 and exactly one non-accepting state at 1. record has r+1 slots, so rank r itself
	 * fits.
	 */
	private boolean validMaximalTightRank(Map<State, Integer> rank) {
		BuchiAcc source_acc = (BuchiAcc) ((FSA) getInput()).getAcc();
		int r = 0;
		for (int i : rank.values()) {
			r = Math.max(r, i);
		}
		if(r%2 == 0){
			return false;
		}
		int[] record = new int[r + 1];
		Arrays.fill(record, 0);
		for (State st : rank.keySet()) {
			if(source_acc.contains(st)){
				if(rank.get(st) != r - 1) {
					return false;
				}
			} else {
				record[rank.get(st)]++;
			}
		}
		for (int i = 1 ; i < r ; i += 2) {
			if (record[i] != 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the cached set itself, so callers only iterate or copy from it. A missing state or
	 * symbol yields a new empty set.
	 */
	private StateSet getSourceSuccessors(State s, String a) {
        StateSet set = null;

        Map<String, StateSet> map = source_successor_map.get(s);

        if (map == null || map.get(a) == null) {
            set = new StateSet();
        } else {
            set = map.get(a);
        }

        return set;
    }

    /**
     * Runs after all expansion, so removing aux and pruning states see the finished automaton.
     */
    private void finalizeRankAutomaton() {
        if (inject_auxiliary_prop) {
            pause("Projecting out the auxiliary variable.\n");
            rank_automaton.contractAlphabet(aux_prop);
            stagePause("Finished projecting out the auxiliary variable.\n");
        }

        if (getOptions().isReduceStates()) {
            pause("Removing unreachable and dead states.\n");
            StateReducer.removeUnreachable(rank_automaton);
            StateReducer.removeDead(rank_automaton);
            stagePause("Finished removing unreachable and dead states.\n");
        }
    }

    private void debug(String msg) {
    }

    /**
     * Creates the output state on first sight, with the rank state's text as its label. Only rank
     * states with an empty O are accepting.
     */
    private State getStateFromRankState(RankState rankstate) {
        State state = rankstate_map.get(rankstate);
        if (state == null) {
            state = rank_automaton.createState();
            state.setLabel(rankstate.toString());
            rankstate_map.put(rankstate, state);
            if (rankstate.getSetO().isEmpty()) {
                StateSet acc = ((BuchiAcc) rank_automaton.getAcc()).get();
                if (!acc.contains(state)) {
                    acc.add(state);
                }
            }
        }
        return state;
    }

    /**
     * Only the empty subset is accepting. Its only successor on every symbol is itself, so from
     * there every continuation is accepted.
     */
    private State getStateFromStateSet(StateSet subset) {
        State state = subsetstate_map.get(subset);
        if (state == null) {
            state = rank_automaton.createState();
            state.setLabel(subset.toString());
            subsetstate_map.put(subset, state);
            if (subset.isEmpty()) {
                StateSet acc = ((BuchiAcc) rank_automaton.getAcc()).get();
                if (!acc.contains(state)) {
                    acc.add(state);
                }
            }
        }
        return state;
    }

    /**
     * Only reports whether the rank state is already mapped; unlike getStateFromRankState it
     * creates nothing.
     */
    private boolean containsRankState(RankState rankstate) {
        return rankstate_map.containsKey(rankstate);
    }
    
    private boolean containSubsetState(StateSet stateSet) {
        return subsetstate_map.containsKey(stateSet);
    }
}
