/*
 * Base for atomic formulas; starts with empty free-variable and free-set lists.
 */
package gartefen.MSOL;

import java.util.ArrayList;

public abstract class MSOLLeaf extends MSOLFormula {
	
	public MSOLLeaf() {
		this.freeVariables = new ArrayList<String>();
		this.freeSets = new ArrayList<String>();
	}

}
