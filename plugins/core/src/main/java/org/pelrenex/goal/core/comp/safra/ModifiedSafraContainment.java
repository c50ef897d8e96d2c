package org.pelrenex.goal.core.comp.safra;

/*
 * Modified Safra Containment Algorithm.
 * 
 * This extends from SafraContainment and performs a different version of containment. 
 * 
 * Please check SafraContainment for details.
 * 
 * Before you start modifying this, you should understand the original SafraContainment 
 * class completely.
 */
public class ModifiedSafraContainment extends SafraContainment {

	public ModifiedSafraContainment() {
		this(new ModifiedSafraContainmentOptions());
	}
	
	public ModifiedSafraContainment(ModifiedSafraContainmentOptions o){
		// The true flag makes successor computation move on the symbol before spawning, instead of
		// spawning first.
		super(o, true);
	}
}
