/*
 * Solves parity games by simplifying a clone and delegating the rest to another parity solver.
 * solve() may propagate and compress parities and settle states whose self-loop favours their
 * owner. It then solves what remains either directly or one closed strongly connected component at
 * a time, widening each partial result with attractors. The results are finally mapped back onto
 * the caller's game.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

public class GlobalOptimizationSolver extends AbstractGameSolver<MemorylessStrategy> {

	/**
	 * Each key gets its default in a static block, so the defaults are in place once the class
	 * loads.
	 */
	public static final String O_SOLVER;
	static {
		O_SOLVER = "GlobalOptimizationSolverDelegation";
		
		/** Default to the preferred parity game solver. */
		Preference.setDefault(O_SOLVER, Preference.getGameSolver(AcceptanceCondition.Parity));
	}
	
	public static final String O_SCC_DECOMPOSITION;
	static {
		O_SCC_DECOMPOSITION = "GlobalOptimizationSCCDecomposition";
		
		Preference.setDefault(O_SCC_DECOMPOSITION, true);
	}
	
	public static final String O_PARITY_PROPAGATION;
	static {
		O_PARITY_PROPAGATION = "GlobalOptimizationParityPropagation";
		
		Preference.setDefault(O_PARITY_PROPAGATION, true);
	}
	
	public static final String O_PARITY_COMPRESSION;
	static {
		O_PARITY_COMPRESSION = "GlobalOptimizationParityCompression";
		
		Preference.setDefault(O_PARITY_COMPRESSION, true);
	}
	
	public static final String O_PREPROCESS_SELFLOOP;
	static {
		O_PREPROCESS_SELFLOOP = "GlobalOptimizationSolverSelfloop";
		
		Preference.setDefault(O_PREPROCESS_SELFLOOP, true);
	}
	
	/**
	 * Stays null until it is passed to the constructor or resolved by getSolver(); once set it is
	 * reused, so a later change of O_SOLVER does not affect this instance.
	 */
	private GameSolver<MemorylessStrategy> solver = null;

	public GlobalOptimizationSolver() {
		super("Global Optimization");
	}

	public GlobalOptimizationSolver(GameSolver<MemorylessStrategy> solver) {
		this();
		this.solver = solver;
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNPG(g);
	}
	
	/**
	 * Resolution order is the solver already held, then the repository entry named by O_SOLVER,
	 * then the preferred parity solver; a missing entry throws. A delegate with the same name as
	 * this solver is refused.
	 */
	private GameSolver<MemorylessStrategy> getSolver(){
		
		/** Choose the delegation solver. */
		if(solver != null){
			/** nothing to do. */
		}else if(getOptions().containsKey(O_SOLVER)){
			String name = getOptions().getProperty(O_SOLVER);
			solver = (GameSolver<MemorylessStrategy>)GameSolverRepository.get(name);
			if(solver == null){
				throw new IllegalArgumentException("There is no game solver of the name: " + name + ".");
			}
		}
		
		if(solver == null){
			String name = Preference.getGameSolver(AcceptanceCondition.Parity);
			if(name != null){
				solver = (GameSolver<MemorylessStrategy>)GameSolverRepository.get(name);
			}
			if(solver == null){
				throw new IllegalArgumentException("The default parity game solver is not found: " + name + ".");
			}
		}
		
		if(solver.getName().equals(this.getName())){
			throw new IllegalArgumentException("Cannot delegate the game solving to the global optimization solver itself.");
		}
		
		return this.solver;
	}

	private StateSet getSelfloop(Game game, StateSet subgame){
		StateSet states = new StateSet();
	
		for(State s : subgame){
			/** If there exists a self-loop for the state. */
			if(game.getTransitionsFromStateToState(s, s).length != 0){
				states.add(s);
			}
		}
		
		return states;
	}

	/**
	 * Works on a clone, so restricting and compressing never alter the passed game; the first
	 * state is made initial because the chosen states need not include the old initial state.
	 */
	private Game makeSubgame(Game game, StateSet states){
		game = game.clone().getSubgame(states);
		
		/** Compress the parity acceptance if enabled. */
		ParityAcc pacc = (ParityAcc)game.getAcc();
		if(getOptions().getPropertyAsBoolean(O_PARITY_COMPRESSION)){
			pacc.compress();
		}
		/** Set any state as initial state for the subgame. */
		if(states.size() > 0){
			game.setInitialState(states.first());
		}
		
		return game;
	}
	
	/**
	 * A state with a self-loop whose parity modulo 2 equals its owner's ID is won by the owner,
	 * who can loop there forever; for example, parity 3 favours the player whose ID is 1. Every
	 * other self-loop is removed, which mutates game, so the clone is passed in. Each player's
	 * region is the attractor of its seeds within subgame.
	 */
	private MemorylessSolution solveSelfLoopStates(Game game, StateSet subgame){
		ParityAcc pacc = (ParityAcc)game.getAcc();
		
		Map<GamePlayer, StateSet> map = new HashMap<GamePlayer, StateSet>();
		for(GamePlayer player : GamePlayer.values()){
			map.put(player, new StateSet());
		}
		
		/** Cluster states based on parity and player. */
		for(State s : getSelfloop(game, subgame)){
			GamePlayer player = ((GameState)s).getPlayer();
			/** If the state has the favor parity of its player, then put it into the winning region. */
			if(pacc.getParity(s) % 2 == player.getID()){
				map.get(player).add(s);
			}else{
				game.removeTransitions(game.getTransitionsFromStateToState(s, s));
			}
		}
		
		
		MemorylessSolution solution = new MemorylessSolution();
		for(GamePlayer player : map.keySet()){
			WinningPair<MemorylessStrategy> player_pair = game.getAttractor(player, map.get(player), subgame);
			solution.add(player, player_pair);
			
			for(State s : map.get(player)){
				// Index 0 exists because only non-seed states lost their self-loops.
				solution.getStrategy(player).addTransition(game.getTransitionsFromStateToState(s, s)[0]);
			}
		}

		return solution;
	}
	
	private MemorylessSolution solveBySCCDecomposition(Game game, StateSet subgame) throws UnsupportedException{
		MemorylessSolution solution = new MemorylessSolution();

		DeadEndSolver des = new DeadEndSolver();
		des.getOptions().addProperties(getOptions());
		solution.addSolution(des.solve(game, subgame));
	
		// Copied so that removing solved states leaves the caller's set unchanged.
		subgame = new StateSet(subgame);
		for(GamePlayer player : solution.keySet()){
			subgame.removeAll(solution.getWinningRegion(player));
		}
		
		Game g = makeSubgame(game, subgame);
		// Only maximal SCCs with no edge leaving them are solved; such a component is a closed
		// game, so its winners stand in g. Their attractors are then removed from g, and the
		// passes repeat until g is empty.
		while(g.getStateSize() > 0){
			for(StateSet mscc : OmegaUtil.getMSCCs(g)){
				if(!mscc.containsAll(g.getSuccessors(mscc))){
					continue;
				}
				
				/** Solve the mscc subgame. */
				Game mscc_game = makeSubgame(g, mscc);
				// Uses the solver field, which solve() has already resolved through getSolver().
				MemorylessSolution mscc_solution = new MemorylessSolution(solver.solve(mscc_game));

				/** Extend the winning region to the whole game. */
				for(GamePlayer player : mscc_solution.keySet()){
					WinningPair<MemorylessStrategy> attr = g.getAttractor(player, mscc_solution.getWinningRegion(player));
					mscc_solution.add(player, attr);
				}
				
				/** Remove the winning region of the current winner. */
				for(GamePlayer player : mscc_solution.keySet()){
					g.removeStates(mscc_solution.getWinningRegion(player));
				}
				
				/** Reset the initial state of the game. */
				if(g.getStateSize() > 0){
					g.setInitialState(g.getStates()[0]);
				}
				
				solution.addSolution(mscc_solution);
			}
		}
		
		return solution;
	}
	
	@Override
	public MemorylessSolution solve(Game game, StateSet subgame) throws UnsupportedException {
		if (!OmegaUtil.isNPG(game)) {
			throw new UnsupportedException("The game solver " + getName() + " only supports parity games.");
		}
		
		// The clone and the copied subgame keep propagation, compression and self-loop removal
		// away from the caller's objects.
		Game g = game.clone();
		subgame = new StateSet(subgame);

		ParityAcc pacc = (ParityAcc)g.getAcc();

		MemorylessSolution solution = new MemorylessSolution();
		
		/** Create and initialize the delegation solver. */
		GameSolver<MemorylessStrategy> solver = getSolver();
		solver.getOptions().addProperties(getOptions());
		
		if(getOptions().getPropertyAsBoolean(O_PARITY_PROPAGATION)){
			appendStageMessage("Propagate the parities of states.\n");
			
			pacc.propagate();
		}
		
		// Skipped under SCC decomposition, because makeSubgame then compresses each subgame
		// itself.
		if(getOptions().getPropertyAsBoolean(O_PARITY_COMPRESSION) && 
				!getOptions().getPropertyAsBoolean(O_SCC_DECOMPOSITION)){
			
			appendStageMessage("Compressing the parity condition.\n");
			
			pacc.compress();
		}
		
		if(getOptions().getPropertyAsBoolean(O_PREPROCESS_SELFLOOP)){
			appendStageMessage("Preprocess states with self-loops.\n");
			
			solution.addSolution(solveSelfLoopStates(g, subgame));
		}
		
		/** Exclude already solved states from the game. */
		subgame = new StateSet(subgame);
		for(GamePlayer player : solution.keySet()){
			subgame.removeAll(solution.getWinningRegion(player));
		}
		
		appendStageMessage("Solve the rest subgame by the solver: " + solver.getName() + "\n");
		if(getOptions().getPropertyAsBoolean(O_SCC_DECOMPOSITION)){
			solution.addSolution(solveBySCCDecomposition(g, subgame));
		}else{
			solution.addSolution(solver.solve(g, subgame));
		}

		// Until this projection, regions and strategies refer to the clone's objects.
		solution = GameUtil.projectSolution(game, solution);
		
		return solution;
	}
}
