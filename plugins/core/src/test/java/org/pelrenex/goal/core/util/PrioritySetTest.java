/*
 * Checks that PrioritySet iterates from the lowest priority number up, keeps one copy of an
 * element added twice, and that first() gives the head or throws on an empty set.
 */
package org.pelrenex.goal.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class PrioritySetTest {

	@Test
	void iteratesByPriorityWithoutDuplicates() {
		PrioritySet<String> set = new PrioritySet<String>();
		set.add(10, "b");
		set.add(5, "a");
		set.add(10, "c");
		set.add(10, "b");
		List<String> order = new ArrayList<String>();
		for (String s : set) {
			order.add(s);
		}
		// b and c share priority 10 and stay in the order they were added.
		assertEquals(List.of("a", "b", "c"), order);
		assertEquals("a", set.first());
	}

	@Test
	void firstOfEmptySetThrows() {
		assertThrows(NoSuchElementException.class, () -> new PrioritySet<String>().first());
	}

}
