package gartefen.MSOL;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class is for sets in MSOL and is normally represented by an upper case letter.
 */
public class MSOLSet extends HashSet<MSOLVariable> {
	
	private static final long serialVersionUID = 2051698254298478376L;
	
	/**
	 * The name (upper case letter) of the set, save because of constructor
	 */
	private String name;

	/**
	 * Constructor only for {@link MSOLVariable} sets, to implement set operations
	 * the set can become a size 0 set, but it cannot change its name
	 * @throws IllegalArgumentException if name is not equal to A,B,...,Z
	 */
	public MSOLSet(String _name){
		// Any letter from A to Z is accepted, including A and E, which the parser never passes
		// because it reserves them for quantifiers.
		if(_name.length()!=1 || _name.charAt(0)<'A' ||_name.charAt(0)>'Z') throw new IllegalArgumentException("SOMLSet must be a upper case letter");
		name=_name;
	}
	
	/**
	 * Analog constructor with a collection of {@link MSOLVariable}, 
	 * the name is the given String
	 * @param _name
	 * @param set
	 */
	public MSOLSet(String _name, Collection<MSOLVariable> set){
		this(_name);
		for(MSOLVariable v: set){
			this.add(v);
		}
	}
	
	/**
	 * Two {@link MSOLSet}s are independent of their contents, two sets with the same name
	 * are therefore considered as equal though their contents may be distinct
	 * a set
	 * @return true is the Sets are considered to be equal
	 */
	public boolean equals(MSOLSet set){
		// This overloads rather than overrides equals(Object), so collections and HashSet.equals
		// still compare contents. A null argument throws NullPointerException.
		return name.equals(set.getName());
	}
	
	/**
	 * Getter Method for the name of this SOMLSet
	 * @return name of this Set (A,B,...,Z)
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Useful for printing and for identifying equal objects with same names
	 *
	 */
	@Override
	public String toString(){
		 return name;
	}
	
}
