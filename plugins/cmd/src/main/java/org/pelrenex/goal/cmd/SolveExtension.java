/*
 * Implements the solve command: the constructor pulls flags and the game argument out of the raw
 * argument list, and eval loads the game, picks a solver, solves, colors the game and returns part
 * or all of the result. The solver is either named with -m or chosen from the preferred solver for
 * the game's acceptance condition. Arguments left in sub_args after the constructor's scan are
 * handed to the chosen solver extension's getOptions as solver-specific options. getHelp assembles
 * HTML help that lists every registered solver extension and appends each one's own help.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.Solution;
import org.pelrenex.goal.core.aut.game.SolutionColoring;
import org.pelrenex.goal.core.util.Strings;

public class SolveExtension extends AbstractCommandExtension {

	/**
	 * Keys of the default result map built in eval; getHelp quotes the same constants so the help
	 * text matches the keys.
	 */
	public static String GAME_KEY = "Game";
	public static String WINNING_STRATEGY_KEY = "WinningStrategy";
	public static String WINNING_REGION_KEY = "WinningRegion";

	static class SolveCommand extends CommandExpression {
		/**
		 * Starts as a copy of all arguments; after the constructor only unrecognized,
		 * solver-specific arguments remain.
		 */
		private List<Expression> sub_args = new ArrayList<Expression>();

		private Expression method_expr = null;

		private boolean ret_game = false;

		private boolean ret_region = false;

		private boolean ret_strategy = false;

		private Expression player_expr = null;

		private Expression game_expr = null;

		public SolveCommand(List<Expression> args) throws EvaluationException {
			super(args);

			sub_args.addAll(args);
			// Recognized flags are removed in place, and i-- keeps the index on the element that
			// moved into the removed slot. For example, [-m, mz, -r, g.gff] first loses -m and mz,
			// then -r, leaving [g.gff], which is then last and becomes the game.
			for (int i = 0; i < sub_args.size(); i++) {
				Expression arg = sub_args.get(i);
				String argstr = arg.toString();
				// The last remaining argument is taken as the game before any flag test, so a
				// trailing flag such as -g would be treated as the game.
				if (i == sub_args.size() - 1 && game_expr == null) {
					game_expr = sub_args.remove(i--);
				} else if ("-m".equals(argstr)) {
					sub_args.remove(i);
					method_expr = sub_args.remove(i--);
				} else if ("-g".equals(argstr)) {
					sub_args.remove(i--);
					ret_game = true;
				} else if ("-r".equals(argstr)) {
					sub_args.remove(i--);
					ret_region = true;
				} else if ("-s".equals(argstr)) {
					sub_args.remove(i--);
					ret_strategy = true;
				} else if ("-p".equals(argstr)) {
					sub_args.remove(i);
					player_expr = sub_args.remove(i--);
				}
			}
			// Reached if the list was empty or a value-taking flag consumed the final argument.
			if (game_expr == null) {
				throw new EvaluationException(
						"The game to be solved is missing.");
			}
		}

		private String getDefaultSolverName(Game game) {
			return Preference.getGameSolver(AcceptanceCondition
					.fromClass(game.getAcc().getClass()));
		}

		/**
		 * Maps the preferred solver name to a registered command extension by comparing solver
		 * names. It returns null if no preference exists, the repository lacks that solver, or no
		 * extension wraps it.
		 */
		private GameSolverExtension getDefaultGameSolverInterface(Game game) {
			String solver_name = getDefaultSolverName(game);
			if (solver_name == null) {
				return null;
			}
			GameSolver<?> solver = GameSolverRepository.get(solver_name);
			if (solver == null) {
				return null;
			}
			for (String cmd_name : CommandRepository.getGameSolverNames()) {
				GameSolverExtension gsi = CommandRepository.getGameSolver(cmd_name);
				if (solver.getName().equals(gsi.getSolver().getName())) {
					return gsi;
				}
			}
			return null;
		}

		/**
		 * Used only to tell apart, for the error message, a preferred solver that exists without a
		 * command-line extension from no solver at all.
		 */
		private GameSolver<?> getDefaultGameSolver(Game game) {
			String solver_name = getDefaultSolverName(game);
			if (solver_name == null) {
				return null;
			}
			return GameSolverRepository.get(solver_name);
		}

		/**
		 * Accepts a numeric id with an optional leading p or P, so p0 and 0 mean the same player.
		 * Evaluation and number-format failures are swallowed and reported as one unknown-player
		 * error.
		 */
		private GamePlayer getPlayer(Context ctx) throws EvaluationException {
			if (player_expr == null) {
				return null;
			}
			GamePlayer player = null;
			try {
				String str = player_expr.stringValue(ctx).trim();
				if (str.startsWith("p") || str.startsWith("P")) {
					str = str.substring(1);
				}
				int id = Integer.valueOf(str);
				player = GamePlayer.ofID(id);
			} catch (EvaluationException e) {
			} catch (NumberFormatException e) {
			}
			if (player == null) {
				throw new EvaluationException("Unknown player "
						+ player_expr.toString()
						+ " in the following command:\n" + toString());
			}
			return player;
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Game game = CmdUtil.castOrLoadGame(game_expr.eval(ctx));
			GameSolver<?> solver = null;
			if (method_expr == null) {
				GameSolverExtension gsi = getDefaultGameSolverInterface(game);
				if (gsi == null) {
					if (getDefaultGameSolver(game) != null) {
						throw new EvaluationException(
								"The default game solver \""
										+ getDefaultSolverName(game)
										+ "\" is available but its command-line interface is missing.");
					}
					throw new EvaluationException(
							"There is no solver for such game.");
				}
				solver = gsi.getSolver();
				// Solver-specific options are merged into the solver's options before solve runs.
				solver.getOptions().addProperties(gsi.getOptions(ctx, sub_args));
			} else {
				String method = method_expr.stringValue(ctx);
				GameSolverExtension gsi = CommandRepository.getGameSolver(method);
				if (gsi == null) {
					throw new EvaluationException("Unknown game solver: "
							+ method + ".");
				}
				solver = gsi.getSolver();
				solver.getOptions().addProperties(gsi.getOptions(ctx, sub_args));
			}
			Solution<?> solution = null;
			try {
				// IllegalArgumentException from the solver is reported as an argument-parsing
				// failure of this command.
				solution = solver.solve(game);
			} catch (IllegalArgumentException ex) {
				throw new EvaluationException("Failed to parse the arguments in "
						+ toString() + ": " + ex.getLocalizedMessage());
			} catch (UnsupportedException ex) {
				throw new EvaluationException(ex);
			}
			
			// The player is resolved only after solving, so a bad -p value is reported after the
			// solve has completed.
			GamePlayer player = getPlayer(ctx);
			// The game is annotated in place, so every return below, not only -g, leaves the input
			// game colored.
			new SolutionColoring().color(game, solution);
			// Flags take precedence in the order -g, -r, -s. -p affects only -r and -s and is
			// ignored otherwise.
			if (ret_game) {
				return game;
			} else if (ret_region) {
				if (player == null) {
					// Without -p, one entry per player is returned, ordered by the TreeMap's
					// natural ordering of GamePlayer.
					Map<GamePlayer, Object> map = new TreeMap<GamePlayer, Object>();
					for (GamePlayer p : GamePlayer.values()) {
						map.put(p, solution.getWinningRegion(p));
					}
					return map;
				}
				return solution.getWinningRegion(player);
			} else if (ret_strategy) {
				if (player == null) {
					Map<GamePlayer, Object> map = new TreeMap<GamePlayer, Object>();
					for (GamePlayer p : GamePlayer.values()) {
						map.put(p, solution.getStrategy(p));
					}
					return map;
				}
				return solution.getStrategy(player);
			} else {
				// Default result: the game under GAME_KEY plus, for each player keyed by its
				// string form, a map holding its winning region and strategy.
				Map<String, Object> map = new TreeMap<String, Object>();
				map.put(GAME_KEY, game);
				for (GamePlayer p : GamePlayer.values()) {
					Map<String, Object> m = new TreeMap<String, Object>();
					m.put(WINNING_REGION_KEY, solution.getWinningRegion(p));
					m.put(WINNING_STRATEGY_KEY, solution.getStrategy(p));
					map.put(p.toString(), m);
				}
				return map;
			}
		}
	}

	@Override
	public String getHelp() {
		// Width passed to Strings.insert together with an indented continuation, used when
		// formatting each solver's list entry.
		int width = 72;
		
		List<String> solvers = new ArrayList<String>();
		List<String> helps = new ArrayList<String>();
		
		for (String name : CommandRepository.getGameSolverNames()) {
			GameSolverExtension gsi = CommandRepository.getGameSolver(name);
			solvers.add("     <li>" + Strings.insert(name + ": " + gsi.getFullName(), width, "\n       ") + "</li>");
			String help = gsi.getHelp();
			// Only solvers with non-empty help get their own SOLVER section.
			if (help != null && !help.isEmpty()) {
				helps.add("<dt>SOLVER " + name + "</dt>\n<dd>" + help + "</dd>\n");
			}
		}
		
		return ""
				+ "<dl>\n\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>solve - Solve a game and return a solution. The input game will be annotated\n"
				+ "          with winning regions and winning strategies.</dd>\n\n"
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>solve [ -m SOLVER ] [-g | -r | -s | -p PLAYER] [ SOLVER_SPECIFIC_ARGIMENTS ]\n"
				+ "        FILE_OR_LVAL</dd>\n\n"
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Solve a game and return a map m where m[\"" + GAME_KEY + "\"] is a colored, annotated game\n"
				+ "  and m[PLAYER_NAME] is the winning region and the winning strategy for the\n"
				+ "  game player of the name PLAYER_NAME. The winning region and the winning\n"
				+ "  strategy of a game player is also represented by a map w where\n"
				+ "  w[\"" + WINNING_REGION_KEY + "\"] is the winning region and w[\"" + WINNING_STRATEGY_KEY + "\"] is the\n"
				+ "  winning strategy. The name of the game player can be: " + Strings.concat(GamePlayer.values(), ", ") + ". If -g, -r, or\n"
				+ "  -s is provided, only parts of the results will be returned.<br/>\n"
				+ "  <br/>\n"
				+ "  <table><tr valign='top'><td>-m</td> <td>Specify the name of the game solver. Available game solvers:\n"
				+ "<ul>" + Strings.concat(solvers, "\n") + "  </ul>"
				+ "</td></tr>\n"
				+ "  <tr valign='top'><td>-g</td> <td>Return only the solved game.</td></tr>\n"
				+ "  <tr valign='top'><td>-r</td> <td>Return only the winning regions.</td></tr>\n"
				+ "  <tr valign='top'><td>-s</td> <td>Return only the winning strategies.</td></tr>\n"
				+ "  <tr valign='top'><td>-p</td> <td>Return the winning region or the winning strategy only for the specified\n"
				+ "     player. This option should be used with -r or -s.</td></tr>"
				+ "</table></dd>\n"
				+ "\n" + (helps.isEmpty()? "" : Strings.concat(helps, "\n") + "\n")
				+ "<dt>EXAMPLE</dt>\n"
				+ "<dd><pre>  solve game.gff\n"
				+ "  solve -m mz game.gff</pre></dd>\n"
				+ "</dl>\n";
	}

	@Override
	public Class<? extends CommandExpression> getCommandClass() {
		return SolveCommand.class;
	}
}
