/*
 * Orders literals by base name, hash code first, so a literal and its '~' negation sit together,
 * plain before negated.
 */
package org.pelrenex.goal.core.aut;

import java.util.Comparator;

public class LiteralComparator implements Comparator<String> {
	@Override
	public int compare(String S1, String S2) {
		int result = 0;
		if (S1.charAt(0) == '~') {
			result++;
			S1 = S1.substring(1);
		}
		if (S2.charAt(0) == '~') {
			result--;
			S2 = S2.substring(1);
		}
		int c = Integer.compare(S1.hashCode(), S2.hashCode());
		if (c == 0)
			c = Integer.signum(S1.compareTo(S2));
		result += c * 2;
		return result;
	}

}
