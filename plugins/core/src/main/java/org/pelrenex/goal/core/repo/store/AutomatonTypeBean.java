/*
 * Holds an automaton type record's ID, full name and short name; equality and hashing use only the
 * ID, so beans with equal IDs but different names compare equal.
 */
package org.pelrenex.goal.core.repo.store;

public class AutomatonTypeBean {

	private int id;
	private String fname;
	private String sname;

	public int getID() {
		return id;
	}

	public String getFullName() {
		return fname;
	}

	public String getShortName() {
		return sname;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AutomatonTypeBean) {
			AutomatonTypeBean type = (AutomatonTypeBean) obj;
			if (this.id == type.id) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
