/*
 * Scrollable, read-only text pane showing fixed LTL syntax examples, used by LTLEditor as the help
 * area below its formula input.
 */
package gartefen.util;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class LTLHelp extends JScrollPane {

	private static final long serialVersionUID = 7649979317648738823L;

	public LTLHelp() {
		JTextPane help = new JTextPane();
		// deriveFont keeps the current family and style and changes only the size, here to 13
		// points.
		help.setFont(help.getFont().deriveFont(13f));
		help.setEditable(false);
		help.setText(LTL_HELP_TEXT);
		setViewportView(help);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	}

	private static String LTL_HELP_TEXT =
			"Some examples:\n"
			+ "p AND q : p /\\ q or p && q\n"
			+ "p OR q : p \\/ q or p || q\n"
			+ "NOT p : !p or ~p\n"
			+ "1. F p\n"
			+ "2. G F p or G (F p)\n"
			+ "3. G !p \\/ q or (G ~p) || q\n"
			+ "4. G (p --> <-> q) or G (p --> O q)\n"
			+ "5. G (~ p \\/ X q)) or G (~ p \\/ (X q))\n";
}
