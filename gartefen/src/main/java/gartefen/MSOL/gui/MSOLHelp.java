/*
 * Shows a fixed, read-only summary of the formula syntax in a scrollable text area, which the
 * editor places below its input field.
 */
package gartefen.MSOL.gui;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Help text for the MSOL editor
 * This is displayed at the bottom of the editor panel
 */
public class MSOLHelp extends JScrollPane
{
	private static final long serialVersionUID = -3032283855772106739L;
	
	public MSOLHelp()
	{
		JTextArea help = new JTextArea();
		help.setFont(help.getFont().deriveFont(14.0f));
		// Kept read-only so users can scroll and select the help but cannot change it.
		help.setEditable(false);
		help.setText(MSOL_HELP_TEXT);
		
		this.setViewportView(help);
		// Showing the bar at all times keeps the width steady whether or not the text overflows.
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	}

	/**
	 * Static and shared by every help panel. A and E are barred as set names because they begin
	 * the quantifiers Ax, AX, Ex and EX.
	 */
	private static String MSOL_HELP_TEXT = 
			"You can use the following:\n"
			+ "lower case letters for symbols and first order variables\n"
			+ "upper case letters for sets (except A and E)\n"
			+ "a(x)  : character at position x must be an a\n"
			+ "x < y, x = y, x > y\n"
			+ "first(x)  : x is first position\n"
			+ "second(x)  : x is second position\n"
			+ "last(x)  : x is last position\n"
			+ "odd(x)  : x is an odd position\n"
			+ "even(x)  : x is an even position\n"
			+ "x in X  : x is element of X\n"
			+ "Even(X)  : X contains all even positions\n"
			+ "Odd(X)  : X contains all odd positions\n"
			+ "~F  : F must not be satisfied\n"
			+ "F & G  : formulas F AND G must be satisfied\n"
			+ "F | G  : formulas F OR G must be satisfied\n"
			+ "F -> G  : F implies G\n"
			+ "F <-> G  : F is equivalent to G\n"
			+ "Ax: F  : for all variables x F must be satisfied\n"
			+ "AX: F  : for all sets X F must be satisfied\n"
			+ "Ex: F  : there exists a variable x for which F is satisfied\n"
			+ "EX: F  : there exists a set X for which F is satisfied";
}
