package org.pelrenex.goal.core;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The loggers of the core, the user interface and the command line. Their levels and handlers can
 * be set in logging.properties under the logger names below.
 */
public class Loggers {

	public static final Logger CORE = Logger.getLogger("org.pelrenex.goal.core");
	public static final Logger UI = Logger.getLogger("org.pelrenex.goal.gui");
	public static final Logger CMD = Logger.getLogger("org.pelrenex.goal.cmd");

	/**
	 * Sets the level of the logger and of every handler that its records reach (its own and its
	 * parents' while it uses parent handlers), so records at the new level are really printed, e.g.
	 * FINE ones that the default console handler at INFO would drop.
	 */
	public static void setLevel(Logger logger, Level level) {
		logger.setLevel(level);
		for (Logger l = logger; l != null; l = l.getUseParentHandlers() ? l.getParent() : null) {
			for (Handler h : l.getHandlers()) {
				h.setLevel(level);
			}
		}
	}

}
