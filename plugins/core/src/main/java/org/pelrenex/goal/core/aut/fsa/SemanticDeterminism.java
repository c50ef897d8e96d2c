/*
 * Answers whether an FSA is semantically deterministic by reading the O_ALGORITHM option and
 * dispatching to one of two procedures, each registered as a sub-algorithm on every call. The
 * Landweber path returns that procedure's answer directly, while the BK09 path counts a completed
 * conversion as yes.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;

public class SemanticDeterminism extends AbstractAlgorithm{

	public static final String O_ALGORITHM;
	public static final String ALGORITHM_LANDWEBER = 
			"SemanticDeterminismAlgorithmLandweber";
	public static final String ALGORITHM_BK09 =
			"SemanticDeterminismAlgorithmBK09";
	
	static{
		O_ALGORITHM = "SemanticDeterminismAlgorithm";
		
		// Runs once at class load, making BK09 the default choice for this option key.
		Preference.setDefault(O_ALGORITHM, ALGORITHM_BK09);
	}
	
	public SemanticDeterminism(){
		
	}
	
	public SemanticDeterminism(Properties options){
		super(options);
	}
	
	public boolean isSemanticallyDeterministic(FSA aut){
		String alg_name = getOptions().getProperty(O_ALGORITHM);
		
		if (alg_name.equals(ALGORITHM_LANDWEBER)){
			SemanticDeterminismByLandweber alg = new SemanticDeterminismByLandweber();
			addSubAlgorithm(alg);
			return alg.isSemanticallyDeterministic(aut);
		}
		else if (alg_name.equals(ALGORITHM_BK09)){
			FSA2DBWByBK09 alg = new FSA2DBWByBK09();
			this.addSubAlgorithm(alg);
			// Only UnsupportedException maps to false; any other exception thrown by convert
			// propagates to the caller.
			try{
				alg.convert(aut);
				return true;
			}catch(UnsupportedException e){}
			
			return false;
		}
		else{
			throw new IllegalArgumentException(
					"Unknown algorithm for determining if an automaton is semantically determinisic: " + alg_name);
		}
		
	}
	
}
