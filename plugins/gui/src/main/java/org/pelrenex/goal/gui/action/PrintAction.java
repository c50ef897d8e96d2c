/*
 * Prints the active editor by setting it as the Printable of a new PrinterJob. It shows the system
 * print dialog and prints only when the user confirms. A PrinterException is logged as a warning
 * to Loggers.CORE and is not rethrown, so execute still returns normally.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.Editor;

public class PrintAction extends EditableAction<Automaton, Void> {
	
	private static final long serialVersionUID = -5395811150749293118L;

	public PrintAction(Window win) {
		super(win, "Print");
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_P, UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Print the active object.";
	}
	
	@Override
	public Icon getLargeIcon() {
		// Both icon sizes are loaded through UIUtil's sibling UIPlugin from the plugin's Nuvola
		// image resources.
		return UIPlugin.getImageIcon("Nuvola/printer_24x24.png");
	}
	
	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/printer_16x16.png");
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
			Editor<?> editor = getWindow().getActiveEditor();
			PrinterJob job = PrinterJob.getPrinterJob();
			// The editor itself is passed as the Printable, so it renders the pages.
			job.setPrintable(editor);
			// printDialog returns false when the user cancels, and then nothing is printed.
			if(job.printDialog()) {
				try {
					job.print();
				} catch (PrinterException e) {
					// Only the exception message is logged; the user gets no separate error
					// dialog.
					Loggers.CORE.warning("Error in printing: " + e.getMessage());
				}
			}
			return null;
	}
}
