package org.pelrenex.goal.core.repo.store;

/**
 * This is a bean class that represents the columns of
 * "language" table in the buchi store database.
 * 
 */
public class LanguageBean {

	private int id;
	/**
	 * Gson fills these from JSON keys with the same names, and a missing key leaves 0.
	 */
	private int hierarchy;
	private int pattern;
	private int deterministic;
	/**
	 * @return the id
	 */
	public int getID() {
		return id;
	}
	/**
	 * @return the hierarchy
	 */
	public int getTemporalHierarchy() {
		return hierarchy;
	}
	/**
	 * @return the pattern
	 */
	public int getSpecPattern() {
		return pattern;
	}
	
	public int getSemanticallyDeterministic() {
		return deterministic;
	}
	
	/**
	 * Hash and equality use only id, so beans with the same id are equal even if other fields
	 * differ.
	 */
	public int hashCode() {
		return id;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof LanguageBean) {
			LanguageBean lang = (LanguageBean) obj;
			if (this.id == lang.getID()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
}
