package org.pelrenex.goal.core.repo.store;

/**
 * This is a bean class that represents the columns of
 * "temporal_hierarchy" table in the buchi store database.
 * 
 */
public class TemporalHierarchyBean {

	private int id;
	private String name;

	/**
	 * @return the id
	 */
	public int getID() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Identity rests on id alone.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TemporalHierarchyBean && this.id == ((TemporalHierarchyBean) obj).id;
	}

}
