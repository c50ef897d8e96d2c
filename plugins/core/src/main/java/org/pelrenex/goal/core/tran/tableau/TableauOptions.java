/*
 * Holds tableau-translation settings as a Properties subclass and declares the preference keys for
 * them. The static block fixes the key strings and registers a default for each key with
 * Preference: the four simplification options default to off, and removing unreachable and dead
 * states defaults to on.
 */
package org.pelrenex.goal.core.tran.tableau;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class TableauOptions extends Properties {

	private static final long serialVersionUID = 7863618713168772720L;
	
	public final static String TableauSimplifyFormulaKey;
	
	public final static String TableauSimplifyNGBWKey;
	public final static String TableauSimplifyNBWKey;
	public final static String TableauSimplifyProjectedNBWKey;
	/** If unreachable and dead states of the tableau are removed. */
	public final static String O_REDUCE_UNREACHABLE;
	public final static String O_REDUCE_DEAD;
	
	static{		
		// assigned here, so that reading a key runs this block and sets its default
		TableauSimplifyFormulaKey = "TableauSimplifyFormula";
		TableauSimplifyNGBWKey = "TableauSimplifyNGBW";
		TableauSimplifyNBWKey = "TableauSimplifyNBW";
		TableauSimplifyProjectedNBWKey = "TableauSimplifyProjectedNBW";
		O_REDUCE_UNREACHABLE = "TableauReduceUnreachable";
		O_REDUCE_DEAD = "TableauReduceDead";
		Preference.setDefault(TableauSimplifyFormulaKey, false);
		Preference.setDefault(TableauSimplifyNGBWKey, false);
		Preference.setDefault(TableauSimplifyNBWKey, false);
		Preference.setDefault(TableauSimplifyProjectedNBWKey, false);
		Preference.setDefault(O_REDUCE_UNREACHABLE, true);
		Preference.setDefault(O_REDUCE_DEAD, true);
	}

	public TableauOptions() 
	{
	}
	
	/**
	 * Builds the options from an existing Properties object by handing it to the superclass
	 * constructor.
	 */
	public TableauOptions(Properties o) 
	{
		super(o);
	}
}
