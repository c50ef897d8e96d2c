/*
 * Holds the two boolean switches the Safra converter reads, stored as properties under fixed keys;
 * the static block registers false as the default for each key in Preference.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class SafraOptions extends Properties {
	
	private static final long serialVersionUID = 364295280380205339L;
	
	public static final String AccTrueLoopsKey;
	
	public static final String AllSuccessorsAcceptingKey;

	static {
		AccTrueLoopsKey = "SafraAccTrueLoops";
		AllSuccessorsAcceptingKey = "SafraAllSuccessorsAccepting";
		
		Preference.setDefault(AccTrueLoopsKey, false);
		Preference.setDefault(AllSuccessorsAcceptingKey, false);
		
	}
	
	public SafraOptions() {
		super();
	}
	
	public SafraOptions(Properties o) {
		super(o);
	}
	
	/**
	 * Switch for the shortcut that loops trees containing accepting states with self-loops on
	 * every symbol.
	 */
	public boolean isAccTrueLoops() {
		return getPropertyAsBoolean(AccTrueLoopsKey);
	}
	
	public void setAccTrueLoops(boolean b) {
		setProperty(AccTrueLoopsKey, b);
	}
	
	public boolean isAllSuccessorsAccepting() {
		return getPropertyAsBoolean(AllSuccessorsAcceptingKey);
	}
	
	public void setAllSuccessorsAccepting(boolean b) {
		setProperty(AllSuccessorsAcceptingKey, b);
	}
	
}
