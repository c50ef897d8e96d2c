package org.pelrenex.goal.core.layout;

/**
 * An abstract implementation of Layout interface, which keeps the label
 * String, mnemonic and tooltip.
 */
public abstract class AbstractLayout implements Layout {
	private String name = "";
	private String tooltip = "";

	/**
	 * -1 means no mnemonic is set. Name and tooltip start empty rather than null.
	 */
	private int mnemonic = -1;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String n) {
		name = n;
	}

	@Override
	public String getToolTip() {
		return tooltip;
	}

	@Override
	public void setTooltip(String t) {
		tooltip = t;
	}

	@Override
	public int getMnemonic() {
		return mnemonic;
	}

	@Override
	public void setMnemonic(int m) {
		mnemonic = m;
	}
}
