/*
 * Checks two Relation setups: one closed reflexively and transitively, whose mutually related
 * elements form equivalence classes, and one kept symmetric even on removal.
 */
package org.pelrenex.goal.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class RelationTest {

	@Test
	void closuresAndEquivalenceClasses() {
		Relation<String> order = new Relation<String>(true, false, true);
		order.addRelation("a", "b");
		order.addRelation("b", "c");
		order.addRelation("c", "b");
		// (a,c) follows from (a,b) and (b,c); no pair leads back to a, so (c,a) is absent.
		assertTrue(order.hasRelation("a", "c"));
		assertTrue(order.hasRelation("a", "a"));
		assertFalse(order.hasRelation("c", "a"));
		assertEquals(Set.of(Set.of("a"), Set.of("b", "c")), order.getEquivalenceClasses());

		Relation<String> symmetric = new Relation<String>(false, true, false);
		symmetric.addRelation("x", "y");
		assertTrue(symmetric.hasRelation("y", "x"));
		symmetric.removeRelation("y", "x");
		assertFalse(symmetric.hasRelation("x", "y"));
	}
}
