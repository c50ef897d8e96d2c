package org.pelrenex.goal.core.aut.opt;

import java.util.Set;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Computes simulation preorders between the states of aut1 and the states of aut2 by naive
 * fixed-point refinement. Every remaining pair is rechecked on each pass until a pass removes
 * nothing.
 */
public class NaiveSimulation2 extends AbstractSimulation2
{
	/**
	 * Create the object to compute simulation preorder for the given automata.
	 * 
	 * @param aut1
	 *            The first automaton.
	 * @param aut2
	 *            The second automaton.
	 */
	public NaiveSimulation2(FSA aut1, FSA aut2)
	{
		super(aut1, aut2);
	}

	/**
	 * Compute the direct simulation relation by starting from the full
	 * relation and removing pairs until a fixed point is reached.
	 */
	public void computeDirectSimulationRelation()
	{
		// Start from every pair in aut1 × aut2. Pairs are only ever removed, so at most
		// |aut1|·|aut2| passes can change anything before the loop stops.
		for (State s1 : aut1.getStates())
		{
			for (State s2 : aut2.getStates())
			{
				this.dsr.addRelation(s1, s2);
			}
		}
		for (;;)
		{
			boolean changed = false;

			// Keys and images are copied into arrays so that removeRelation inside the loop does
			// not alter the collections being iterated.
			for (State s1 : this.dsr.getRelation().keySet().toArray(new State[0]))
			{
				for (State s2 : this.dsr.getRelation().get(s1).toArray(new State[0]))
				{
					// Later checks in the same pass already see removals made earlier in it. A
					// pair that becomes invalid after its own check is caught by the next pass.
					if (!isOneStepDirectSimulated(s1, s2))
					{
						changed = true;
						dsr.removeRelation(s1, s2);
					}
				}
			}
			if (!changed)
			{
				break;
			}
		}
	}

	/**
	 * Check if s1 is one-step direct simulated by s2, that is, the following
	 * conditions hold:<br>
	 * 1. s1 fair simulated by s2.<br>
	 * 2. For every label a such that a is in L(s1), a is in L(s2).<br>
	 * 3. For every s1 - a -> t1, there is s2 - a -> t2 such that t1 <=d t2.
	 * 
	 * @param s1
	 *            The state in automaton aut1.
	 * @param s2
	 *            The state in automaton aut2.
	 */
	private boolean isOneStepDirectSimulated(State s1, State s2)
	{
		// Unlike the reverse check, fairness is required here whether or not fair is set.
		if (!isFairStateSimulated(aut1, s1, aut2, s2))
		{
			return false;
		}
		if (aut1.getLabelPosition() == Position.OnState)
		{
			AlphabetType type = aut1.getAlphabetType();
			Set<String> lits1 = type.getLiteralStrings(s1.getLabel());
			Set<String> lits2 = type.getLiteralStrings(s2.getLabel());
			// Every literal of s1's label must also be a literal of s2's label, so an s1 whose
			// label yields no literals passes this test.
			if (!lits2.containsAll(lits1))
			{
				return false;
			}
			StateSet succs1 = aut1.getSuccessors(s1);
			StateSet succs2 = aut2.getSuccessors(s2);
			// With state labels, successors are matched without any symbol. An s1 with no
			// successors passes vacuously, while an s2 with no successors fails any s1 that has
			// some.
			for (State succ1 : succs1)
			{
				boolean has_succ_simulated = false;

				for (State succ2 : succs2)
				{
					if (isDirectSimulated(succ1, succ2))
					{
						has_succ_simulated = true;
						break;
					}
				}
				if (!has_succ_simulated)
				{
					return false;
				}
			}
			return true;
		}
		// With transition labels, successors are matched separately for each symbol of the
		// alphabet field.
		for (String symbol : alphabet)
		{
			StateSet succs1 = aut1.getSuccessors(s1, symbol);
			StateSet succs2 = aut2.getSuccessors(s2, symbol);
			for (State succ1 : succs1)
			{
				boolean has_succ_simulated = false;
				for (State succ2 : succs2)
				{
					if (isDirectSimulated(succ1, succ2))
					{
						has_succ_simulated = true;
						break;
					}
				}
				if (!has_succ_simulated)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Compute the reverse simulation relation by starting from the full
	 * relation and removing pairs until a fixed point is reached.
	 */
	public void computeReverseSimulationRelation()
	{
		State[] aut1States = aut1.getStates();
		State[] aut2States = aut2.getStates();
		for (State s1 : aut1States)
		{
			for (State s2 : aut2States)
			{
				this.rsr.addRelation(s1, s2);
			}
		}
		for (;;)
		{
			boolean changed = false;
			for (State s1 : this.rsr.getRelation().keySet().toArray(new State[0]))
			{
				for (State s2 : this.rsr.getRelation().get(s1).toArray(new State[0]))
				{
					if (!isOneStepReverseSimulated(s1, s2))
					{
						changed = true;
						rsr.removeRelation(s1, s2);
					}
				}
			}
			if (!changed) break;
		}
	}

	/**
	 * Check if s1 is one-step reverse simulated by s2, that is, the following
	 * conditions hold:<br>
	 * 1. If fairness is considered, s1 fair simulated by s2.<br>
	 * 2. If s1 is initial then s2 is initial.<br>
	 * 3. For every label a such that a is in L(s1), a is in L(s2).<br>
	 * 4. For every t1 - a -> s1, there is t2 - a -> s2 such that t1 <=r t2.
	 * 
	 * @param s1
	 *            The state in automaton aut1.
	 * @param s2
	 *            The state in automaton aut2.
	 */
	private boolean isOneStepReverseSimulated(State s1, State s2)
	{
		// Fairness is checked only when fair is set.
		if (fair && !isFairStateSimulated(aut1, s1, aut2, s2))
		{
			return false;
		}
		// An initial s1 can only be matched by an initial s2.
		if (aut1.containsInitialState(s1))
		{
			if (!aut2.containsInitialState(s2))
			{
				return false;
			}
		}
		if (aut1.getLabelPosition() == Position.OnState)
		{
			AlphabetType type = aut1.getAlphabetType();
			Set<String> lits1 = type.getLiteralStrings(s1.getLabel());
			Set<String> lits2 = type.getLiteralStrings(s2.getLabel());
			if (!lits2.containsAll(lits1))
			{
				return false;
			}
			StateSet preds1 = getPredecessors1(s1);
			StateSet preds2 = getPredecessors2(s2);
			for (State pred1 : preds1)
			{
				boolean has_pred_simulated = false;
				for (State pred2 : preds2)
				{
					// Predecessor pairs are looked up in rsr as it stands during the current pass.
					if (rsr.hasRelation(pred1, pred2))
					{
						has_pred_simulated = true;
						break;
					}
				}
				if (!has_pred_simulated)
				{
					return false;
				}
			}
			return true;
		}
		for (String symbol : alphabet)
		{
			StateSet preds1 = getPredecessors1(s1, symbol);
			StateSet preds2 = getPredecessors2(s2, symbol);
			for (State pred1 : preds1)
			{
				boolean has_pred_simulated = false;
				for (State pred2 : preds2)
				{
					if (rsr.hasRelation(pred1, pred2))
					{
						has_pred_simulated = true;
						break;
					}
				}
				if (!has_pred_simulated)
				{
					return false;
				}
			}
		}
		return true;
	}

}
