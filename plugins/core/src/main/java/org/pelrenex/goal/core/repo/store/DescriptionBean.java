package org.pelrenex.goal.core.repo.store;

/**
 * This is a bean class that represents the columns of
 * "description" table in the buchi store database.
 * 
 */
public class DescriptionBean {
	
	private int id;
	private int lang;
	private String content;
	/**
	 * @return the id
	 */
	public int getID() {
		return id;
	}
	/**
	 * @return the lang
	 */
	public int getLanguage() {
		return lang;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	
	/**
	 * Identity rests on id alone: beans with equal ids are equal whatever their lang or content.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof DescriptionBean) {
			DescriptionBean desc = (DescriptionBean) obj;
			if (this.id == desc.id) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
}
