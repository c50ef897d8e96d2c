package org.pelrenex.goal.core.util;

import java.util.Arrays;

/**
 * Picks the objects that satisfy a {@link FilterRule}.
 */
public class Filter {

	/**
	 * The objects of the array that satisfy the rule, in their order, in an array of the same
	 * type.
	 */
	public static <T> T[] filter(FilterRule<? super T> rule, T[] objs) {
		T[] result = Arrays.copyOf(objs, objs.length);
		int n = 0;
		for (T obj : objs) {
			if (rule.isSatisfied(obj)) {
				result[n++] = obj;
			}
		}
		return Arrays.copyOf(result, n);
	}

}
