/*
 * Lists the LTL-to-automaton translation algorithms and maps each one to display names, to a
 * parser from a string, and to factories that build a new translator for a chosen automaton type.
 * getTranslator is the entry point by target type. NBW and NGBW requests go through the two
 * per-type getters, while NTGBW, VWAA and TWVWAA are resolved inline, and any unsupported pairing
 * ends in an UnsupportedException. ListCellRender shows the long names in Swing lists.
 */
package org.pelrenex.goal.core.tran;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.couvreur.CouvreurTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWPlusTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTTranslators;
import org.pelrenex.goal.core.tran.inctableau.IncTableauTranslators;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BATranslators;
import org.pelrenex.goal.core.tran.ltl2buchi.ExtendedLTL2BuchiTranslators;
import org.pelrenex.goal.core.tran.ltl2buchi.LTL2BuchiTranslators;
import org.pelrenex.goal.core.tran.modella.ModellaTranslators;
import org.pelrenex.goal.core.tran.pltl2ba.PLTL2BATranslators;
import org.pelrenex.goal.core.tran.tableau.TableauTranslators;
import org.pelrenex.goal.core.tran.tester.TemporalTesterTranslators;

/**
 * Declaration order matters to parse, which tests the constants in this order and returns the
 * first match.
 */
public enum TranslationAlgorithm {
	TABLEAU,
	TEMPORALTESTER,
	INCREMENTALTABLEAU,	
	GPVW,
	GPVWPLUS,
	LTL2AUT,
	LTL2AUTPLUS,
	MODELLA,	
	LTL2BA,
	LTL2VWAA,
	PLTL2BA,
	COUVREUR,
	LTL2BUCHI,
	LTL2BUCHIPLUS;	
	
	
	/**
	 * These readable names are displayed by the renderer below and accepted by parse, ignoring
	 * case, so changing one changes what text parse recognizes.
	 */
	public String getLongName(){		
		switch(this){
		case TABLEAU: return "Tableau (MP)";
		case TEMPORALTESTER: return "Temporal Tester (KP)";
		case INCREMENTALTABLEAU: return "Incremental Tableau (KMMP)";
		
		case GPVW: return "Extended On-The-Fly (GPVW)";
		case GPVWPLUS: return "Extended On-The-Fly (GPVW+)";
		case LTL2AUT: return "Extended LTL2AUT (DGV)";
		case LTL2AUTPLUS: return "Extended LTL2AUT+ (DGV)";
		
		case MODELLA: return "MoDeLLa (ST)";
		case LTL2BA: return "LTL2BA (GO)";
		case LTL2VWAA: return "LTL2VWAA (GO)";
		case PLTL2BA: return "PLTL2BA (GO)";
		case COUVREUR: return "Couvreur's Algorithm";
		case LTL2BUCHI: return "LTL2BUCHI (GL)";
		case LTL2BUCHIPLUS: return "LTL2BUCHI+ (GL)";
		default:
		}  
		return "";
	}
	
	
	/**
	 * These are lower-case identifiers, with a trailing plus for the PLUS constants; parse accepts
	 * them regardless of case, so they must stay distinct from each other and from other
	 * constants' names.
	 */
	public String getShortName(){
		switch(this){
		case TABLEAU: 	return "tableau";		
		case TEMPORALTESTER:  return "tester";
		case INCREMENTALTABLEAU: return "inctableau";
	
		case GPVW: return "gpvw";
		case GPVWPLUS: return "gpvw+";
		case LTL2AUT: return "ltl2aut";
		case LTL2AUTPLUS: return "ltl2aut+";
	
		case MODELLA: return "modella";
		case LTL2BA: return "ltl2ba";
		case LTL2VWAA: return "ltl2vwaa";
		case PLTL2BA: return "pltl2ba";
		case COUVREUR: return "couvreur";
		case LTL2BUCHI: return "ltl2buchi";
		case LTL2BUCHIPLUS: return "ltl2buchi+";
		default:
		} 		
		return "";
	}
	
	
	/**
	 * For each constant in turn this tries its enum name, short name and long name, all
	 * case-insensitively. For example, "GPVW+" matches GPVWPLUS through its short name "gpvw+",
	 * and "Couvreur's Algorithm" matches COUVREUR through its long name. Text that matches
	 * nothing, including null since equalsIgnoreCase returns false for it, yields null rather than
	 * an exception, so callers must check the result.
	 */
	public static TranslationAlgorithm parse(String str){
		for(TranslationAlgorithm alg: TranslationAlgorithm.values()){
			if(alg.name().equalsIgnoreCase(str)){
				return alg;
			}
			if(alg.getShortName().equalsIgnoreCase(str)){
				return alg;
			}
			if(alg.getLongName().equalsIgnoreCase(str)){
				return alg;
			}
		}
		return null;
	}
	
	
	/**
	 * Builds a new translator on every call. LTL2VWAA throws; every other constant has a translator.
	 */
	public Translator<QPTL, FSA> getQPTL2NBWTranslator() throws UnsupportedException{
		Translator<QPTL, FSA> tran = null;
		
		switch(this){
		case TABLEAU: tran = new TableauTranslators.QPTL2NBW(); break;		
		case TEMPORALTESTER: tran = new TemporalTesterTranslators.QPTL2NBW(); break;
		case INCREMENTALTABLEAU: tran =  new IncTableauTranslators.QPTL2NBW();  break;
	
		case GPVW: tran = new ExtendedGPVWTranslators.QPTL2NBW();  break;
		case GPVWPLUS: tran = new ExtendedGPVWPlusTranslators.QPTL2NBW(); break;		
		case LTL2AUT: tran = new ExtendedLTL2AUTTranslators.QPTL2NBW();  break;
		case LTL2AUTPLUS: tran = new ExtendedLTL2AUTPlusTranslators.QPTL2NBW();  break;
	
		case MODELLA: tran = new ModellaTranslators.QPTL2NBW();  break;
		case LTL2BA: tran = new LTL2BATranslators.QPTL2NBW();  break;
		// No NBW builder exists for LTL2VWAA; in getTranslator its only supported target is VWAA.
		case LTL2VWAA: throw new UnsupportedException("Unsupported target of LTL2VWAA: NBW.");
		case PLTL2BA: tran = new PLTL2BATranslators.QPTL2NBW();  break;
		case COUVREUR: tran = new CouvreurTranslators.QPTL2NBW();  break;
		case LTL2BUCHI: tran = new LTL2BuchiTranslators.QPTL2NBW();  break;
		case LTL2BUCHIPLUS: tran = new ExtendedLTL2BuchiTranslators.QPTL2NBW();  break;
		default:		
		}
		return tran;
	}
	
	
	/**
	 * Creates a new generalized Büchi translator. Only the eight constants from TABLEAU to MODELLA
	 * have one, and the remaining six throw with a message naming the algorithm and the target.
	 */
	public Translator<QPTL, FSA> getQPTL2NGBWTranslator() throws UnsupportedException{
		Translator<QPTL, FSA> tran = null;
		
		switch(this){
		case TABLEAU: tran = new TableauTranslators.QPTL2NGBW();  break;		
		case TEMPORALTESTER: tran = new TemporalTesterTranslators.QPTL2NGBW();  break;		
		case INCREMENTALTABLEAU: tran = new IncTableauTranslators.QPTL2NGBW();  break;
	
		case GPVW: tran = new ExtendedGPVWTranslators.QPTL2NGBW();  break;
		case GPVWPLUS: tran = new ExtendedGPVWPlusTranslators.QPTL2NGBW();  break;
		case LTL2AUT: tran = new ExtendedLTL2AUTTranslators.QPTL2NGBW();  break;
		case LTL2AUTPLUS: tran = new ExtendedLTL2AUTPlusTranslators.QPTL2NGBW();  break;
	
		case MODELLA: tran = new ModellaTranslators.QPTL2NGBW();  break;
		case LTL2BA: throw new UnsupportedException("Unsupported target of LTL2BA: NGBW.");
		case LTL2VWAA: throw new UnsupportedException("Unsupported target of LTL2VWAA: NGBW.");
		case PLTL2BA: throw new UnsupportedException("Unsupported target of PLTL2BA: NGBW.");		
		case COUVREUR: throw new UnsupportedException("Unsupported target of Couvreur: NGBW.");	
		case LTL2BUCHI: throw new UnsupportedException("Unsupported target of LTL2BUCHI: NGBW.");
		case LTL2BUCHIPLUS: throw new UnsupportedException("Unsupported target of LTL2BUCHI+: NGBW.");
		default:		
		}
		return tran;
	}
	
	
	/**
	 * The translator of this algorithm into automata of the given type: NBW and NGBW as above,
	 * NTGBW, VWAA and TWVWAA by the algorithms that build them. The translator is given empty
	 * options when it has none, so that callers can add to them.
	 */
	public Translator<QPTL, ? extends Automaton> getTranslator(AutomatonType type) throws UnsupportedException {
		Translator<QPTL, ? extends Automaton> tran = null;
		switch (type) {
		case NBW: tran = getQPTL2NBWTranslator(); break;
		case NGBW: tran = getQPTL2NGBWTranslator(); break;
		// Only LTL2BA, PLTL2BA, COUVREUR and LTL2BUCHI have NTGBW builders; every other constant
		// leaves tran null and is rejected below.
		case NTGBW:
			switch (this) {
			case LTL2BA: tran = new LTL2BATranslators.QPTL2NTGBW(); break;
			case PLTL2BA: tran = new PLTL2BATranslators.QPTL2NTGBW(); break;
			case COUVREUR: tran = new CouvreurTranslators.QPTL2NTGBW(); break;
			case LTL2BUCHI: tran = new LTL2BuchiTranslators.QPTL2NTGBW(); break;
			default:
			}
			break;
		// LTL2BA and LTL2VWAA share one VWAA builder, LTL2BATranslators.QPTL2VWAA.
		case VWAA: if (this == LTL2BA || this == LTL2VWAA) tran = new LTL2BATranslators.QPTL2VWAA(); break;
		case TWVWAA: if (this == PLTL2BA) tran = new PLTL2BATranslators.QPTL2TWVWAA(); break;
		default:
		}
		// Reached for NTGBW, VWAA and TWVWAA requests that have no builder, and for any other
		// automaton type. Unsupported NBW and NGBW requests never get here, because their getters
		// throw first with their own messages.
		if (tran == null) {
			throw new UnsupportedException("Unsupported target of " + getLongName() + ": " + type + ".");
		}
		if (tran.getOptions() == null) {
			tran.setOptions(new Properties());
		}
		return tran;
	}

	/**
	 * Swing renderer that replaces the default text of a TranslationAlgorithm cell with its long
	 * name; other values, and components that are not labels, keep whatever the default renderer
	 * produced.
	 */
	static public class ListCellRender extends DefaultListCellRenderer{
		private static final long serialVersionUID = -8734227112919390929L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if(comp instanceof JLabel && value instanceof TranslationAlgorithm){
				JLabel label = (JLabel)comp;
				TranslationAlgorithm alg = (TranslationAlgorithm)value;
				label.setText(alg.getLongName());
			}
			return comp;
		}
	}	
}
