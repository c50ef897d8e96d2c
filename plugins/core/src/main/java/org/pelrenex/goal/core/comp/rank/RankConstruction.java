/*
 * Complements a nondeterministic Büchi automaton by a rank-based construction, set up through a
 * Properties object keyed by the O_* constants. complement() completes the input, stores its
 * alphabet and successor map, builds an empty Büchi output and optionally maximizes the input's
 * acceptance. It then computes max_rank and expands depth-first from an initial RankState.
 * getSuccessors builds successors either from plain level rankings or from tight ones, then
 * optionally applies the turn-wise cut point and adds outdegree-reduction successors. Each
 * RankState is either unranked, just a subset S, or ranked, with a level ranking and O; getState
 * maps it to one output state. The fields options, input, input_acc, alphabet, succ_map and
 * max_rank are set only in complement(), so each helper works only after that setup.
 */
package org.pelrenex.goal.core.comp.rank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

public class RankConstruction extends AbstractComplementConstruction<FSA, FSA>{
	/**
	 * Option keys, with their defaults registered in the static block below.
	 */
	public static final String O_MAX_ACC;
	
	public static final String O_RANK_REDUCTION;

	public static final String O_DECREMENT_RANK_AT_MOST_BY;
	
	public static final String O_TIGHT_RANK;
	
	public static final String O_TURN_WISE_CUT_POINT;
	
	public static final String O_REDUCE_OUTDEGREE;
	
	public static final String O_EXCLUDE_GAMMA4;
	
	public static final String O_UNCHANGED_ODD_RANK_ALONG_PATH;
	
	public static final String O_REDUCE_STATES;
	
	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_MAX_ACC = "RankMaxAcc";
		O_RANK_REDUCTION = "RankRankReduction";
		O_DECREMENT_RANK_AT_MOST_BY = "RankDecrementRankAtMostBy";
		O_TIGHT_RANK = "RankTightRank";
		O_TURN_WISE_CUT_POINT = "RankTurnWiseCutPoint";
		O_REDUCE_OUTDEGREE = "RankReduceOutdegree";
		O_EXCLUDE_GAMMA4 = "RankExcludeGamma4";
		O_UNCHANGED_ODD_RANK_ALONG_PATH = "RankUnchangedOddRankAlongPath";
		O_REDUCE_STATES = "RankReduceStates";
		Preference.setDefault(O_MAX_ACC, true);	
		Preference.setDefault(O_RANK_REDUCTION, true);	
		// The default 1 lets getSmallerLevelRankings lower each state's rank by at most one step,
		// while 0 allows any value down to 0.
		Preference.setDefault(O_DECREMENT_RANK_AT_MOST_BY, 1);
		Preference.setDefault(O_TIGHT_RANK, true);
		Preference.setDefault(O_TURN_WISE_CUT_POINT, false);
		Preference.setDefault(O_REDUCE_OUTDEGREE, true);
		Preference.setDefault(O_EXCLUDE_GAMMA4, true);
		Preference.setDefault(O_UNCHANGED_ODD_RANK_ALONG_PATH, true);
		Preference.setDefault(O_REDUCE_STATES, true);
	}


	/**
	 * Property key under which each output state keeps the RankState it stands for.
	 */
	public final static String RANK_STATE = RankConstruction.class.getName() + ".RankState";
	
	private Properties options;

	private FSA input;
	private BuchiAcc input_acc;
	private FSA output;
	private BuchiAcc output_acc;
	private String[] alphabet;
	/**
	 * Maps a state and a symbol to its successors. It is dumped from the completed input before
	 * acceptance is maximized.
	 */
	private BinaryMap<State, String, StateSet> succ_map;
	private int max_rank;
	
	/**
	 * Maps each RankState to its output state; RankState equality decides when two successors
	 * share a state.
	 */
	private Map<RankState, State> map = new HashMap<RankState, State>();
	
	public RankConstruction(FSA input){
		this(input, new Properties());
	}

	public RankConstruction(FSA input, Properties options){
		// The argument is cloned before it goes to the superclass; options are read only later, in
		// complement(), through getOptions().
		super(input.clone(), options);
		if(!OmegaUtil.isNBW(input)){
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
	}
	
	@Override
	public Editable getIntermediateResult() {
		return output;
	}
	
	/**
	 * Example: 5 states with 2 accepting give 6 under rank reduction, or 10 without it.
	 */
	private int calcMaxRank(){
		if(options.getPropertyAsBoolean(O_RANK_REDUCTION)){
			return 2 * (input.getStateSize() - input_acc.size());
		}else{
			return 2 * input.getStateSize();
		}
	}
	
	private State getState(RankState rs){
		State state = map.get(rs);
		if(state == null){
			state = output.createState();
			state.getProperties().put(RANK_STATE, rs);
			state.setLabel(rs.toString());
			map.put(rs, state);
			// Unranked states are accepting when S is empty, and ranked states when O is empty.
			if((!rs.isRanked() && rs.getS().isEmpty()) || (rs.isRanked() && rs.getO().isEmpty())){
				output_acc.add(state);
			}
		}
		
		return state;
	}
	
	/**
	 * Tight mode starts from an unranked state holding the initial states. Otherwise every initial
	 * state gets max_rank, with an empty O and, in turn-wise mode, turn 0.
	 */
	private RankState getInitialRankState(){
		RankState init = null;
		
		StateSet inits = input.getInitialStates();
		
		if(!options.getPropertyAsBoolean(O_TIGHT_RANK)){
			if(options.getPropertyAsBoolean(O_TURN_WISE_CUT_POINT)){
				LevelRanking r = new LevelRanking();
				for(State i : inits){
					r.put(i, max_rank);
				}
				init = new RankState(r, new StateSet(), 0);
			}else{
				LevelRanking r = new LevelRanking();
				for(State i : inits){
					r.put(i, max_rank);
				}
				init = new RankState(r, new StateSet());
			}
		}else{
			init = new RankState(inits);
		}
		
		return init;
	}
	
	/**
	 * Returns the rank bound of each successor together with deltaO. For a ranked predecessor, a
	 * successor's bound is the minimum rank among its predecessors in S. deltaO holds the
	 * successors of O, or of all of S when O is empty; for an unranked predecessor deltaO stays
	 * empty.
	 */
	private Pair<LevelRanking, StateSet> getMaximalSuccessorLevelRanking(RankState rpred, String symbol){
		LevelRanking max_ranking = new LevelRanking();
		StateSet deltaO = new StateSet();

		if(rpred.isRanked()){
			Set<State> S = rpred.getS();
			StateSet O = rpred.getO();
			LevelRanking ranking = rpred.getLevelRanking();
			
			boolean empty_o = O.isEmpty();
			
			for(State pred : S){
				StateSet succs = this.succ_map.get(pred, symbol);
				int pred_rank = ranking.get(pred).intValue();
				
				for(State succ : succs){
					Integer min = max_ranking.get(succ);
					if(min == null){
						min = Integer.valueOf(pred_rank);
					}else{
						min = Math.min(min.intValue(), pred_rank);
					}
					
					max_ranking.put(succ, min);

				}
				
				if(empty_o || O.contains(pred)){
					deltaO.addAll(succs);
				}
			}
		}else{
			int max_rank = this.max_rank;
			if(options.getPropertyAsBoolean(O_TIGHT_RANK)){
				StateSet succs = new StateSet();
				for(State pred : rpred.getS()){
					succs.addAll(this.succ_map.get(pred, symbol));
				}
			
				// The tight bound is 2n-1, where n counts the non-accepting successors, floored at
				// 0. Example: three successors with one accepting give 3.
				max_rank = Math.max(2 * Sets.subtract(succs, input_acc.get()).size() - 1, 0);			
				
			}
			for(State pred : rpred.getS()){
				StateSet succs = this.succ_map.get(pred, symbol);
				for(State succ : succs){
					max_ranking.put(succ, max_rank);
				}
			}
		}
		
		// Odd bounds on accepting states are lowered by one. An odd rank is at least 1, so the
		// result is never negative.
		for(State s : max_ranking.keySet()){
			int rank = max_ranking.get(s).intValue();
			if(input_acc.contains(s) && rank % 2 != 0){
				max_ranking.put(s, rank - 1);
			}
		}
		
		return Pair.create(max_ranking, deltaO);
	}
	
	private Set<LevelRanking> getSmallerLevelRankings(LevelRanking max_ranking){
		Set<LevelRanking> rankings = new HashSet<LevelRanking>();
		rankings.add(new LevelRanking());
		
		for(State succ : max_ranking.keySet()){
			boolean accepting = input_acc.contains(succ);
			int max = max_ranking.get(succ).intValue();
			
			int decrement = options.getPropertyAsInteger(O_DECREMENT_RANK_AT_MOST_BY);
			// Each value runs from max minus decrement up to max; accepting states start on an
			// even value and step by 2. Example: decrement 1 gives {2,3} for a non-accepting bound
			// of 3, and only {2} for an accepting bound of 2.
			int start = decrement == 0 ? 0 : Math.max(max - decrement, 0);
			start = start % 2 != 0 & accepting ? start + 1 : start;
			
			int increment = accepting ? 2 : 1;
			
			Set<LevelRanking> tmp = new HashSet<LevelRanking>();
			for(int i = start; i <= max; i += increment){
				for(LevelRanking r : rankings){
					LevelRanking rc = new LevelRanking(r);
					rc.put(succ, Integer.valueOf(i));
					tmp.add(rc);
				}
			}
			
			rankings = tmp;
		}
		
		return rankings;
	}
	
	/**
	 * Accepting states all get max_odd_rank-1. Each non-accepting state takes one remaining entry
	 * of odd_ranks no larger than its bound, and that entry is removed for the deeper calls. A
	 * state with no fitting entry ends its branch with no ranking.
	 */
	private Set<LevelRanking> getSmallerMaximalLevelRanking(State[] states, int i, LevelRanking max_ranking, 
			Set<LevelRanking> rankings, int max_odd_rank, List<Integer> odd_ranks){

		if(i >= states.length){
			return rankings;
		}
		
		Set<LevelRanking> res = new HashSet<LevelRanking>();
		
		State s = states[i];
		
		if(this.input_acc.contains(s)){
			Set<LevelRanking> next_rankings = new HashSet<LevelRanking>();
			if(rankings.isEmpty()){
				rankings.add(new LevelRanking());
			}
			for(LevelRanking ranking : rankings){
				LevelRanking r = new LevelRanking(ranking);
				r.put(s, Integer.valueOf(max_odd_rank - 1));
				next_rankings.add(r);
			}
			res.addAll(getSmallerMaximalLevelRanking(states, i + 1, max_ranking, next_rankings, max_odd_rank, odd_ranks));
		}else{
			int max = max_ranking.get(s).intValue();
			for(int j = 0; j < odd_ranks.size(); j++){
				int rank = odd_ranks.get(j).intValue();
				if(rank <= max){
					Set<LevelRanking> next_rankings = new HashSet<LevelRanking>();
					if(rankings.isEmpty()){
						rankings.add(new LevelRanking());
					}
					for(LevelRanking ranking : rankings){
						LevelRanking r = new LevelRanking(ranking);
						r.put(s, Integer.valueOf(rank));
						next_rankings.add(r);
					}
					
					List<Integer> next_odd_ranks = new ArrayList<Integer>(odd_ranks);
					next_odd_ranks.remove(j);
					
					res.addAll(getSmallerMaximalLevelRanking(states, i + 1, max_ranking,
							next_rankings, max_odd_rank, next_odd_ranks));
				}
			}
		}
		
		return res;
	}
	
	/**
	 * For n non-accepting states, returns one list per odd maximum m: m repeated n-m/2 times, then
	 * each smaller odd value once, so each list has n entries. Example: n=3 gives [1,1,1], [3,3,1]
	 * and [5,1,3]. For n=0 the list is empty, so no maximal ranking is produced.
	 */
	private List<List<Integer>> getPossibleMaximalOddRankAssignments(int size){
		List<List<Integer>> res = new ArrayList<List<Integer>>();
		
		int max_odd = size * 2 - 1;
		for(int max = 1; max <= max_odd; max += 2){
			List<Integer> odd_ranks = new ArrayList<Integer>();
			
			int num_max_rank = size - (max / 2);
			for(int j = 0; j < num_max_rank; j++){
				odd_ranks.add(Integer.valueOf(max));
			}
			
			for(int j = 1; j < max; j+=2){
				odd_ranks.add(Integer.valueOf(j));
			}
			
			res.add(odd_ranks);
		}
		
		return res;
	}
	
	private Set<LevelRanking> getSmallerTightLevelRankings(LevelRanking pred_ranking, LevelRanking max_ranking){
		Set<LevelRanking> rankings = new HashSet<LevelRanking>();
		
		// Without outdegree reduction the full product of allowed ranks is built. It can be
		// narrowed to rankings whose rank equals the predecessor's, and then only tight rankings
		// are kept.
		if(!options.getPropertyAsBoolean(O_REDUCE_OUTDEGREE)){
			rankings.add(new LevelRanking());
			
			for(State succ : max_ranking.keySet()){
				boolean accepting = input_acc.contains(succ);
				int max = max_ranking.get(succ).intValue();
				
				int start = 0;
				
				int increment = accepting ? 2 : 1;
				
				Set<LevelRanking> tmp = new HashSet<LevelRanking>();
				for(int i = start; i <= max; i += increment){
					for(LevelRanking r : rankings){
						LevelRanking rc = new LevelRanking(r);
						rc.put(succ, Integer.valueOf(i));
						tmp.add(rc);
					}
				}
				
				rankings = tmp;
			}
			
			if(options.getPropertyAsBoolean(O_UNCHANGED_ODD_RANK_ALONG_PATH) && pred_ranking != null){
				Set<LevelRanking> unchanged = new HashSet<LevelRanking>();
				int pred_rank = pred_ranking.getRank();
				for(LevelRanking ranking : rankings){
					if(ranking.getRank() == pred_rank){
						unchanged.add(ranking);
					}
				}
				rankings = unchanged;
			}
			
			Set<LevelRanking> tights = new HashSet<LevelRanking>();
			for(LevelRanking ranking : rankings){
				if(ranking.isTight()){
					tights.add(ranking);
				}
			}
			rankings = tights;
		}else{
			// A null predecessor ranking leads to every maximal tight ranking. A ranked
			// predecessor keeps only its maximal successor ranking, and only if that ranking is
			// tight.
			if(pred_ranking == null){
				State[] succs = max_ranking.keySet().toArray(new State[0]);

				int nonaccepting = Sets.subtract(max_ranking.keySet(), this.input_acc.get(), new StateSet()).size();
				List<List<Integer>> maximal_rank_assignments = getPossibleMaximalOddRankAssignments(nonaccepting);
				for(List<Integer> assign : maximal_rank_assignments){
					rankings.addAll(getSmallerMaximalLevelRanking(succs, 0, max_ranking, 
							new HashSet<LevelRanking>(), assign.get(0).intValue(), assign));
				}
				
				// Each produced ranking must pass isMaximal; otherwise an IllegalArgumentException
				// stops the construction.
				for(LevelRanking r : rankings){
					if(!r.isMaximal(input_acc.get())){
						throw new IllegalArgumentException();
					}
				}
			}else{
				if(max_ranking.isTight()){
					rankings.add(max_ranking);
				}
			}
		}
		
		return rankings;
	}
	
	private Set<RankState> getRankSuccessors(RankState rpred, String symbol){
		Set<RankState> rsuccs = new HashSet<RankState>();

		Pair<LevelRanking, StateSet> pair = getMaximalSuccessorLevelRanking(rpred, symbol);
		LevelRanking max_ranking = pair.getLeft();
		StateSet deltaO = pair.getRight();
		Set<LevelRanking> rankings = getSmallerLevelRankings(max_ranking);
		for(LevelRanking ranking : rankings){
			// The successor's O is deltaO restricted to states given an even rank by this ranking.
			StateSet deltaO_even = new StateSet();
			for(State s : deltaO){
				if(ranking.get(s).intValue() % 2 == 0){
					deltaO_even.add(s);
				}
			}
			
			rsuccs.add(new RankState(ranking, deltaO_even));
		}
		
		return rsuccs;
	}
	
	private Set<RankState> getTightRankSuccessors(RankState rpred, String symbol){
		Set<RankState> rsuccs = new HashSet<RankState>();

		// An unranked predecessor also keeps an unranked successor holding all successor states,
		// so the choice of ranks can be postponed to a later step.
		if(!rpred.isRanked()){
			StateSet succs = new StateSet();
			for(State pred : rpred.getS()){
				succs.addAll(this.succ_map.get(pred, symbol));
			}
			rsuccs.add(new RankState(succs));
		}

		Pair<LevelRanking, StateSet> pair = getMaximalSuccessorLevelRanking(rpred, symbol);
		LevelRanking max_ranking = pair.getLeft();
		StateSet deltaO = pair.getRight();

		Set<LevelRanking> rankings = getSmallerTightLevelRankings(rpred.getLevelRanking(), max_ranking);
		for(LevelRanking ranking : rankings){
			StateSet deltaO_even = new StateSet();
			for(State s : deltaO){
				if(ranking.get(s).intValue() % 2 == 0){
					deltaO_even.add(s);
				}
			}
			
			rsuccs.add(new RankState(ranking, deltaO_even));
		}
		
		return rsuccs;
	}
	
	private void applyTurnWiseCutPoint(RankState rpred, Set<RankState> rss){
		StateSet predO = rpred.getO();
		int predTurn = rpred.getTurn();
		
		// Successors of an unranked predecessor only get turn 0; their O is left unchanged.
		if(!rpred.isRanked()){
			for(RankState rs : rss){
				if(rs.isRanked()){
					rs.setTurn(0);
				}
			}
			return;
		}

		for(RankState rs : rss){
			LevelRanking ranking = rs.getLevelRanking();
			// Iterating over an array copy lets states be removed from O inside the loop.
			StateSet O = rs.getO();
			
			// Example: with an empty predecessor O, turn 0 and rank 5 give turn 2, and turn 4
			// wraps to 0.
			int newturn = predO.isEmpty() ? (predTurn + 2) % (ranking.getRank() + 1) : predTurn;
			rs.setTurn(newturn);
			
			// Every element of the next O whose rank differs from 
			// the new turn is removed from the next O.
			for(State o : O.toArray(new State[0])){
				if(ranking.get(o).intValue() != newturn){
					O.remove(o);
				}
			}
		}
	}
	
	private void applyReduceOutdegree(RankState rpred, Set<RankState> rss){
		if(!rpred.isRanked()){
			return;
		}
		
		// Iterates over an array copy because rss grows inside the loop. A ranked successor whose
		// turn is non-zero or whose O is empty gets a copy with each O state's rank lowered by one
		// and an empty O. Example: O={q} with rank 2 gives q rank 1.
		for(RankState rs : rss.toArray(new RankState[0])){
			LevelRanking rsRanking = rs.getLevelRanking();
			StateSet rsO = rs.getO();
			int rsTurn = rs.getTurn();
			
			if(!rs.isRanked() || (rsTurn == 0 && !rsO.isEmpty())){
				continue;
			}
			
			LevelRanking ranking = new LevelRanking(rsRanking);
			
			// If a state in the next O would decrease from 0 to -1,
			//  no extra successor is created at all.
			boolean all_positive = true;
			for(State s : rsO){
				// No copy is made if any O state has rank 0.
				if(ranking.get(s).intValue() == 0){
					all_positive = false;
					break;
				}
			}
			if(all_positive){
				for(State s : rsO){
					ranking.put(s, ranking.get(s).intValue() - 1);
				}
			}else{
				continue;
			}
			
			// Add a successor with the decreased ranks and an empty O.
			rss.add(new RankState(ranking, new StateSet(), rsTurn));
		}
	}
	
	private Set<RankState> getSuccessors(RankState rpred, String symbol){
		Set<RankState> rsuccs = null;
		
		
		if(options.getPropertyAsBoolean(O_TIGHT_RANK)){
			rsuccs = getTightRankSuccessors(rpred, symbol);
		}else{
			rsuccs = getRankSuccessors(rpred, symbol);
		}
		
		// Order matters: applyReduceOutdegree reads the turn and O that the cut-point step has
		// just set.
		if(options.getPropertyAsBoolean(O_TURN_WISE_CUT_POINT)){
			applyTurnWiseCutPoint(rpred, rsuccs);
		}
		
		if(options.getPropertyAsBoolean(O_TIGHT_RANK)){
			if(options.getPropertyAsBoolean(O_REDUCE_OUTDEGREE) && !options.getPropertyAsBoolean(O_EXCLUDE_GAMMA4)){
				applyReduceOutdegree(rpred, rsuccs);
			}
		}
		
		return rsuccs;
	}
	
	/**
	 * Depth-first, with an explicit stack; a state may be pushed several times but is expanded
	 * only once. An edge is created to every successor, including ones already visited.
	 */
	private void expand(RankState rinit){
		Set<RankState> visited = new HashSet<RankState>();
		Stack<RankState> stack = new Stack<RankState>();
		stack.push(rinit);
		
		while(!stack.isEmpty()){
			RankState rpred = stack.pop();
			State pred = getState(rpred);
			
			if(visited.contains(rpred)){
				continue;
			}
			visited.add(rpred);

			stagePause("Creating successors of " + rpred + ".\n");
			for(String symbol : alphabet){
				appendStepMessage("  Read symbol " + symbol + ".\n");
				Set<RankState> rsuccs = getSuccessors(rpred, symbol);
				pause("  # of successors reading symbol: " + rsuccs.size() + ".\n");
				
				for(RankState rsucc : rsuccs){
					stack.push(rsucc);
					State succ = getState(rsucc);
					output.createTransition(pred, succ, symbol);
					pause("    Created successor: " + rsucc + ".\n");
				}
			}
		}
	}

	@Override
	public FSA complement() {
		// output is assigned during the first call, so later calls return that automaton without
		// building it again.
		if(this.output != null){
			return this.output;
		}
		

		this.options = getOptions();

		this.input = getInput();
		this.input_acc = (BuchiAcc)input.getAcc();
		
		appendStageMessage("Rank-based construction is started.\n");
		
		appendStageMessage("Preparing data from the input automaton.\n");

		// Completion runs before dumpSuccessorMap, so the cached successors reflect the completed
		// input.
		this.input.completeTransitions();
		
		this.alphabet = input.getAlphabet();
		this.succ_map = input.dumpSuccessorMap();
		
		appendStageMessage("Creating an empty complement.\n");
		
		this.output = new FSA(this.input.getAlphabetType(), this.input.getLabelPosition());
		output.expandAlphabet(input.getAtomicPropositions());
		this.output_acc = new BuchiAcc();
		output.setAcc(output_acc);
		
		// Fired once output exists, which getIntermediateResult now returns.
		fireReferenceChangedEvent();
		
		// Maximization runs before calcMaxRank, so max_rank counts the accepting states after
		// maximization.
		if(options.getPropertyAsBoolean(O_MAX_ACC)){
			appendStageMessage("Maximizing the acceptance condition of the input automaton.\n");
			OmegaUtil.maximizeAcceptingSet(this.input);
		}

		this.max_rank = calcMaxRank();
		
		RankState rinit = getInitialRankState();
		State init = getState(rinit);
		output.setInitialState(init);
		
		stagePause("Create the initial state.\n");
		
		appendStepMessage("Expanding the complement from the initial state.\n");
		this.expand(rinit);
		
		// Pruning runs after the whole expansion has finished.
		if(options.getPropertyAsBoolean(O_REDUCE_STATES)){
			stagePause("Removing unreachable and dead states.\n");
			StateReducer.removeUnreachable(output);
			StateReducer.removeDead(output);
		}
		
		stagePause("Rank-based construction finished.\n");
		
		return output;
	}

}
