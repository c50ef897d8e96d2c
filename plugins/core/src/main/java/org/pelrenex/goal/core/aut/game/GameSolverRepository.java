package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * The game solvers the plug-ins declare, kept by the acceptance condition they solve.
 */
public class GameSolverRepository {

	private static Map<AcceptanceCondition, List<GameSolver<?>>> map =
		new LinkedHashMap<AcceptanceCondition, List<GameSolver<?>>>();

	public static void add(Class<? extends Acc<?>> acc, GameSolver<?> solver) {
		AcceptanceCondition cond = AcceptanceCondition.fromClass(acc);
		List<GameSolver<?>> list = map.get(cond);
		if (list == null) {
			list = new ArrayList<GameSolver<?>>();
			map.put(cond, list);
		}
		list.add(solver);
	}

	/**
	 * The solvers for acc, in the order they were added; never null.
	 */
	public static Collection<GameSolver<?>> get(AcceptanceCondition acc) {
		List<GameSolver<?>> list = map.get(acc);
		return list == null ? new ArrayList<GameSolver<?>>() : new ArrayList<GameSolver<?>>(list);
	}

	/**
	 * The first solver with the given name, or null.
	 */
	public static GameSolver<?> get(String name) {
		for (List<GameSolver<?>> list : map.values()) {
			for (GameSolver<?> solver : list) {
				if (solver.getName().equals(name)) {
					return solver;
				}
			}
		}
		return null;
	}

	public static Collection<String> getNames(AcceptanceCondition acc) {
		List<String> names = new ArrayList<String>();
		for (GameSolver<?> solver : get(acc)) {
			names.add(solver.getName());
		}
		return names;
	}
}
