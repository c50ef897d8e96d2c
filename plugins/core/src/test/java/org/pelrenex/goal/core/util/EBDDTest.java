/*
 * Checks that the EBDD returns the same int handle for equal Boolean functions: tautologies equal
 * getOne, and the two De Morgan forms give one handle. The second variable created has index 1.
 */
package org.pelrenex.goal.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class EBDDTest {

	@Test
	void equalFunctionsHaveEqualHandles() {
		EBDD bdd = new EBDD(4);
		int p = bdd.createVar(), q = bdd.createVar();
		assertEquals(bdd.getOne(), bdd.or(p, bdd.not(p)));
		assertEquals(bdd.getOne(), bdd.imp(bdd.and(p, q), p));
		// p implies (p and q) fails when p is true and q false, so its handle must differ from
		// one.
		assertNotEquals(bdd.getOne(), bdd.imp(p, bdd.and(p, q)));
		assertEquals(bdd.and(q, p), bdd.not(bdd.or(bdd.not(p), bdd.not(q))));
		assertEquals(1, bdd.getVar(q));
	}

}
