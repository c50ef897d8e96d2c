/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.ast;

/**
 * An atom of a label expression: the index of an atomic proposition or an alias name.
 */
public class AtomLabel {

	private final int apIndex;
	private final String alias;

	private AtomLabel(int apIndex, String alias) {
		this.apIndex = apIndex;
		this.alias = alias;
	}

	public static AtomLabel createAPIndex(int apIndex) {
		return new AtomLabel(apIndex, null);
	}

	public static AtomLabel createAlias(String alias) {
		return new AtomLabel(-1, alias);
	}

	public boolean isAlias() {
		return alias != null;
	}

	public int getAPIndex() {
		return apIndex;
	}

	public String getAliasName() {
		return alias;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AtomLabel)) {
			return false;
		}
		AtomLabel a = (AtomLabel) obj;
		return apIndex == a.apIndex && java.util.Objects.equals(alias, a.alias);
	}

	@Override
	public int hashCode() {
		return alias == null ? apIndex : alias.hashCode();
	}

	@Override
	public String toString() {
		return alias == null ? String.valueOf(apIndex) : "@" + alias;
	}

}
