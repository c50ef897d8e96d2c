/*
 * Abstract base for formulas that can be turned into finite automata over labels made of a letter
 * plus one bit per free variable and per free set. Each subclass keeps its free names in the two
 * protected lists, and their order decides the bit positions. Each subclass implements toFSA with
 * a working alphabet set, which the implementations shown extend with the node's own alphabet,
 * changing the caller's set.
 */
package gartefen.MSOL;

import automata.fsa.FiniteStateAutomaton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public abstract class MSOLFormula implements Cloneable {
	protected MSOLFormula() {}

	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so a clone shares the free lists and the
			// alphabet set with its original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public abstract String toString();

	protected ArrayList<String> freeVariables = new ArrayList<String>();
	protected ArrayList<String> freeSets = new ArrayList<String>();
	protected Set<String> alphabet = new HashSet<String>();

	public Set<String> getAlphabet() {
		return this.alphabet;
	}
	public abstract FiniteStateAutomaton toFSA(Set<String> alphabet);
	public FiniteStateAutomaton toFSA() {
		return toFSA(new HashSet<String>());
	}
	public FiniteStateAutomaton toFSA(String alphabet[]) {
	    HashSet<String> s = new HashSet<String>(Arrays.asList(alphabet));
	    s.addAll(this.alphabet);
	    LOGGER.fine("Alphabet for converting MSOL to FSA: " + s.toString());
		return this.toFSA(new HashSet<String>(Arrays.asList(alphabet)));
	}
	public boolean containsFreeVariables(){
		// The result is true if either list is non-empty, so a formula with only free sets still
		// counts.
		if (freeVariables.size() + freeSets.size() == 0) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Both getters return copies, so callers cannot change the node's own lists through them.
	 */
	public List<String> getFreeVariables() {
		return new ArrayList<String>(freeVariables);
	}

	public ArrayList<String> getFreeSets() {
		return new ArrayList<String>(freeSets);
	}

    protected static final Logger LOGGER = Logger.getLogger("global");
}
