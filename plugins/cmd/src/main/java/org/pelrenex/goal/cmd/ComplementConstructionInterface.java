package org.pelrenex.goal.cmd;

/**
 * The complement construction in this command is an extension.
 * 
 *
 */

public interface ComplementConstructionInterface extends ComplementConstructionExtension {
}
