package org.pelrenex.goal.core.repo.store;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.io.FileHandler;

/**
 * A container for an automaton record. To translate a bean to an automaton,
 * refer to {@link AutomatonBean#open}. To get the thumbnail image of the
 * automaton, refer to {@link AutomatonBean#getImage}.
 */
public class AutomatonBean {
	private int id;
	private int states;
	private int trans;
	private String filename;
	private int author;
	private String aname;
	private String acceptance;
	private int language;
	private int type;
	private String tname;
	private int rank;
	private String date;

	/**
	 * Returns the ID of the automaton.
	 * 
	 * @return the ID of the automaton
	 */
	public int getID() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return tname;
	}

	public String getFilename() {
		return filename;
	}

	public int getStateSize() {
		return states;
	}

	public int getTransitionSize() {
		return trans;
	}

	/**
	 * The transition count is the only field with a setter.
	 */
	public void setTransitionSize(int s) {
		trans = s;
	}

	public int getAuthor() {
		return author;
	}

	public String getAuthorName() {
		return aname;
	}

	public String getAcceptance() {
		return acceptance;
	}

	public int getLanguageClass() {
		return language;
	}

	public int getRank() {
		return rank;
	}

	public String getDate() {
		return date;
	}

	public BufferedImage getImage() {
		return BuchiStore.getInstance().getAutomatonImage(this);
	}

	/**
	 * Returns the {@link Automaton} object.
	 * 
	 * @return the {@link Automaton} object, if an error occurred when retrieve
	 *         the automaton object, null is returned.
	 */
	public Automaton open() {
		// Returns null when the file cannot be reached or read. A file holding something other
		// than an automaton raises IllegalArgumentException instead.
		Automaton aut = null;
		URL url = null;
		try {
			// The record's file name plus the .gff extension is appended to the store's upload location.
			// A malformed URL leaves url null, so nothing is opened.
			url = new URL(BuchiStore.GFF_URL + filename
					+ BuchiStore.GFF_EXTENSION);
		} catch (MalformedURLException e) {
			// This cannot happen.
		}
		if (url != null) {
			try {
				Editable object = FileHandler.open(url).getLeft();
				if (object instanceof Automaton) {
					aut = (Automaton) object;
				} else {
					throw new IllegalArgumentException(
							"The file is not an automaton.");
				}
			} catch (IOException e) {
				// Do nothing here.
			} catch (UnsupportedException e) {
				// Do nothing here.
			}
		}
		if (aut != null) {
			// Transitions are completed on every automaton this method returns.
			aut.completeTransitions();
		}
		return aut;
	}

	/**
	 * Equality and hashing use only the ID, so two beans for the same record are equal whatever
	 * their other fields hold.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AutomatonBean) {
			AutomatonBean aut = (AutomatonBean) obj;
			if (this.id == aut.id) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
