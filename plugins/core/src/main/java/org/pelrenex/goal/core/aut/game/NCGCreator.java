/*
 * Game creator for co-Büchi games, given a display name and the CoBuchi acceptance type.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NCGCreator extends AbstractGameCreator {

	public NCGCreator() {
		super("Co-B\u00fcchi Game (NCG)", AcceptanceCondition.CoBuchi );
	}

}
