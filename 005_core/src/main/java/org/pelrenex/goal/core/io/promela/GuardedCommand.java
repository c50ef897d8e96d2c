package org.pelrenex.goal.core.io.promela;

import java.util.List;

/**
 * Data structure for a guarded command, which is a pair of a guard 
 * and a successor location's name.  Such a pair occur as follows:
 * :: <guard> -> goto <successor's name>
 *
 */
public class GuardedCommand {
	
	/** A guard is a list of conjunction clauses, whose atoms are labeled by String. */
	private List<List<String>> guard;
	/** A successor of this guarded command. */
	private String successor; 

	/**
	 * g is a disjunction of conjunctions. Each inner list is one clause of literals, and a literal
	 * starting with "~" is negated. s is the name of the successor location.
	 */
	public GuardedCommand(List<List<String>> g, String s) {
		this.guard = g; 
		this.successor = s;
	}
	
	public List<List<String>> getGuard() {
		return this.guard;
	}
	
	public void setGuard(List<List<String>> g) {
		this.guard = g;
	}
	
	public String getSuccessor() {
		return this.successor;
	}
	
	public void setSuccessor(String c) {
		this.successor = c;
	}
	
	@Override
	public String toString() {
		// The guard is printed with List.toString, e.g. ":: [[p, ~q]] -> goto S1".
		return ":: " + this.guard + " -> goto " + this.successor;
	}
			
}
