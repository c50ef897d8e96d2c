/*
 * Represents a universal quantifier over a first-order variable. The constructor binds the
 * variable by removing its name from the free variables, and toFSA builds the automaton by
 * rewriting Ax: F as ~(Ex: ~F).
 */
package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

/**
 * Universal Variable Quantifier node for the MSOLParser tree.
 * Should only be instantiated from the MSOLParser class.
 */
public class MSOLUniversalVariableQuantifier extends MSOLNode
{
	private MSOLVariable variable;

	public MSOLUniversalVariableQuantifier(MSOLVariable variable, MSOLFormula formula)
	{
		super(formula);
		this.variable = variable;
		// A variable the body never mentions is only logged, not rejected, so quantifying it is
		// allowed.
		if(!freeVariables.contains(variable.getName()))
		{
			LOGGER.finer(this + " can't find variable " + variable + " in free variables" + "\n List: " + freeVariables);
		}
		// Removing an absent name leaves the collection unchanged, matching the lenient check
		// above.
		freeVariables.remove(variable.getName());
	}

	public String toString()
	{
		return "A" + variable + ": " + leftChild;
	}

	public FiniteStateAutomaton toFSA(Set<String> alphabet) 
	{
		alphabet.addAll(this.alphabet);
		LOGGER.finer("Building: " + this + " ( " + freeVariables + " ) ");
		MSOLFormula negFormula = new MSOLNegation(leftChild);
		MSOLFormula otherQuantifier = new MSOLExistentialVariableQuantifier(variable, negFormula);
		// The brackets keep the outer negation over the whole existential formula, not just its
		// first part.
		MSOLFormula negQuantifier = new MSOLNegation(new MSOLParsedBrackets(otherQuantifier));
		
		FiniteStateAutomaton result = negQuantifier.toFSA(alphabet);
		LOGGER.finer("Finished Building " + this);
		return result;
	}

}
