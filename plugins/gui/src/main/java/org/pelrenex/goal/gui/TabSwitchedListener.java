/*
 * Event listener with a single callback that receives a Tab.
 */
package org.pelrenex.goal.gui;

import java.util.EventListener;

public interface TabSwitchedListener extends EventListener{

	void tabSwitched(Tab tab);
	
}
