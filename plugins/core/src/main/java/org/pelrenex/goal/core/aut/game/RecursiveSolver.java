/*
 * Solves a parity game recursively while narrating and coloring each step. solve checks the
 * acceptance kind, resets the coloring and calls getWinningRegions. getWinningRegions reads the
 * extreme parity n of the current subgame and calls the owner of that parity the player. It then
 * either settles a single-parity subgame directly, or asks getWinOpponent for the opponent's
 * region and recurses on the leftover Z. getWinOpponent grows that region to a fixpoint and calls
 * getWinningRegions on a smaller Z in each round. Both methods share max_even and the color
 * arrays, and they merge memoryless strategies from attractors and recursive results.
 */
package org.pelrenex.goal.core.aut.game;

import java.awt.Color;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Sets;

public class RecursiveSolver
	extends AbstractControllableGameSolver<MemorylessStrategy>
{
	/**
	 * Chooses which parity drives each level. False takes the minimal parity of the subgame and
	 * treats min equal to max as the base case. True takes the maximal parity and treats 0 as the
	 * base case.
	 */
	private boolean max_even = false;

	/**
	 * Colors for the parity-n states of the player's region, indexed by player ID; the two entries
	 * give one color per player.
	 */
	private final Color[] REGION_COLORS = {
		new Color(100, 255, 50), new Color(200, 150, 255)
	};

	/**
	 * Colors for attractor regions, indexed by player ID in the same way as REGION_COLORS.
	 */
	private final Color[] ATTRACTOR_COLORS = {
		new Color(0, 200, 0), new Color(150, 100, 200)
	};

	/**
	 * Constructor.
	 */
	public RecursiveSolver(){
		super("Recursive");
	}

	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.aut.game.GameSolver#isApplicable(org.pelrenex.goal.core.aut.game.Game)
	 */
	@Override
	public boolean isApplicable(Game g){
		// This is the same test that solve enforces by throwing.
		return OmegaUtil.isNPG(g);
	}

	public MemorylessSolution getWinningRegions(Game game, StateSet subgame){
		MemorylessSolution solution = new MemorylessSolution();

		ParityAcc acc = (ParityAcc) game.getAcc();
		// Example: with max_even false and parities {1, 2, 3} present in the subgame, n = 1, which
		// is odd, so the player is P1.
		int n = max_even ?
			OmegaUtil.getMaxParity(acc, subgame) :
			OmegaUtil.getMinParity(acc, subgame);

		GamePlayer player = n % 2 == 0 ? GamePlayer.P0 : GamePlayer.P1;
		GamePlayer opponent = player.getOpponent();

		this.appendStageMessage("Solving subgame G = " + subgame + " with winning-regions\n");
		this.appendStepMessage("d = " + (max_even ? "maximal" : "minimal") + " parity in G = " + n + "\n");

		// Repaints the subgame with the DefaultStateColor preference before this level marks any
		// of its own regions.
		this.setOpacity(game, subgame);
		this.color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));

		this.stagePause();

		// Base case: only one parity is present (minimum equals maximum), or, in max mode, the
		// highest parity is 0.
		if((max_even && n == 0) || (!max_even && n == OmegaUtil.getMaxParity(acc, subgame))){
			this.appendStageMessage("G has at most one parity\n");
			this.appendStepMessage(opponent + " wins on dead ends of " + player + " and their attractor\n");
			this.pause();

			// The attractor target is empty, so the opponent's region is only what getAttractor
			// adds without a target; the step message above calls this the player's dead ends and
			// their attractor. Everything else goes to the player, whose strategy GameUtil builds
			// for a single parity.
			WinningPair<MemorylessStrategy> opponent_attr = game.getAttractor(opponent, new StateSet(), subgame);
			StateSet player_region = Sets.subtract(subgame, opponent_attr.getWinningRegion());
			StateSet opponent_region = opponent_attr.getWinningRegion();
			MemorylessStrategy player_strategy = 
				GameUtil.getStrategyInSingleParity(game, player, player_region);
			MemorylessStrategy opponent_strategy = opponent_attr.getStrategy();

			solution.set(player, player_region, player_strategy);
			solution.set(opponent, opponent_region, opponent_strategy);

			this.colorSolution(game, solution);

			this.fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));

			this.appendStageMessage("Solved subgame: " + subgame + "\n");
			this.appendStepMessage("  Winning region of " + GamePlayer.P0 + " = " + solution.getWinningRegion(GamePlayer.P0) + "\n");
			this.appendStepMessage("  Winning region of " + GamePlayer.P1 + " = " + solution.getWinningRegion(GamePlayer.P1) + "\n");
			this.setOpacity(game, subgame);

			this.stagePause();

			return solution;
		}

		this.appendStageMessage("G has more than one parity\n");
		this.appendStepMessage("Next is to find the winning region of " + opponent + " with win-opponent\n");
		this.pause();

		// The opponent's part is fixed first, and everything the opponent does not win in the
		// subgame becomes the player's region below.
		WinningPair<MemorylessStrategy> opponent_pair = 
			this.getWinOpponent(game, subgame, player, n);
		StateSet opponent_region = opponent_pair.getWinningRegion();
		MemorylessStrategy opponent_strategy = opponent_pair.getStrategy();

		this.appendStageMessage("Back to solving the subgame G = " + subgame + " with winning-regions\n");
		this.appendStepMessage("W" + opponent.getID() + "' = winning of " + opponent + " = " + opponent_region + "\n");
		this.setOpacity(game, subgame);
		this.pause();

		MemorylessStrategy player_strategy = new MemorylessStrategy();

		StateSet player_region = Sets.subtract(subgame, opponent_region);
		// N holds the player's parity-n states left after removing the opponent's region. The
		// attractor toward N ranges over the whole subgame, and Z is what stays in the player's
		// region outside it.
		StateSet N = Sets.intersect(player_region, acc.getAt(n));
		WinningPair<MemorylessStrategy> player_attr = game.getAttractor(player, N, subgame);
		StateSet Z = Sets.subtract(player_region, player_attr.getWinningRegion());

		this.appendStepMessage("X = G - W" + opponent.getID() + "' = " + player_region + "\n");
		this.appendStepMessage("N = states of parity " + n + " in X = " + N + "\n");
		this.appendStepMessage("Attr(N) = attractor of " + player + " to N = " + player_attr.getWinningRegion() + "\n");
		this.appendStepMessage("Z = X - Attr(N) = " + Z + "\n");
		this.appendStepMessage("Next is to solve Z with winning-regions\n");

		this.color(player_attr.getWinningRegion(), ATTRACTOR_COLORS[player.getID()]);
		this.color(N, REGION_COLORS[player.getID()]);

		this.pause();

		// Only the player's strategy from solution_Z is used below, since the player's region is
		// already the whole of player_region.
		MemorylessSolution solution_Z = this.getWinningRegions(game, Z);

		this.appendStageMessage("Back to solving the subgame G = " + subgame + "\n");
		this.appendStepMessage("W" + opponent.getID() + "' = winning of " + opponent + " = " + opponent_region + "\n");
		this.setOpacity(game, subgame);
		this.appendStepMessage("X = G - W" + opponent.getID() + "' = " + player_region + "\n");
		this.appendStepMessage("N = states of parity " + n + " in X = " + N + "\n");
		this.appendStepMessage("Attr(N) = attractor of " + player + " to N = " + player_attr.getWinningRegion() + "\n");
		this.appendStepMessage("Z = X - Attr(N) = " + Z + "\n");
		this.appendStepMessage("W" + player.getID() + "'' = winning region of " + player + " in Z = " + solution_Z.getWinningRegion(player) + "\n");
		this.appendStepMessage("W" + opponent.getID() + "'' = winning region of " + opponent + " in Z = " + solution_Z.getWinningRegion(opponent) + "\n");
		this.appendStepMessage(player + " wins on Attr(N) + W" + player.getID() + "''\n");
		this.appendStepMessage(opponent + " wins on W" + opponent.getID() + "' + W" + opponent.getID() + "''\n");
		this.pause();


		// The player's strategy merges the attractor moves toward N with the player's moves from
		// the recursive solution on Z.
		player_strategy.addStrategy(player_attr.getStrategy());
		player_strategy.addStrategy(solution_Z.getStrategy(player));

		// States of parity n owned by the player move to any successor inside the player's region
		for(State v : N){
			if(((GameState) v).getPlayer() != player){
				continue;
			}

			for(GameTransition t : game.getTransitionsFromState(v)){
				if(player_region.contains(t.getToState())){
					player_strategy.addTransition(t);
					// Stopping at the first matching transition keeps a single move per state.
					break;
				}
			}
		}

		solution.set(player, player_region, player_strategy);
		// The opponent keeps the region and strategy from getWinOpponent unchanged.
		solution.set(opponent, opponent_region, opponent_strategy);

		this.colorSolution(game, solution);

		this.fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));

		this.appendStageMessage("Solved subgame: " + subgame + "\n");
		this.appendStepMessage("  Winning region of " + GamePlayer.P0 + " = " + solution.getWinningRegion(GamePlayer.P0) + "\n");
		this.appendStepMessage("  Winning region of " + GamePlayer.P1 + " = " + solution.getWinningRegion(GamePlayer.P1) + "\n");
		this.setOpacity(game, subgame);

		this.stagePause();

		return solution;
	}

	/**
	 * Returns the opponent's winning region in the subgame, with a strategy. It starts from an
	 * empty region and repeats rounds until a round leaves the region unchanged, and each round
	 * solves a subset Z of the subgame through getWinningRegions.
	 */
	private WinningPair<MemorylessStrategy> getWinOpponent(Game game, StateSet subgame, GamePlayer player, int n){
		ParityAcc acc = (ParityAcc) game.getAcc();
		GamePlayer opponent = player.getOpponent();

		StateSet W = new StateSet();
		MemorylessStrategy w = new MemorylessStrategy();

		this.appendStageMessage("Solving subgame G = " + subgame + " with win-opponent\n");
		this.setOpacity(game, subgame);

		int iter = 0;

		// Grow the opponent's winning region until it reaches a fixpoint
		while(true){
			// Wp keeps the previous round's region for the equality test at the end of the loop,
			// while W and w are rebuilt from the previous values.
			StateSet Wp = W;
			MemorylessStrategy wp = w;

			W = new StateSet(Wp);
			w = new MemorylessStrategy(wp);

			this.appendStepMessage("Iteration = " + (++iter) + "\n");
			this.appendStepMessage("W = winning region of " + opponent + " = " + W + "\n");
			this.pause();

			//Update X
			WinningPair<MemorylessStrategy> X = game.getAttractor(opponent, W, subgame);

			// Y is the part of the subgame that the opponent cannot yet force into W. Unlike in
			// getWinningRegions, the player's attractor toward its parity-n states is taken only
			// within Y, and Z is the rest of Y, which is solved recursively.
			StateSet Y = Sets.subtract(subgame, X.getWinningRegion());
			StateSet N = Sets.intersect(Y, acc.getAt(n));
			StateSet attr_N = game.getAttractor(player, N, Y).getWinningRegion();
			StateSet Z = Sets.subtract(Y, attr_N);

			this.appendStepMessage("X = Attr(W) = attractor of " + opponent + " to W = " + X.getWinningRegion() + "\n");
			this.appendStepMessage("Y = G - X = " + Y + "\n");
			this.appendStepMessage("N = states of parity " + n + " in Y = " + N + "\n");
			this.appendStepMessage("Attr(N) = attractor of " + player + " to N in Y = " + attr_N + "\n");
			this.appendStepMessage("Z = Y - Attr(N) = " + Z + "\n");
			this.appendStepMessage("Next is to solve Z with winning-regions\n");

			// Only the newly attracted states (X minus W) get the attractor color, so states
			// already in W keep their earlier coloring.
			this.color(Sets.subtract(X.getWinningRegion(), W), ATTRACTOR_COLORS[opponent.getID()]);
			this.color(attr_N, ATTRACTOR_COLORS[player.getID()]);
			this.color(N, REGION_COLORS[player.getID()]);

			this.pause();

			MemorylessSolution solution_Z = this.getWinningRegions(game, Z);

			// The new W is the union of the opponent's attractor and the opponent's region inside
			// Z. Both of their strategies are added to w, which started from the previous round's
			// strategy.
			W = Sets.union(X.getWinningRegion(), solution_Z.getWinningRegion(opponent));
			w.addStrategy(X.getStrategy());
			w.addStrategy(solution_Z.getStrategy(opponent));


			this.appendStageMessage("Back to solving the subgame G = " + subgame + " with win-opponent\n");
			this.appendStepMessage("Iteration = " + iter + "\n");
			this.appendStepMessage("W = winning region of " + opponent + " = " + W + "\n");

			this.appendStepMessage("X = Attr(W) = attractor of " + opponent + " to W = " + X.getWinningRegion() + "\n");
			this.appendStepMessage("Y = G - X = " + Y + "\n");
			this.appendStepMessage("N = states of parity " + n + " in Y = " + N + "\n");
			this.appendStepMessage("Attr(N) = attractor of " + player + " to N in Y = " + attr_N + "\n");
			this.appendStepMessage("Z = Y - Attr(N) = " + Z + "\n");
			this.appendStepMessage("Z" + opponent.getID() + " = winning region of " + opponent + " in Z = " + solution_Z.getWinningRegion(opponent) + "\n");
			this.appendStepMessage("W (winning region of " + opponent + ") will become X + Z" + opponent.getID() + "\n");

			this.pause();

			// Stops once a round adds nothing. Example: W goes from empty to {4, 5}, then to {4,
			// 5, 7}, then to {4, 5, 7} again; that last round equals Wp and ends the loop.
			if(W.equals(Wp)) break;			
		}

		this.appendStageMessage("Solved subgame: " + subgame + " for " + opponent + " with win-opponent\n");
		this.appendStepMessage("  Winning region of " + opponent + " = " + W + "\n");
		this.pause();

		return WinningPair.create(W, w);
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame) throws UnsupportedException{
		if(!OmegaUtil.isNPG(game)){
			throw new UnsupportedException("The game solver " + this.getName()
					+ " only supports parity games.");
		}

		this.colorSolution(game, new MemorylessSolution());
		this.stagePause("Solver started.\n");

		MemorylessSolution solution = getWinningRegions(game, subgame);

		this.stagePause("Finished solving this game.\n");
		return solution;
	}
}
