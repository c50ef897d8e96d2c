/*
 * Builds the automaton for a universal set quantifier by rewriting AX: F as the negation of EX:
 * ~F. Construction is then handed to the negation and existential nodes.
 */
package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

/**
 * Universal Set Quantifier node for the MSOLParser tree.
 * Should only be instantiated from the MSOLParser class.
 */
public class MSOLUniversalSetQuantifier extends MSOLNode
{
	private MSOLSet set;

	public MSOLUniversalSetQuantifier(MSOLSet set, MSOLFormula onlyChild)
	{
		super(onlyChild);
		this.set = set;
	}

	public String toString()
	{
		return "A" + set + ": " + leftChild;
	}

	public FiniteStateAutomaton toFSA(Set<String> alphabet) 
	{
		// Adds this node's symbols to the caller's alphabet set in place, so the rewritten formula
		// is built over all of them.
		alphabet.addAll(this.alphabet);
		LOGGER.finer("Building: " + this + " ( " + freeSets + " ) ");
		MSOLFormula negFormula = new MSOLNegation(leftChild);
		MSOLFormula otherQuantifier = new MSOLExistentialSetQuantifier(set, negFormula);
		// Bracketing the existential formula makes the outer negation cover the whole quantified
		// formula.
		MSOLFormula negQuantifier = new MSOLNegation(new MSOLParsedBrackets(otherQuantifier));
		
		FiniteStateAutomaton result = negQuantifier.toFSA(alphabet);
		LOGGER.finer("Finished Building " + this);
		return result;
	}

}
