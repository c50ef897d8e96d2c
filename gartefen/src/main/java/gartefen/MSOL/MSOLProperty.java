package gartefen.MSOL;

import automata.State;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.Point;
import java.util.Set;

/**
 * This is an MSOLLeaf and represents a node that is a property, i.e. something of
 * the form x(p). The first char (lower case) determines the alphabet symbol, the second letter
 * in the brackets (also lower case local / first order variable) determines the automaton's free variable.
 *
 */
public class MSOLProperty extends MSOLLeaf {

	/**
	 * The MSOL property of this node, e.g. 'a' if the string was "a(x)"
	 */
	private String symbol;
	/**
	 * The variable of this node, e.g. 'x' if the string was "a(x)"
	 */
	private MSOLVariable variable;
	
	
	/**
	 * Constructor of an {@link MSOLLeaf} of form x(p) with lower case letters x and p.
	 * @param symbol The property symbol 
	 * @param variable
	 */
	public MSOLProperty(String symbol, MSOLVariable variable){
		alphabet.add(symbol);
		freeVariables.add(variable.getName());
		this.symbol=symbol; // formula has only atomic propositions
		this.variable= variable;
	}
	
	
	/**
	 * @return the property as String for example a(x)
	 */
	@Override
	public String toString(){
		return ""+symbol+"("+variable+")";
	}


	/**
	 * Converts the {@link MSOLFormula} of type Leaf into a {@link FiniteStateAutomaton}.
	 */
	@Override
	public FiniteStateAutomaton toFSA(Set<String> alphabet) {
		// The caller's alphabet set is changed by this call: it gains this formula's symbols.
		alphabet.addAll(this.alphabet);
		LOGGER.finer("Building "+this + " , free variables: "+freeVariables);
		FiniteStateAutomaton fsa = new FiniteStateAutomaton();
		
		State initialState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		fsa.setInitialState(initialState);
		
		State finalState=fsa.createState(new Point((int)(Math.random()*400), (int)(Math.random()*400)));
		fsa.addFinalState(finalState);
		
		// A label is the symbol followed by the bit of the free variable. For a(x), only "a1"
		// reaches the final state, so exactly one position carries x and it reads a.
		fsa.addTransition(new FSATransition(initialState, finalState, ""+this.symbol+1));
		
		// Every other position carries bit 0 and may read any symbol, before and after the marked
		// one.
		for(String symbol : alphabet){
			fsa.addTransition(new FSATransition(initialState, initialState, ""+symbol+0));
			fsa.addTransition(new FSATransition(finalState, finalState, ""+symbol+0));
		}
			
		return (FiniteStateAutomaton) fsa.clone();
	}

}//end of class
