/*
 * Combines the default descriptor behaviour with the CommandExtension contract and adds no
 * members.
 */
package org.pelrenex.goal.cmd;

public abstract class AbstractCommandExtension extends DefaultCommandDescriptor implements CommandExtension {

}
