/*
 * Builds an automaton from a logic formula or expression given to a command. The constructor scans
 * the argument list once and records the source kind, the formula expression, optional algorithm,
 * type and output expressions, and a set of boolean switches. eval then dispatches on the source
 * kind to one of four translate methods, and each of them evaluates the formula, obtains a parsed
 * formula object and runs a translator. The switches reach RE and ORE translation through their
 * own option objects, and reach QPTL and ACTL translation through the Properties built by
 * getOptions. With an output expression the automaton is saved and null is returned; otherwise the
 * automaton itself is returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.logic.actl.ACTLParser;
import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.OREParser;
import org.pelrenex.goal.core.logic.ore.ORETranslationOptions;
import org.pelrenex.goal.core.logic.ore.ORETranslator;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.logic.re.RETranslationOptions;
import org.pelrenex.goal.core.logic.re.RETranslator;
import org.pelrenex.goal.core.logic.re.RegularExpression;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.couvreur.ExtendedCouvreur;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWOptions;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWPlusOptions;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTOptions;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTPlusOptions;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BAOptions;
import org.pelrenex.goal.core.tran.ltl2buchi.ExtendedLTL2Buchi;
import org.pelrenex.goal.core.tran.modella.ExtendedModella;
import org.pelrenex.goal.core.tran.pltl2ba.PLTL2BAOptions;
import org.pelrenex.goal.core.tran.pmt02.PMT02;
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BAOptions;
import org.pelrenex.goal.core.tran.tableau.TableauOptions;

public class TranslateCommand extends CommandExpression {
    /**
     * Source kinds are accepted as a bare word among the arguments; eval falls back to QPTL when
     * none is given.
     */
    enum SourceType {
        RE, ORE, QPTL, ACTL;
        
        /**
         * Matching is case-insensitive because the string is upper-cased before valueOf, so "re"
         * and "Re" both pick RE. valueOf rejects unknown names with an exception, and catching
         * Throwable also turns a null string into false instead of an error.
         */
        public static boolean isValid(String str){
            try{
                valueOf(str.toUpperCase());
                return true;
            } catch (Throwable t){
                return false;
            }
        }
    }
    
    /**
     * Stays null until the constructor meets a source word; eval replaces null with QPTL.
     */
    private SourceType src = null;

    /*
     * the formula to be translated
     */
    private Expression formula_expr = null;

    /*
     * the algorithm to be used by the translator.
     */
    private Expression alg_expr = null;

    /*
     * For now, this field is only used when translating QPTL to B\"u chi.
     */
    private Expression type_expr = null;

    /*
     * This flag indicates whether expression simplification is required
     * before translation.
     */
    private boolean simplifyExpression = false;
    /*
     * This flag indicates whether simplification is required after translation.
     */
    private boolean simplifyAutomata = false;

    /*
     * This simplification rewrites a formula to a simplified form, if possible,
     * before translation to Büchi automaton.
     */
    
    private boolean simplifyFormula = false;
    
    /**
     * Set by -sg and -sb. Like the other switches below, these take effect only through
     * getOptions, so they influence QPTL and ACTL translation but not RE or ORE.
     */
    private boolean simplifyNGBW = false;
    private boolean simplifyNBW = false;
    
    private boolean simplifyNTGBW = false;
    private boolean simplifyProjectedNBW = false;
    private boolean supersetReduction = false;
    private boolean simplifyIntermediateNBW = false;
    private boolean reduceBeforeMerge = false;
    private boolean delegateTranslation = false;
    private boolean minimizePastAutomaton = false;
    
    /**
     * Set by -art; getOptions writes it under the PLTL2BA key only.
     */
    private boolean advancedReduceNTGBWTransitions = false;

    private boolean primeImplicants = false;

    private boolean postponedExpansion = false;
    private boolean reduceUnreachable = false;
    private boolean reduceDead = false;

    /**
     * Set by -o; when it is non-null, eval saves the automaton under its string value and returns
     * null.
     */
    private Expression output = null;

    /**
     * Reads the argument list positionally, so flags may appear in any order.
     */
    public TranslateCommand(List<Expression> args) throws EvaluationException {
        super(args);
        for (int i = 0; i < args.size(); i++) {
            Expression arg = args.get(i);
            String argstr = arg.toString();

            // Only the first word naming a source kind is taken as one. The src == null test lets
            // a later word of that kind fall through, so it can become the formula. Enum names
            // have no leading dash, so this branch never captures a flag.
            if (src == null && SourceType.isValid(argstr)){
                src = SourceType.valueOf(argstr.toUpperCase());
            } else if ("-m".equals(argstr)) {
                // Flags -m, -t and -o take the next argument as their value. The pre-increment
                // makes the loop skip that argument, so it is not read again as a flag or as the
                // formula.
                alg_expr = args.get(++i);
            } else if ("-t".equals(argstr)) {
                type_expr = args.get(++i);
            } else if ("-o".equals(argstr)) {
                output = args.get(++i);
            } else if ("-se".equals(argstr)) {
                simplifyExpression = true;
            } else if ("-sa".equals(argstr)) {
                simplifyAutomata = true;
            } else if ("-sf".equals(argstr)) {
                simplifyFormula = true;
            } else if ("-sg".equals(argstr)) {
            	simplifyNGBW = true;
            } else if ("-sb".equals(argstr)) {
            	simplifyNBW = true;
            } else if ("-stgb".equals(argstr)) {
            	simplifyNTGBW = true;
            } else if ("-art".equals(argstr)) {
            	advancedReduceNTGBWTransitions = true;
            } else if ("-sp".equals(argstr)) {
            	simplifyProjectedNBW  = true;
            } else if ("-sr".equals(argstr)) {
            	supersetReduction = true;
            } else if ("-si".equals(argstr)) {
            	simplifyIntermediateNBW = true;
            } else if ("-rbm".equals(argstr)) {
            	reduceBeforeMerge = true;
            } else if ("-dt".equals(argstr)) {
            	delegateTranslation = true;
            } else if ("-mp".equals(argstr)) {
            	minimizePastAutomaton = true;
            	
            } else if ("-pi".equals(argstr)) {
                primeImplicants = true;
            } else if ("-pe".equals(argstr)) {
                postponedExpansion = true;
            } else if ("-ru".equals(argstr)) {
                reduceUnreachable = true;
            } else if ("-rd".equals(argstr)) {
                reduceDead = true;
            } else if (argstr.startsWith("-")) {
                unknown(argstr);
            } else if (formula_expr == null) {
                formula_expr = arg;
            }
        }
        // The formula is the one required argument, and it is checked after all arguments are
        // scanned; the source kind and the algorithm have defaults.
        if (formula_expr == null) {
            throw new EvaluationException("The formula to be translated is missing.");
        }
    }

    /*
     * Translate Regular Expression to NFA
     */
    private Automaton translateRE(Context ctx) throws EvaluationException {
        Automaton o = null;
        RegularExpression expr = null;

        // The formula expression may evaluate to a parsed regular expression, to text, or to
        // something CmdUtil can cast or load as an editable. The three checks below try these in
        // that order. Each one leaves expr null on failure and swallows exceptions so that the
        // next one gets a chance.
        Object obj = formula_expr.eval(ctx);
        if (obj instanceof RegularExpression) {
            expr = (RegularExpression) obj;
        }
        if (expr == null) {
            try {
                expr = new REParser().parse(obj.toString());
            } catch (Exception e) {
                // do nothing.
            }
        }
        if (expr == null) {
            try {
                Editable editable = CmdUtil.castOrLoadEditable(obj);
                if (editable instanceof EditableRE) {
                    EditableRE ere = (EditableRE) editable;
                    expr = ere.getFormula();
                }
            } catch (Exception e) {
                // do nothing.
            }
        }
        // Reached only when all three attempts failed; the message shows the expression as
        // written, not its value.
        if (expr == null) {
            throw new EvaluationException("Invalid regular expression: " + formula_expr.toString());
        }

        try {
        	// Only -se and -sa affect RE translation, and -sa maps to automaton minimization here.
        	RETranslationOptions options = new RETranslationOptions();
        	options.setSimplifyExpression(simplifyExpression);
        	options.setMinimizeAutomata(simplifyAutomata);
        	
            o = new RETranslator(options).translate(expr);
            // The automaton records the text of the expression it came from.
            o.setFormula(expr.toString());
            return o;
        } catch (UnsupportedException e) {
            throw new EvaluationException(e);
        }
    }

    /*
     * Translate Omega-Regular Expression to Büchi Automaton
     */
    private Automaton translateORE(Context ctx) throws EvaluationException {
        Automaton o = null;
        ORExpression expr = null;

        // Uses the same three-step lookup as translateRE, with the ORE parser and EditableORE in
        // place of their RE counterparts.
        Object obj = formula_expr.eval(ctx);
        if (obj instanceof ORExpression) {
            expr = (ORExpression) obj;
        }
        if (expr == null) {
            try {
                expr = new OREParser().parse(obj.toString());
            } catch (Exception e) {
                // do nothing.
            }
        }
        if (expr == null) {
            try {
                Editable editable = CmdUtil.castOrLoadEditable(obj);
                if (editable instanceof EditableORE) {
                    EditableORE ere = (EditableORE) editable;
                    expr = ere.getFormula();
                }
            } catch (Exception e) {
                // do nothing.
            }
        }
        if (expr == null) {
            throw new EvaluationException("Invalid omega regular expression: " + formula_expr.toString());
        }

        try {
        	// As for RE, only -se and -sa reach the translator, and -sa maps to automaton
        	// simplification here.
        	ORETranslationOptions options = new ORETranslationOptions();
        	options.setSimplifyExpression(simplifyExpression);
        	options.setSimplifyAutomata(simplifyAutomata);
        	
            o = new ORETranslator(options).translate(expr);
            o.setFormula(expr.toString());
            return o;
        } catch (UnsupportedException e) {
            throw new EvaluationException(e);
        }
    }

    /*
     * Translate QPTL to FSA
     */
    @SuppressWarnings("unchecked")
    private Automaton translateQPTL(Context ctx) throws EvaluationException {
        Automaton o = null;
        // With no -m the tableau algorithm is used. A name that TranslationAlgorithm.parse does
        // not recognise yields null, which is reported below with the unevaluated -m expression in
        // the message.
        TranslationAlgorithm alg = alg_expr == null ? TranslationAlgorithm.TABLEAU : TranslationAlgorithm.parse(alg_expr.stringValue(ctx));
        if (alg == null) throw new EvaluationException("Unknown translation algorithm: " + alg_expr + ".");
        AutomatonType typ = null;
        try {
            // The -t value is upper-cased before Enum.valueOf, so "nbw" selects NBW. Without -t
            // the target is NBW, and the IllegalArgumentException for an unknown name becomes an
            // EvaluationException.
            typ = type_expr == null ? AutomatonType.NBW : AutomatonType.valueOf(type_expr.stringValue(ctx).toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new EvaluationException("Unknown automaton type: " + type_expr + ".");
        }

        QPTL f = null;
        // Uses the same lookup order as the RE and ORE cases: a QPTL object first, then parsing
        // the text, then a QPTLFormula editable.
        Object obj = formula_expr.eval(ctx);
        if (obj instanceof QPTL) {
            f = (QPTL) obj;
        }
        if (f == null) {
            try {
                f = new QPTLParser().parse(obj.toString());
            } catch (Exception e) {
                // do nothing.
            }
        }
        if (f == null) {
            try {
                Editable editable = CmdUtil.castOrLoadEditable(obj);
                if (editable instanceof QPTLFormula) {
                    QPTLFormula formulaform = (QPTLFormula) editable;
                    // A QPTLFormula editable holds a QPTL formula.
                    f = formulaform.getFormula();
                }
            } catch (Exception e) {
                // do nothing.
            }
        }

        if (f == null) {
            throw new EvaluationException("ERROR: Invalid QPTL formula " + formula_expr.toString() + ".");
        }

        try {
            // The translator depends on both the algorithm and the target type. The whole property
            // set from getOptions is added to its options, including keys that belong to other
            // algorithms.
            Translator<QPTL, ? extends Automaton> tran = alg.getTranslator(typ);
            tran.getOptions().addProperties(getOptions());
            o = tran.translate(f);
            o.setFormula(f.toString());
            return o;
        } catch (UnsupportedException e) {
            throw new EvaluationException(e);
        }
    }

    /*
     * Translate ACTL to Büchi automaton
     */
    private Automaton translateACTL(Context ctx) throws EvaluationException {
        Automaton o = null;
        ACTL f = null;
        try {
        	// Unlike the other sources, ACTL is accepted only as text: the formula's string value
        	// is parsed, and a parse failure is reported at once.
        	f = new ACTLParser().parse(formula_expr.stringValue(ctx));
        } catch (ParseException e) {
            throw new EvaluationException("ERROR: Invalid ACTL formula " + formula_expr.toString() + ".");
        }
        // PMT02 is the default and the only accepted algorithm, matched case-insensitively. Any
        // other name throws an EvaluationException, which the UnsupportedException handler below
        // does not catch, so setFormula is reached only after a PMT02 translation.
        String alg_str = (alg_expr == null) ? "PMT02" : alg_expr.stringValue(ctx);
        try {
            if (alg_str.equalsIgnoreCase("PMT02"))
            	o = new PMT02(getOptions()).translate(f);
            else
            	throw new EvaluationException("Unknown translation algorithm: " + alg_expr + ".");
            o.setFormula(f.toString());
            return o;
        } catch (UnsupportedException e) {
            throw new EvaluationException(e);
        }
    }

    /**
     * Builds a fresh Properties object from the current switch fields on each call; it is used by
     * the QPTL translator and by PMT02.
     */
    private Properties getOptions() {
        Properties options = new Properties();
        options.setProperty("SimplifyFormula", simplifyFormula);
        options.setProperty("SimplifyNGBW", simplifyNGBW);
        options.setProperty("SimplifyNBW", simplifyNBW);
        
        options.setProperty("SimplifyIntermediateNBW", simplifyIntermediateNBW);
        options.setProperty("SimplifyProjectedNBW", simplifyProjectedNBW);
        options.setProperty("SupersetReduction", supersetReduction);
        
        options.setProperty("ReduceBeforeMerge", reduceBeforeMerge);
        options.setProperty("DelegateTranslation", delegateTranslation);

        options.setProperty(TableauOptions.O_REDUCE_DEAD, reduceDead);
        options.setProperty(TableauOptions.O_REDUCE_UNREACHABLE, reduceUnreachable);
        options.setProperty(ExtendedLTL2AUTPlusOptions.O_PRIME_IMPLICANTS, primeImplicants);
        
        // The single -pe switch is written under the postponed-expansion key of each of seven
        // algorithm classes, so one flag covers whichever of them runs.
        options.setProperty(ExtendedGPVWOptions.O_POSTPONED_EXPANSION, postponedExpansion);
        options.setProperty(ExtendedGPVWPlusOptions.O_POSTPONED_EXPANSION, postponedExpansion);
        options.setProperty(ExtendedLTL2AUTOptions.O_POSTPONED_EXPANSION, postponedExpansion);
        options.setProperty(ExtendedLTL2AUTPlusOptions.O_POSTPONED_EXPANSION, postponedExpansion);
        options.setProperty(ExtendedModella.O_POSTPONED_EXPANSION, postponedExpansion);
        
        // Likewise, -stgb is written under both the LTL2BA and the PLTL2BA keys.
        options.setProperty(LTL2BAOptions.O_SIMPLIFY_NTGBW, simplifyNTGBW);
        options.setProperty(PLTL2BAOptions.O_SIMPLIFY_NTGBW, simplifyNTGBW);
        
        options.setProperty(PLTL2BAOptions.O_ADVANCED_REDUCE_NTGBW_TRANSITIONS, advancedReduceNTGBWTransitions);
        
        options.setProperty(ExtendedLTL2Buchi.O_POSTPONED_EXPANSION, postponedExpansion);
        
        options.setProperty(ExtendedCouvreur.O_POSTPONED_EXPANSION, postponedExpansion);
        options.setProperty(QPTL2BAOptions.O_MINIMIZE_PAST_AUTOMATON, minimizePastAutomaton);
        
        return options;
    }

    @Override
    public Object eval(Context ctx) throws EvaluationException {
        Automaton o = null;
        // With no source word the formula is treated as QPTL. The default is stored in the field,
        // so later evaluations of this command keep it.
        if (src == null) {
            src = SourceType.QPTL;
        }

        // Each case assigns o; src cannot be null here because of the default above.
        switch (src) {
        case RE:
            o = translateRE(ctx);
            break;
        case ORE:
            o = translateORE(ctx);
            break;
        case QPTL:
            o = translateQPTL(ctx);
            break;
        case ACTL:
            o = translateACTL(ctx);
            break;
        }

        // With -o the automaton is written out and nothing is returned, so the command yields a
        // value only when no output is named.
        if (output != null) {
            CmdUtil.save(o, output.stringValue(ctx));
            return null;
        } else {
            return o;
        }
    }
}
