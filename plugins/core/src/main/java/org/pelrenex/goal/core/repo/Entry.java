package org.pelrenex.goal.core.repo;

import java.awt.Image;

import org.pelrenex.goal.core.aut.Automaton;

/**
 * An entry of a repository: a formula with an automaton for it. The automaton
 * and its picture can be cached once they are loaded.
 */
public class Entry {
	private String formula;
	private String description = "";
	private EntryType type;

	private Image image_cache = null;
	private Automaton aut_cache = null;

	public Entry(String formula, EntryType type) {
		this.formula = formula;
		this.type = type;
	}

	public String getFormula() {
		return formula;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public EntryType getType() {
		return type;
	}

	public void setType(EntryType type) {
		this.type = type;
	}

	public Image getImageCache() {
		return image_cache;
	}

	public void setImageCache(Image image) {
		this.image_cache = image;
	}

	public Automaton getAutomatonCache() {
		return aut_cache;
	}

	public void setAutomatonCache(Automaton aut) {
		this.aut_cache = aut;
	}

	/**
	 * Entries are equal when their formulas and descriptions are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Entry)) {
			return false;
		}
		Entry e = (Entry) obj;
		return formula.equals(e.getFormula()) && description.equals(e.getDescription());
	}

	@Override
	public int hashCode() {
		return formula.hashCode() * 31 + description.hashCode();
	}

	@Override
	public String toString() {
		return formula;
	}

}
