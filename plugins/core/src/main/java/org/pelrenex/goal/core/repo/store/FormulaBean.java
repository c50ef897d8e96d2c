/*
 * Holds one formula record in three text renderings plus its language id and two length counts;
 * getFormula chooses a rendering from the saved preference, and identity rests on id alone.
 */
package org.pelrenex.goal.core.repo.store;

import org.pelrenex.goal.core.Preference;

public class FormulaBean {
	
	private int id;
	private String format1;
	private String format2;
	private String unicode;
	private int language;
	private int length;
	private int ops;
	
	/**
	 * @return the id
	 */
	public int getID() {
		return id;
	}
	/**
	 * @return the format1
	 */
	public String getFormat1() {
		return format1;
	}
	/**
	 * @return the format2
	 */
	public String getFormat2() {
		return format2;
	}
	/**
	 * @return the unicode
	 */
	public String getUnicode() {
		return unicode;
	}
	
	public String getFormula() {
		int opt = Preference.getPreferenceAsInteger(BuchiStore.O_QPTL_FORMAT);
		// Any preference value other than the two format constants falls back to the Unicode text.
		if (opt == BuchiStore.QPTL_FORMAT1) {
			return getFormat1();
		} else if (opt == BuchiStore.QPTL_FORMAT2) {
			return getFormat2();
		} else {
			return getUnicode();
		}
	}
	
	/**
	 * @return the language
	 */
	public int getLanguage() {
		return language;
	}
	
	public int getLength() {
		return length;
	}
	
	public int getOperatorLength() {
		return ops;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	/**
	 * Only ids are compared, matching hashCode, so beans with equal ids but different text are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FormulaBean) {
			FormulaBean f = (FormulaBean) obj;
			if (this.getID() == f.getID()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	
	
}
