package org.pelrenex.goal.core.io.promela;

/**
 * record of Promela "command" 
 * 
 */
public interface PromelaCommand {
}
