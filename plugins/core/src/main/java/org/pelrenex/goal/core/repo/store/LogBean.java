package org.pelrenex.goal.core.repo.store;

public class LogBean {

	private int id;
	private int autid;
	private int aid;
	private int fid;
	private int did;
	/**
	 * Kept as the server's text and never parsed here.
	 */
	private String date;
	
	/**
	 * @return the id
	 */
	public int getID() {
		return id;
	}
	/**
	 * @return the autid
	 */
	public int getAutomaton() {
		return autid;
	}
	/**
	 * @return the aid
	 */
	public int getAuthor() {
		return aid;
	}
	/**
	 * @return the fid
	 */
	public int getFormula() {
		return fid;
	}
	/**
	 * @return the did
	 */
	public int getDescription() {
		return did;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	
	/**
	 * Hash and equality use only id, so two entries with the same id are equal whatever their
	 * other fields.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LogBean) {
			LogBean log = (LogBean) obj;
			if (this.id == log.getID()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	
}
