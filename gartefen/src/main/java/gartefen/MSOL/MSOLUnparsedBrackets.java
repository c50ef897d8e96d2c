package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Brackets node for the MSOLParser tree.
 * Should only be instantiated from the MSOLParser class.
 */
public class MSOLUnparsedBrackets extends MSOLNode
{
	private String formula;
	
	/*
	 * This is used for unparsed formulas
	 */
	public MSOLUnparsedBrackets(String formula) throws MSOLParseException
	{
		// leftChild stays null until parseNow builds the parsed node, so toString prints "(null)"
		// before that.
		super(null);
		this.formula = formula;
	}
	
	public MSOLUnparsedBrackets(MSOLFormula onlyChild)
	{
		super(onlyChild);
	}

	public String toString()
	{
		return "(" + leftChild + ")";
	}

	public FiniteStateAutomaton toFSA(Set<String> alphabet) 
	{
		alphabet.addAll(this.alphabet);
		
		LOGGER.finer("Building " + this + " ( " + freeVariables + " ), but in Unparsed Brackets. Should not happen");
		try
		{
			// Parses on demand here. A parse error shows a dialog and returns null, so callers get
			// no automaton.
			return parseNow().toFSA(alphabet);
		}
		catch(MSOLParseException e)
		{
			JOptionPane.showMessageDialog(null, "Error while parsing");
			LOGGER.finer(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Use this to parse the formula string
	 * 
	 * @return parsed version of this node
	 */
	public MSOLParsedBrackets parseNow() throws MSOLParseException
	{
		MSOLFormula child = MSOLParser.parse(formula);
		return new MSOLParsedBrackets(child);
	}
	
	public String getFormulaString()
	{
		return formula;
	}
	
}
