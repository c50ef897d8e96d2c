/*
 * Builds Swing text attribute sets for styled documents. It offers one shared empty set and
 * factory methods, each returning a fresh set with bold 14-point text, a blue foreground or a dark
 * green foreground.
 */
package org.pelrenex.goal.core;

import java.awt.Color;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Attribute Sets for StyledDocument objects.
 * 
 * @see javax.swing.text.StyledDocument
 */
public class Styles {
	/**
	 * Shared and mutable, so any change to it is seen by every user.
	 */
	public static final MutableAttributeSet DEFAULT = new SimpleAttributeSet();

	public static final MutableAttributeSet getBoldLarge() {
		// A new set on each call lets a caller change the result without affecting other callers.
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setBold(attr, Boolean.TRUE);
		StyleConstants.setFontSize(attr, 14);
		return attr;
	}

	public static final MutableAttributeSet getBlueNormal() {
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, Color.BLUE);
		return attr;
	}

	public static final MutableAttributeSet getGreenNormal() {
		MutableAttributeSet attr = new SimpleAttributeSet();
		// The int zeros widen to float, making this Color(0f, 0.5f, 0f), which is about RGB (0,
		// 128, 0).
		StyleConstants.setForeground(attr, new Color(0, 0.5f, 0));
		return attr;
	}
}
