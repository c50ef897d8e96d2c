/*
 * Static helpers built on Math.random, plus getMax, which truncates each double before comparing,
 * so getMax(2.9, 1.5) is 2 and an empty call gives Integer.MIN_VALUE.
 */
package org.pelrenex.goal.core.util;

public class Numbers {

	public static int randomInteger(int min, int max) {
		// For non-negative min the result lies in [min, max), e.g. min 1 and max 4 give 1, 2 or 3;
		// min equal to max always gives min.
		return (int) (Math.random() * (max - min) + min);
	}

	public static boolean randomBoolean() {
		if (Math.random() >= 0.5) {
			return true;
		}
		return false;
	}

	public static int getMax(double... nums) {
		int max = Integer.MIN_VALUE;
		for (double n : nums) {
			max = Math.max(max, (int) n);
		}
		return max;
	}
}
