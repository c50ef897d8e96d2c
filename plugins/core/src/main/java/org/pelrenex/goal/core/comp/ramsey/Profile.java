/*
 * Ordered run summaries, one per source state; empty means the initial profile.
 */
package org.pelrenex.goal.core.comp.ramsey;

import java.util.ArrayList;

public class Profile extends ArrayList<RunSummary>{
	private static final long serialVersionUID = 801803061458114574L;

	public boolean isInitial() {
		return this.isEmpty();
	}
}
