package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NBWConverter;
import org.pelrenex.goal.core.aut.fsa.NGBWConverter;
import org.pelrenex.goal.core.aut.fsa.NMWConverter;
import org.pelrenex.goal.core.aut.fsa.NPWConverter;
import org.pelrenex.goal.core.aut.fsa.NRWConverter;
import org.pelrenex.goal.core.aut.fsa.NSWConverter;

public enum AutomatonType {

	NFW, NBW, NCW, NGBW, NMW, NRW, NSW, NPW, NTBW, NTGBW, NTMW, NTRW, NTSW, NTPW,

	DFW, DBW, DCW, DGBW, DMW, DRW, DSW, DPW, DTBW, DTGBW, DTMW, DTRW, DTSW, DTPW,

	VWAA,
	
	LOSNGBW, DNFNABW, DNFNTWACW, TWVWAA, TWLWAA, HOA;
	
	/**
	 * Nondeterministic and deterministic variants of a type share one acceptance condition. VWAA
	 * has none and gets null, so callers must handle null.
	 */
	public AcceptanceCondition getAcceptanceCondition(){
		switch(this){
		case NFW:
		case DFW:
			return AcceptanceCondition.Classic;
		case NBW:
		case DBW:
			return AcceptanceCondition.Buchi;
		case NCW:
		case DCW:
			return AcceptanceCondition.CoBuchi;
		case NGBW:
		case DGBW:
			return AcceptanceCondition.GeneralizedBuchi;
		case NMW:
		case DMW:
			return AcceptanceCondition.Muller;
		case NRW:
		case DRW:
			return AcceptanceCondition.Rabin;
		case NSW:
		case DSW:
			return AcceptanceCondition.Streett;
		case NPW:
		case DPW:
			return AcceptanceCondition.Parity;
		case NTBW:
		case DTBW:
			return AcceptanceCondition.TBuchi;
		case NTGBW:
		case DTGBW:
			return AcceptanceCondition.TGeneralizedBuchi;
		case NTMW:
		case DTMW:
			return AcceptanceCondition.TMuller;
		case NTRW:
		case DTRW:
			return AcceptanceCondition.TRabin;
		case NTSW:
		case DTSW:
			return AcceptanceCondition.TStreett;
		case NTPW:
		case DTPW:
			return AcceptanceCondition.TParity;
		case LOSNGBW:
			return AcceptanceCondition.GeneralizedBuchi;
		case DNFNABW:
			return AcceptanceCondition.Buchi;
		case DNFNTWACW:
			return AcceptanceCondition.CoBuchi;
		case HOA:
			return AcceptanceCondition.Hanoi;
		case VWAA:
		default:
			return null;
		}
	}
	
	public boolean isDeterministic(){
		switch(this){
		case DFW:
		case DBW:
		case DCW:
		case DGBW:
		case DMW:
		case DRW:
		case DSW:
		case DPW:
		case DTBW:
		case DTGBW:
		case DTMW:
		case DTRW:
		case DTSW:
		case DTPW:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Whether aut is an automaton of this type: an FSA with the acceptance condition of the
	 * type, deterministic for the deterministic types; VWAA stands for very weak alternating
	 * automata.
	 */
	public boolean isInstance(Automaton aut) {
		switch (this) {
		case VWAA:
			return aut instanceof AltAutomaton && OmegaUtil.isVeryWeak(aut);
		case TWVWAA:
			return aut instanceof TwoWayAltAutomaton && OmegaUtil.isVeryWeak(aut);
		case TWLWAA:
			return aut instanceof TwoWayAltAutomaton && OmegaUtil.isWeak(aut);
		case LOSNGBW:
			return OmegaUtil.isLOSNGBW(aut);
		case DNFNABW:
			return OmegaUtil.isDNFAltAutomaton(aut) && OmegaUtil.isNABW(aut);
		case DNFNTWACW:
			return aut instanceof TwoWayAltAutomaton && OmegaUtil.isDNFAltAutomaton(aut)
					&& aut.getAcc() instanceof CoBuchiAcc;
		default:
			break;
		}
		AcceptanceCondition ac = getAcceptanceCondition();
		return aut instanceof FSA && OmegaUtil.isLOT(aut) && AcceptanceCondition.fromClass(aut.getAcc().getClass()) == ac
				&& (!isDeterministic() || OmegaUtil.isDeterministic(aut));
	}
	
	/**
	 * Where automata of this type carry their labels: on states for LOSNGBW, on transitions
	 * otherwise.
	 */
	public Position getLabelPosition() {
		return (this == LOSNGBW) ? Position.OnState : Position.OnTransition;
	}
	
	/**
	 * The first type in declaration order that aut is an instance of, or null.
	 */
	public static AutomatonType getType(Automaton aut) {
		for (AutomatonType t : values()) {
			if (t.isInstance(aut)) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * Whether every automaton of this type is one of type t: a type is a subtype of itself, a
	 * deterministic type of its nondeterministic one, TWVWAA of TWLWAA.
	 */
	public boolean isSubTypeOf(AutomatonType t) {
		if (this == t) {
			return true;
		}
		if (this == TWVWAA) {
			return t == TWLWAA;
		}
		return isDeterministic() && valueOf("N" + name().substring(1)) == t;
	}
	
	public boolean isSuperTypeOf(AutomatonType t) {
		return t.isSubTypeOf(this);
	}
	
	private static final List<AutomatonType> CONVERTIBLE = Arrays.asList(NBW, NGBW, NMW, NRW, NSW, NPW);
	
	/**
	 * Whether {@link #convert(Automaton)} can convert aut to this type.
	 */
	public boolean isConversionFromSupported(Automaton aut) {
		AutomatonType src = getType(aut);
		return src != null && CONVERTIBLE.contains(this) && CONVERTIBLE.contains(src);
	}
	
	/**
	 * The types {@link #convert(Automaton)} can convert automata of this type to.
	 */
	public Collection<AutomatonType> getAvailableConversionTargets() {
		List<AutomatonType> res = new ArrayList<AutomatonType>();
		if (CONVERTIBLE.contains(this)) {
			for (AutomatonType t : CONVERTIBLE) {
				if (t != this) {
					res.add(t);
				}
			}
		}
		return res;
	}
	
	/**
	 * The shortest sequences of conversions from src to this type, each from src to this; a
	 * direct conversion is the only one offered, so the list is empty or holds one sequence.
	 */
	public List<AutomatonType[]> getMinimalConversionsFrom(AutomatonType src) {
		List<AutomatonType[]> res = new ArrayList<AutomatonType[]>();
		if (src.getAvailableConversionTargets().contains(this)) {
			res.add(new AutomatonType[] { src, this });
		}
		return res;
	}
	
	/**
	 * The same as {@link #convert(Automaton)}; the converters take no options.
	 */
	public Automaton convert(Automaton aut, Properties options) {
		return convert(aut);
	}
	
	/**
	 * Converts aut to this type, choosing the converter by the acceptance kind of aut. Only the
	 * targets NBW, NGBW, NMW, NRW, NSW and NPW are handled, and HOA, which gives a clone whose
	 * acceptance condition is written as a Hanoi one. Any other target, including every
	 * deterministic one, returns null rather than throwing. A target of the same kind yields a
	 * clone, never aut itself.
	 */
	public Automaton convert(Automaton aut){
		Automaton ret = null;
		if (this == HOA) {
			ret = aut.clone();
			try {
				ret.setAcc(HanoiAcc.generalize(ret.getAcc()));
			} catch (UnsupportedException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
			return ret;
		}
		if(OmegaUtil.isNBW(aut)){
			switch(this){
			case NBW: ret = aut.clone(); break;
			case NGBW: ret = NBWConverter.toNGBW((FSA)aut); break;
			case NMW: ret = NBWConverter.toNMW((FSA)aut); break;
			case NRW: ret = NBWConverter.toNRW((FSA)aut); break;
			case NSW: ret = NBWConverter.toNSW((FSA)aut); break;
			case NPW: ret = NBWConverter.toNPW((FSA)aut); break;
			default: break;
			}
		}else if(OmegaUtil.isNGBW(aut)){
			switch(this){
			case NBW: ret = NGBWConverter.toNBW((FSA)aut); break;
			case NGBW: ret = aut.clone(); break;
			case NMW: ret = NGBWConverter.toNMW((FSA)aut); break;
			case NRW: ret = NGBWConverter.toNRW((FSA)aut); break;
			case NSW: ret = NGBWConverter.toNSW((FSA)aut); break;
			case NPW: ret = NGBWConverter.toNPW((FSA)aut); break;
			default: break;
			}
		}else if(OmegaUtil.isNMW(aut)){
			switch(this){
			case NBW: ret = NMWConverter.toNBW((FSA)aut); break;
			case NGBW: ret = NMWConverter.toNGBW((FSA)aut); break;
			case NMW: ret = aut.clone(); break;
			case NRW: ret = NMWConverter.toNRW((FSA)aut); break;
			case NSW: ret = NMWConverter.toNSW((FSA)aut); break;
			case NPW: ret = NMWConverter.toNPW((FSA)aut); break;
			default: break;
			}
		}else if(OmegaUtil.isNRW(aut)){
			switch(this){
			case NBW: ret = NRWConverter.toNBW((FSA)aut); break;
			case NGBW: ret = NRWConverter.toNGBW((FSA)aut); break;
			case NMW: ret = NRWConverter.toNMW((FSA)aut); break;
			case NRW: ret = aut.clone(); break;
			case NSW: ret = NRWConverter.toNSW((FSA)aut); break;
			case NPW: ret = NRWConverter.toNPW((FSA)aut); break;
			default: break;
			}
		}else if(OmegaUtil.isNSW(aut)){
			switch(this){
			case NBW: ret = NSWConverter.toNBW1((FSA)aut); break;
			case NGBW: ret = NSWConverter.toNGBW((FSA)aut); break;
			case NMW: ret = NSWConverter.toNMW((FSA)aut); break;
			case NRW: ret = NSWConverter.toNRW((FSA)aut); break;
			case NSW: ret = aut.clone(); break;
			case NPW: ret = NSWConverter.toNPW((FSA)aut); break;
			default: break;
			}
		}else if(OmegaUtil.isNPW(aut)){
			// This check runs before the switch, so an invalid parity condition throws even when
			// the target is NPW and only a clone is needed.
			if(!OmegaUtil.isValidParityAcc((ParityAcc)aut.getAcc())){
				throw new IllegalArgumentException("The parity acceptance condition is not valid. " +
						"A valid parity acceptance condition should contain all states.");
			}
			switch(this){
			case NBW: ret = NPWConverter.toNBW((FSA)aut); break;
			case NGBW: ret = NPWConverter.toNGBW((FSA)aut); break;
			case NMW: ret = NPWConverter.toNMW((FSA)aut); break;
			case NRW: ret = NPWConverter.toNRW((FSA)aut); break;
			case NSW: ret = NPWConverter.toNSW((FSA)aut); break;
			case NPW: ret = aut.clone(); break;
			default: break;
			}
		}else{
			// Any source kind other than the six tested above throws here, whatever the target.
			throw new IllegalArgumentException("The conversion from " + aut.getAcc().getDisplayName() + " to " + this + " is not supported.");
		}
		return ret;
	}
	
}
