/*
 * Lists the supported acceptance conditions and converts between them and their forms. newInstance
 * creates a fresh implementation object, and fromClass maps an implementation class back to its
 * constant. toString gives the display name, and fromString parses either that or the constant
 * name. getPosition is derived from the constant's name rather than from a table, so it needs no
 * case of its own.
 */
package org.pelrenex.goal.core.aut;

/**
 * The constants up to Parity are state-based; the T-prefixed ones and Hanoi are transition-based. A new
 * constant needs a case in newInstance, fromClass and toString.
 */
public enum AcceptanceCondition {
	Classic,
	Reachability,
	
	Buchi,
	CoBuchi,
	GeneralizedBuchi,
	Muller,
	Rabin,
	Streett,
	Parity,
	
	TBuchi,
	TCoBuchi,
	TGeneralizedBuchi,
	TMuller,
	TRabin,
	TStreett,
	TParity,
	
	Hanoi;
	
	
	/**
	 * Each call returns a new object, so callers never share a condition instance. The trailing
	 * null is reached only for a constant with no case.
	 */
	public Acc<?> newInstance() {
		switch (this) {
		case Classic:
			return new ClassicAcc();
		case Reachability:
			return new ReachabilityAcc();
		case Buchi:
			return new BuchiAcc();
		case CoBuchi:
			return new CoBuchiAcc();
		case GeneralizedBuchi:
			return new GeneralizedBuchiAcc();
		case Muller:
			return new MullerAcc();
		case Rabin:
			return new RabinAcc();
		case Streett:
			return new StreettAcc();
		case Parity:
			return new ParityAcc();
		case TBuchi:
			return new TBuchiAcc();
		case TCoBuchi:
			return new TCoBuchiAcc();
		case TGeneralizedBuchi:
			return new TGeneralizedBuchiAcc();
		case TMuller:
			return new TMullerAcc();
		case TRabin:
			return new TRabinAcc();
		case TStreett:
			return new TStreettAcc();
		case TParity:
			return new TParityAcc();
		case Hanoi:
			return new HanoiAcc();
		}
		return null;
	}
	
	
	/**
	 * Matching uses exact class equality, so a subclass of one of these classes, or a null
	 * argument, yields null.
	 */
	public static AcceptanceCondition fromClass(Class<?> cls) {
		if (ClassicAcc.class.equals(cls)) {
			return AcceptanceCondition.Classic;
		} else if (ReachabilityAcc.class.equals(cls)) {
			return AcceptanceCondition.Reachability;
		} else if (BuchiAcc.class.equals(cls)) {
			return AcceptanceCondition.Buchi;
		} else if (CoBuchiAcc.class.equals(cls)) {
			return AcceptanceCondition.CoBuchi;
		} else if (GeneralizedBuchiAcc.class.equals(cls)) {
			return AcceptanceCondition.GeneralizedBuchi;
		} else if (MullerAcc.class.equals(cls)) {
			return AcceptanceCondition.Muller;
		} else if (RabinAcc.class.equals(cls)) {
			return AcceptanceCondition.Rabin;
		} else if (StreettAcc.class.equals(cls)) {
			return AcceptanceCondition.Streett;
		} else if (ParityAcc.class.equals(cls)) {
			return AcceptanceCondition.Parity;
		} else if (TBuchiAcc.class.equals(cls)) {
			return AcceptanceCondition.TBuchi;
		} else if (TCoBuchiAcc.class.equals(cls)) {
			return AcceptanceCondition.TCoBuchi;
		} else if(TGeneralizedBuchiAcc.class.equals(cls)) {
			return AcceptanceCondition.TGeneralizedBuchi;
		} else if(TMullerAcc.class.equals(cls)) {
			return AcceptanceCondition.TMuller;
		} else if(TRabinAcc.class.equals(cls)) {
			return AcceptanceCondition.TRabin;
		} else if(TStreettAcc.class.equals(cls)) {
			return AcceptanceCondition.TStreett;
		} else if(TParityAcc.class.equals(cls)) {
			return AcceptanceCondition.TParity;
		} else if(HanoiAcc.class.equals(cls)) {
			return AcceptanceCondition.Hanoi;
		}
		return null;
	}
	
	
	/**
	 * Whether the condition is on states or on transitions.
	 */
	public Position getPosition() {
		// Example: TRabin starts with "T" and gives OnTransition, while Rabin gives OnState. Hanoi
		// is tested separately because its name lacks the prefix, and any new constant named with
		// a leading T becomes transition-based.
		return (this == Hanoi || name().startsWith("T")) ? Position.OnTransition : Position.OnState;
	}
	
	/**
	 * Reads a condition from its {@link #toString()} or its name; null if none matches.
	 */
	public static AcceptanceCondition fromString(String str) {
		for (AcceptanceCondition c : values()) {
			if (c.toString().equals(str) || c.name().equals(str)) {
				return c;
			}
		}
		return null;
	}
	
	/**
	 * The name shown to users, the same as {@link #toString()}.
	 */
	public String getDisplayString() {
		return toString();
	}
	
	/**
	 * For the Büchi and T-prefixed constants, the display names differ from the constant names,
	 * and fromString accepts both forms.
	 */
	public String toString() {
		switch(this) {
		case Classic:
			return "Classic";
		case Reachability:
			return "Reachability";
		case Buchi:
			return "B\u00fcchi";
		case CoBuchi:
			return "co-B\u00fcchi";
		case GeneralizedBuchi:
			return "Generalized B\u00fcchi";
		case Muller:
			return "Muller";
		case Rabin:
			return "Rabin";
		case Streett:
			return "Streett";
		case Parity:
			return "Parity";
		case TBuchi:
			return "Transition B\u00fcchi";
		case TCoBuchi:
			return "Transition co-B\u00fcchi";
		case TGeneralizedBuchi:
			return "Transition Generalized B\u00fcchi";
		case TMuller:
			return "Transition Muller";
		case TRabin:
			return "Transition Rabin";
		case TStreett:
			return "Transition Streett";
		case TParity:
			return "Transition Parity";
		case Hanoi:
			return "Hanoi";
		}
		return null;
	}
}
