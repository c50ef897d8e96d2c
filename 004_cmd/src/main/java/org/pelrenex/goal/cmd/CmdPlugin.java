/*
 * Plugin class for the command module; it exposes its identifier, and its start and stop hooks do
 * nothing.
 */
package org.pelrenex.goal.cmd;

import org.java.plugin.Plugin;

public class CmdPlugin extends Plugin {
	
	public static final String PLUGIN_ID = "org.pelrenex.goal.cmd";
	
	public CmdPlugin() {
		// do nothing
	}
	
	protected void doStart() throws Exception {
	}
	
	protected void doStop() throws Exception {
		// do nothing
	}
	
}
