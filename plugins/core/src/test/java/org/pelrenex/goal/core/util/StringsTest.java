/*
 * Checks line wrapping, edit distance and truncation in Strings with small fixed inputs.
 */
package org.pelrenex.goal.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StringsTest {

	@Test
	void wrapBreaksAtSpacesIndentsAndCutsLongWords() {
		// Width 5 keeps "ab cd" together, moves "ef" down, cuts the 7-letter word into "ghijk" and
		// "lm", and prefixes every line with two spaces.
		assertEquals(Arrays.asList("  ab cd", "  ef", "  ghijk", "  lm"), Strings.wrap("ab cd ef\nghijklm\n", 5, 2));
	}

	@Test
	void editingCostCountsInsertionsDeletionsAndSubstitutions() {
		assertEquals(1, Strings.getMinimalEditingCost("load", "lad"));
		assertEquals(3, Strings.getMinimalEditingCost("kitten", "sitting"));
		assertEquals(4, Strings.getMinimalEditingCost("", "save"));
	}

	@Test
	void truncateKeepsTheLimit() {
		assertEquals("abc...", Strings.truncate("abcdefghij", 6));
		assertEquals("abc", Strings.truncate("abc", 6));
	}

}
