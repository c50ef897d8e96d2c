/*
 * Command that classifies an automaton or a QPTL formula in the temporal hierarchy. The
 * constructor reads the flags -c, -t and -s and keeps the first non-flag argument as the target.
 * eval first resolves that target as an automaton or formula object and, failing that, parses its
 * string value as QPTL. Formulas are classified syntactically when -s is given and otherwise by
 * the classifier configured with -c and -t; automata always go to that classifier.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchyClassification;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.qptl.QPTLTemporalHierarchy;

public class ClassificationCommand extends CommandExpression {
	private Expression e;
	private boolean use_dcw = false;
	private boolean top_down = false;
	private boolean syntax = false;
	
	public ClassificationCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for ( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if ( argstr.equals("-c") ) {
				use_dcw = true;
			} else if ( argstr.equals("-t") ) {
				top_down = true;
			} else if ( argstr.equals("-s") ) {
				syntax = true;
			} else if ( argstr.startsWith("-") ) {
				unknown(argstr);
			} else {
				// Later non-flag arguments are ignored; only the first becomes the target.
				if ( e == null )
					e = arg;
			}
		}
		
		if ( e == null )
			throw new EvaluationException("An automaton or a QPTL formula is required.");
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		
		// Prepare parameters.
		Properties options = new Properties();
		options.setProperty(TemporalHierarchyClassification.USE_DCW_KEY, use_dcw);
		options.setProperty(TemporalHierarchyClassification.TOP_DOWN_KEY, top_down);
		TemporalHierarchyClassification classifier = new TemporalHierarchyClassification(options);
		
		Object obj = null;
		
		// First try if the object is an automaton or a QPTL formula.
		try {
			obj = CmdUtil.castOrLoadEditable(e.eval(ctx));
			if ( obj instanceof QPTLFormula ) {
				QPTLFormula f = (QPTLFormula) obj;
				
				try {
					obj = f.getFormula();
				} catch (ParseException ee) {
					// Caught by the outer catch below, so a stored formula whose text fails to
					// parse still gets the string-parsing attempt.
					throw new EvaluationException("The QPTL formula " + f.getFormulaString() + " is invalid.");
				}
			}
		} catch (EvaluationException ee) {
			// If not, then try to evaluate as a QPTL string.
			try {
				obj = new QPTLParser().parse(e.stringValue(ctx));
			} catch (ParseException eee) {
				// Both failure messages are reported, the object attempt first.
				throw new EvaluationException("Failed to evaluate " + e + " as an automaton or a QPTL formula. " +
						"Below are possible reasons: " +
						"1. " + ee.getLocalizedMessage() + "\n" +
						"2. " + eee.getLocalizedMessage());
			}
		}
		
		// -s affects only formulas; an automaton ignores it.
		if ( obj instanceof QPTL ) {
			QPTL formula = (QPTL) obj;
			
			if ( syntax ) { // Syntactic classification
				// The syntactic result collection is turned into a TemporalHierarchy array.
				res = QPTLTemporalHierarchy.classify(formula).toArray(new TemporalHierarchy[0]);
			} else { // Semantic classification
				try {
					res = classifier.classify(formula);
				} catch (UnsupportedException ee) {
					throw new EvaluationException(ee);
				}
			}
		} else if ( obj instanceof FSA ) {
			res = classifier.classify((FSA) obj);
		}
		
		// res stays null when the target is neither a QPTL formula nor an FSA.
		return res;
	}

}
