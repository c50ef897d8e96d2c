package org.pelrenex.goal.core.aut;

/**
 * The kind of an acceptance atom: the set is visited finitely or infinitely often.
 */
public enum AcceptanceType {

	Finite("Fin"), Infinite("Inf");

	private final String name;

	private AcceptanceType(String name) {
		this.name = name;
	}

	/**
	 * Fin becomes Inf and Inf becomes Fin.
	 */
	public AcceptanceType dual() {
		return this == Finite ? Infinite : Finite;
	}

	@Override
	public String toString() {
		return name;
	}

}
