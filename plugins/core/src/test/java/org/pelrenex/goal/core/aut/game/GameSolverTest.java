/*
 * Solves small hand-built games with the game solvers and checks the winning regions and some
 * chosen moves. The game helper builds a Game from an owner array and an edge list, and ids turns
 * any StateSet into a sorted set of IDs so that regions can be compared with Set.of. Parity,
 * Büchi, Muller and reachability games are solved both directly and after conversion to parity
 * games, and the results must agree. Attractors and the conversion search of GameType are also
 * tested; the conversion test adds entries to GameConversionRepository through static calls.
 */
package org.pelrenex.goal.core.aut.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

class GameSolverTest {

	static final GamePlayer P0 = GamePlayer.P0, P1 = GamePlayer.P1;

	/** States 0..n-1 with the given owners, edges {src, dst}. */
	static Game game(GamePlayer[] owners, int[][] edges) {
		// State i gets ID i, so the edge pairs and later getStateByID calls must use IDs from 0 to
		// owners.length - 1. Every edge carries the empty label, so only the shape of the graph
		// matters to the solvers.
		Game g = new Game(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		for (int i = 0; i < owners.length; i++) {
			g.addState(new GameState(i, owners[i]));
		}
		for (int[] e : edges) {
			g.createTransition(g.getStateByID(e[0]), g.getStateByID(e[1]), AlphabetType.PROPOSITIONAL.getEmptyLabel());
		}
		return g;
	}

	static Set<Integer> ids(StateSet set) {
		// A TreeSet keeps the IDs sorted for readable failure messages; assertEquals against
		// Set.of still compares by content only.
		Set<Integer> res = new TreeSet<Integer>();
		for (State s : set) {
			res.add(s.getID());
		}
		return res;
	}

	/**
	 * P0 wins 0..4 only by moving 0 to 1 (least colour 2) and 4 to 3; P1 keeps 5 on its loop of
	 * colour 1, and 6 must go there.
	 */
	static Game parityGame() {
		Game g = game(new GamePlayer[] { P0, P1, P1, P1, P0, P1, P0 }, new int[][] {
			{ 0, 1 }, { 0, 2 }, { 1, 0 }, { 2, 0 }, { 3, 3 }, { 3, 0 }, { 4, 4 }, { 4, 3 },
			{ 5, 5 }, { 5, 0 }, { 6, 5 } });
		ParityAcc acc = new ParityAcc();
		g.setAcc(acc);
		// Colour i belongs to state i. For example, the cycle 0, 1, 0 sees colours 3 and 2, whose
		// least value 2 is even, while 0, 2, 0 sees 3 and 1, whose least value 1 is odd. At 3 the
		// self-loop of colour 4 is even, so P1 must leave for 0, and 4 may not stay on its loop of
		// colour 5.
		int[] colours = { 3, 2, 1, 4, 5, 1, 0 };
		for (int i = 0; i < colours.length; i++) {
			acc.setParity(g.getStateByID(i), colours[i]);
		}
		return g;
	}

	static GameSolver<?>[] paritySolvers() {
		// The last entry wraps a second SmallProgressMeasureSolver, so the wrapper is checked on
		// the same game as the bare solver.
		return new GameSolver<?>[] { new SmallProgressMeasureSolver(), new McNaughtonZielonkaSolver(),
			new RecursiveSolver(), new BigStepSolver(), new DominionDecompositionSolver(),
			new GlobalOptimizationSolver(new SmallProgressMeasureSolver()) };
	}

	@ParameterizedTest
	@MethodSource("paritySolvers")
	void paritySolverFindsBothRegions(GameSolver<?> solver) throws Exception {
		// Each solver gets a freshly built game, so no solver can see changes that another one
		// made to it.
		Solution<?> sol = solver.solve(parityGame());
		assertEquals(Set.of(0, 1, 2, 3, 4), ids(sol.getWinningRegion(P0)));
		assertEquals(Set.of(5, 6), ids(sol.getWinningRegion(P1)));
	}

	@Test
	void progressMeasureStrategyAvoidsTheOddCycle() throws Exception {
		Game g = parityGame();
		// Only P0's two states with a real choice, 0 and 4, are checked; 6 has a single edge.
		Solution<MemorylessStrategy> sol = new SmallProgressMeasureSolver().solve(g);
		MemorylessStrategy s0 = sol.getStrategy(P0);
		assertEquals(Set.of(1), ids(new StateSet(s0.getSuccessors((GameState) g.getStateByID(0)))));
		assertEquals(Set.of(3), ids(new StateSet(s0.getSuccessors((GameState) g.getStateByID(4)))));
	}

	/** P0 reaches the accepting 2 forever from 0 and 1; from 3 P1 escapes to the sink 4. */
	static Game buchiGame() {
		// State 1 is forced to 2 and 2 returns to 0, so P0 cycles through 2 by moving from 0 to 1.
		// From 3, P1 picks the non-accepting self-loop at 4 instead of 2, so 3 and 4 belong to P1.
		Game g = game(new GamePlayer[] { P0, P1, P0, P1, P0 }, new int[][] {
			{ 0, 1 }, { 0, 3 }, { 1, 2 }, { 2, 0 }, { 3, 4 }, { 3, 2 }, { 4, 4 } });
		BuchiAcc acc = new BuchiAcc();
		acc.add(g.getStateByID(2));
		g.setAcc(acc);
		return g;
	}

	@Test
	void buchiSolverAndParityConversionAgree() throws Exception {
		Game nbg = buchiGame();
		Solution<?> direct = new ClassicalBuchiSolver().solve(nbg);
		assertEquals(Set.of(0, 1, 2), ids(direct.getWinningRegion(P0)));
		// The parity game from NBG2NPG must give the same split of the states into both players'
		// regions as the direct Büchi solver.
		Game npg = new NBG2NPG().convert(nbg);
		Solution<?> converted = new SmallProgressMeasureSolver().solve(npg);
		assertEquals(ids(direct.getWinningRegion(P0)), ids(converted.getWinningRegion(P0)));
		assertEquals(ids(direct.getWinningRegion(P1)), ids(converted.getWinningRegion(P1)));
	}

	/** P1 wins everywhere; at 2, of the least colour 1, it must keep looping. */
	@Test
	void dominionDecompositionStrategyMovesTheLeastColouredStates() throws Exception {
		// State 0 loops with colour 3 or moves to 2, 1 moves to 0, and 2 loops with colour 1.
		// Every cycle has an odd least colour, so P1 wins everywhere.
		Game g = game(new GamePlayer[] { P1, P1, P1 }, new int[][] { { 0, 0 }, { 0, 2 }, { 1, 0 }, { 2, 2 } });
		ParityAcc acc = new ParityAcc();
		g.setAcc(acc);
		int[] colours = { 3, 4, 1 };
		for (int i = 0; i < colours.length; i++) {
			acc.setParity(g.getStateByID(i), colours[i]);
		}
		Solution<MemorylessStrategy> sol = new DominionDecompositionSolver().solve(g);
		assertEquals(Set.of(0, 1, 2), ids(sol.getWinningRegion(P1)));
		// Only state 2 is checked, and its single edge is the self-loop; at 0 both moves win for
		// P1.
		assertEquals(Set.of(2), ids(new StateSet(sol.getStrategy(P1).getSuccessors((GameState) g.getStateByID(2)))));
	}

	/** P1 wins by looping at 0; its move to the accepting 1, which must come back, would let P0 win. */
	@Test
	void buchiSolverStrategyKeepsP1AwayFromAcceptance() throws Exception {
		// If P1 ever moves from 0 to 1, P0 is forced back to 0, so repeating that move would visit
		// the accepting 1 infinitely often.
		Game g = game(new GamePlayer[] { P1, P0 }, new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 } });
		BuchiAcc acc = new BuchiAcc();
		acc.add(g.getStateByID(1));
		g.setAcc(acc);
		Solution<MemorylessStrategy> sol = new ClassicalBuchiSolver().solve(g);
		assertEquals(Set.of(0, 1), ids(sol.getWinningRegion(P1)));
		assertEquals(Set.of(0), ids(new StateSet(sol.getStrategy(P1).getSuccessors((GameState) g.getStateByID(0)))));
	}

	/** P0 wins by visiting 1 and 2 forever, though the hit sets {0, 1} and {0, 2} recur too. */
	@Test
	void mullerGameConvertedToParityKeepsItsWinner() throws Exception {
		Game nmg = game(new GamePlayer[] { P0, P0, P0 }, new int[][] { { 0, 1 }, { 0, 2 }, { 1, 0 }, { 2, 0 } });
		MullerAcc acc = new MullerAcc();
		acc.add(StateSet.create(nmg.getStateByID(0), nmg.getStateByID(1), nmg.getStateByID(2)));
		nmg.setAcc(acc);
		// State 0 is made initial before the Muller game is converted.
		nmg.addInitialState(nmg.getStateByID(0));
		Game npg = new NMG2NPG().convert(nmg);
		Solution<?> sol = new SmallProgressMeasureSolver().solve(npg);
		// P0's region must be every state of the converted game, not only the images of 0, 1 and
		// 2.
		assertEquals(ids(new StateSet(npg.getStates())), ids(sol.getWinningRegion(P0)));
	}

	@Test
	void reachabilitySolverWinsWhereTheTargetCanBeForced() throws Exception {
		// 1 must move to the target 3, 2 may loop forever
		Game g = game(new GamePlayer[] { P0, P1, P1, P0 }, new int[][] {
			{ 0, 1 }, { 0, 2 }, { 1, 3 }, { 2, 2 }, { 2, 3 }, { 3, 3 } });
		// From 0, P0 moves to 1, where P1 has only the edge to 3. At 2, P1 loops forever, so 2
		// never reaches the target.
		ReachabilityAcc acc = new ReachabilityAcc();
		acc.add(g.getStateByID(3));
		g.setAcc(acc);
		Solution<?> sol = new ReachabilitySolver().solve(g);
		assertEquals(Set.of(0, 1, 3), ids(sol.getWinningRegion(P0)));
		assertEquals(Set.of(2), ids(sol.getWinningRegion(P1)));
	}

	@Test
	void reachabilityCreatorMakesGamesTheReachabilitySolverTakes() {
		// The game that NReGCreator builds with its default settings must be accepted by the
		// reachability solver.
		assertTrue(new ReachabilitySolver().isApplicable(new NReGCreator().create()));
	}

	@Test
	void attractorForcesOpponentOnlyWhenAllMovesLeadIn() {
		Game g = game(new GamePlayer[] { P0, P1, P1, P0 }, new int[][] {
			{ 0, 3 }, { 1, 3 }, { 2, 3 }, { 2, 0 }, { 3, 3 }, { 0, 0 } });
		WinningPair<MemorylessStrategy> attr = g.getAttractor(P0, StateSet.create(g.getStateByID(3)));
		// 0 moves in by choice, 1 is forced, 2 may escape to 0, which is in the attractor too
		assertEquals(Set.of(0, 1, 2, 3), ids(attr.getWinningRegion()));
		WinningPair<MemorylessStrategy> attr1 = g.getAttractor(P1, StateSet.create(g.getStateByID(3)));
		// For P1, state 1 moves in by choice and 2 chooses 3, but state 0 belongs to P0, which can
		// keep it out by taking its self-loop.
		assertEquals(Set.of(1, 2, 3), ids(attr1.getWinningRegion()));
	}

	@Test
	void conversionSequencesFollowTheRepository() {
		// With these three conversions, NBG reaches NPG both directly and through NMG.
		GameConversionRepository.addConversion(GameType.NBG, GameType.NMG, "NBG2NMG", NBG2NMG.class);
		GameConversionRepository.addConversion(GameType.NMG, GameType.NPG, "NMG2NPG", NMG2NPG.class);
		GameConversionRepository.addConversion(GameType.NBG, GameType.NPG, "NBG2NPG", NBG2NPG.class);
		// Only the one-step route from NBG to NPG counts as minimal, not the two-step route
		// through NMG.
		assertEquals(1, GameType.NPG.getMinimalConversionsFrom(GameType.NBG).size());
		assertEquals(Set.of(GameType.NMG, GameType.NPG), GameType.NBG.getAvailableConversionTargets());
		// No conversion starts from NPG, so there is no sequence back to NBG.
		assertEquals(0, GameType.NBG.getMinimalConversionsFrom(GameType.NPG).size());
	}
}
