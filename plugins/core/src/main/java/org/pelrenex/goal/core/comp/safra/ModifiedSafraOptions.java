/*
 * Extends the Safra options with two boolean keys whose defaults, both false, are registered with
 * Preference in the static block.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ModifiedSafraOptions extends SafraOptions {

	private static final long serialVersionUID = 364295280380205339L;
	
	public static final String AccTrueLoopsKey;
	
	/**
	 * Has a registered default but no getter or setter in this class; only AccTrueLoops is read
	 * and written through accessors here.
	 */
	public static final String AllSuccessorsAcceptingKey;
	
	static {
		AccTrueLoopsKey = "ModifiedSafraAccTrueLoops";
		AllSuccessorsAcceptingKey = "ModifiedSafraAllSuccessorsAccepting";
		Preference.setDefault(AccTrueLoopsKey, false);
		Preference.setDefault(AllSuccessorsAcceptingKey, false);
	}
	
	public ModifiedSafraOptions() {
		super();
	}

	public ModifiedSafraOptions(Properties o) {
		super(o);
	}
	
	public boolean isAccTrueLoops() {
		return this.getPropertyAsBoolean(AccTrueLoopsKey);
	}

	public void setAccTrueLoops(boolean b) {
		this.setProperty(AccTrueLoopsKey, b);
	}
}
