package org.pelrenex.goal.core.aut;

/**
 * The first eight constants are state-based; the T-prefixed ones are transition-based. A new
 * constant needs a case in newInstance, fromClass and toString.
 */
public enum AcceptanceCondition {
	Classic,
	
	Buchi,
	CoBuchi,
	GeneralizedBuchi,
	Muller,
	Rabin,
	Streett,
	Parity,
	
	TBuchi,
	TGeneralizedBuchi,
	TMuller,
	TRabin,
	TStreett,
	TParity;
	
	
	public Acc<?> newInstance() {
		switch (this) {
		case Classic:
			return new ClassicAcc();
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
		}
		// Reached only by a constant that has no case above.
		return null;
	}
	
	
	/**
	 * Uses exact class equality, so a subclass of any listed class gives null, as does an unlisted
	 * class.
	 */
	public static AcceptanceCondition fromClass(Class<?> cls) {
		if (ClassicAcc.class.equals(cls)) {
			return AcceptanceCondition.Classic;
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
		}
		return null;
	}
	
	
	public String toString() {
		switch(this) {
		case Classic:
			return "Classic";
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
		}
		return null;
	}
}
