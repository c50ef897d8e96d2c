/*
 * Adds no members and ties the construction class stored by its parent to the
 * ComplementConstructionInterface contract.
 */
package org.pelrenex.goal.cmd;

public abstract class AbstractComplementConstructionInterface 
extends AbstractComplementConstructionExtension implements ComplementConstructionInterface {

}
