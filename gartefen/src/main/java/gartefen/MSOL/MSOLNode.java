package gartefen.MSOL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Inner formula node. Free variable and set names are kept sorted, because a name's index gives
 * its bit position in the labels.
 */
public abstract class MSOLNode extends MSOLFormula {
	
	protected MSOLFormula leftChild, rightChild;
		
	/**
	 * Constructor for nodes with a single child.
	 * @param onlyChild
	 */
	public MSOLNode(MSOLFormula onlyChild) {
		// A null child leaves the alphabet and free lists unset.
		if (onlyChild != null) {
			this.leftChild = onlyChild;
			this.rightChild = null;
			this.alphabet = new HashSet<String>();
			if (this.leftChild != null)
				this.alphabet.addAll(this.leftChild.alphabet);
			//node takes its free variables and sets from its children.
			this.freeVariables = new ArrayList<String>();
			this.freeVariables.addAll(leftChild.freeVariables);
			Collections.sort(this.freeVariables);
			this.freeSets = new ArrayList<String>();
			this.freeSets.addAll(leftChild.freeSets);
			Collections.sort(this.freeSets);
		} else {
			LOGGER.finer("hopefully this was an unparsed bracket");
		}
	}

	/***
	 * Constructor for nodes with two children.
	 * @param leftChild
	 * @param rightChild
	 */
	public MSOLNode(MSOLFormula leftChild, MSOLFormula rightChild) {
		// Both children must be non-null, since their free lists are read directly below.
		this.leftChild = leftChild;
		this.rightChild = rightChild;
		this.alphabet = new HashSet<String>();
		if (this.leftChild != null)
			this.alphabet.addAll(this.leftChild.alphabet);
		if (this.rightChild != null)
			this.alphabet.addAll(this.rightChild.alphabet);
		//node takes its free variables and sets from its children.
		this.freeVariables = new ArrayList<String>();
		this.freeVariables.addAll(leftChild.freeVariables);
		// Names free on both sides appear only once.
		for (String varname : rightChild.freeVariables)
			if (!this.freeVariables.contains(varname))
				this.freeVariables.add(varname);
		Collections.sort(this.freeVariables);
		this.freeSets = new ArrayList<String>();
		this.freeSets.addAll(leftChild.freeSets);
		for (String setname : rightChild.freeSets)
			if (!this.freeSets.contains(setname))
				this.freeSets.add(setname);
		Collections.sort(this.freeSets);	
	}
	
}
