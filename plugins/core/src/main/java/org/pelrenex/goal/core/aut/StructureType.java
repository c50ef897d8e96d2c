package org.pelrenex.goal.core.aut;

/**
 * Indicates the type of a structure, such as FSA, alternating automaton or game.
 */
public class StructureType {
	/**
	 * sname is the short tag and fname the full name returned by getFullName.
	 */
	private String sname = null;
	private String fname = null;
	
	public StructureType(String sname, String fname) {
		this.sname = sname;
		this.fname = fname;
	}
	
	public String getShortName() {
		return sname;
	}
	
	public String getFullName() {
		return fname;
	}
	
	
	/**
	 * Predefined types; for GAME the short and full names are both "Game".
	 */
	public static StructureType FSA = new StructureType("FSA", "Finite State Automaton");
	public static StructureType ALT_AUTOMATON = new StructureType("AltAutomaton", "Alternating Automaton");
	public static StructureType GAME = new StructureType("Game", "Game");
}
