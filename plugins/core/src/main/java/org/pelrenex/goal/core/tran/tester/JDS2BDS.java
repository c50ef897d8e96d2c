/*
 * Keeps two FDS built from the input, and translate gives the second one the first one's system
 * variable.
 */
package org.pelrenex.goal.core.tran.tester;

public class JDS2BDS {

	private FDS jds;

	private FDS bds;

	public JDS2BDS(FDS jds) {
		this.jds = new FDS(jds);
		this.bds = new FDS(jds);
	}

	public void translate() {
		bds.setSystemVariable(jds.getSystemVariable());
	}

}
