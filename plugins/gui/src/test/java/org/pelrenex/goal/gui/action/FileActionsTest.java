/*
 * Three jobs drive File actions through Gui.act in a started GUI. The first takes a new one-state
 * NBW through save, close, open and image export. The second closes a modified tab whose file path
 * cannot be written. The third opens a saved file from a dropped file URL. Gui.temp returns a path
 * whose file has been deleted, so each wait on a file length above zero sees only the file the
 * action wrote. Answers queued with Gui.answer are used in order by the next file chooser or text
 * dialog.
 */
package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.GFFCodec;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

/**
 * File menu: a new NBW is saved, closed, opened again and exported as an image; a modified NBW
 * whose file cannot be written stays open when closed with Save; a saved file is opened by
 * dropping its URL on the window.
 */
class FileActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			try {
				Window win = Gui.window();
				Gui.act(win, NewNBWAction.class, () -> win.getTabs().size() == 1);
				assertEquals(1, ((FSA) win.getActiveObject()).getStateSize());

				String file = Gui.temp(".gff");
				Gui.answer(file);
				// SaveAs takes the queued path from the file chooser, and the wait ends once the
				// written file is not empty.
				Gui.act(win, SaveAsAction.class, () -> new File(file).length() > 0);
				Gui.edt(() -> win.removeActiveTab(false));
				Gui.answer(file);
				Gui.act(win, OpenAction.class, () -> win.getTabs().size() == 1);
				assertEquals(1, ((FSA) win.getActiveObject()).getStateSize());

				String png = Gui.temp(".png");
				Gui.answer(png);
				Gui.act(win, ExportAction.class, () -> new File(png).length() > 0);
				assertTrue(new File(png).length() > 0);
				Gui.edt(() -> { win.dispose(); return null; });
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	void newSaveOpenExport() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

	public static class UnwritableJob implements Runnable {
		@Override
		public void run() {
			try {
				Window win = Gui.window();
				Gui.act(win, NewNBWAction.class, () -> win.getTabs().size() == 1);
				Tab tab = Gui.edt(win::getActiveTab);
				// Gui.temp deletes the file it creates, so the ".dir" folder does not exist and
				// "a.gff" inside it cannot be written.
				File missing = new File(Gui.temp(".dir"), "a.gff");
				// Adding a state after the file and codec are set leaves the tab dirty, which the
				// next assertion checks.
				Gui.edt(() -> {
					tab.setFile(missing);
					tab.setCodec(new GFFCodec());
					((FSA) tab.getObject()).createState(new Point(200, 200));
					return null;
				});
				assertTrue(Gui.edt(tab::isDirty));
				// Close with Save: "Yes" to the question, OK to any message.
				boolean[] done = new boolean[1];
				// removeTab is posted instead of run through Gui.edt because it blocks on modal
				// dialogs. The loop below answers each showing JOptionPane with YES_OPTION every
				// 100 ms until the flag, read on the event thread, is set.
				SwingUtilities.invokeLater(() -> {
					win.removeTab(tab, true);
					done[0] = true;
				});
				while (!Gui.edt(() -> done[0])) {
					Gui.edt(() -> {
						for (java.awt.Window w : java.awt.Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()
									&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
								((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
							}
						}
						return null;
					});
					Thread.sleep(100);
				}
				// The failed save keeps the tab open and still dirty.
				assertEquals(1, win.getTabs().size());
				assertTrue(Gui.edt(tab::isDirty));
				Gui.edt(() -> { win.dispose(); return null; });
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	public static class DropJob implements Runnable {
		@Override
		public void run() {
			try {
				Window win = Gui.window();
				Gui.act(win, NewNBWAction.class, () -> win.getTabs().size() == 1);
				String file = Gui.temp(" dropped.gff");
				Gui.answer(file);
				Gui.act(win, SaveAsAction.class, () -> new File(file).length() > 0);
				Gui.edt(() -> win.removeActiveTab(false));

				// The file's URL as text, as a file manager drops it: the space is "%20".
				Transferable text = new StringSelection(new File(file).toURI().toString());
				// A DropTarget with the window as its listener supplies a context for the drop
				// event built by hand below.
				DropTargetContext context = Gui.edt(() -> new DropTarget(new JPanel(), win).getDropTargetContext());
				boolean[] completed = new boolean[1];
				Gui.act(win, new AbstractAction("Drop") {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// This event subclass hands over the text transferable, ignores acceptDrop
						// and records dropComplete's flag, so the test can check that the window
						// reported success.
						win.drop(new DropTargetDropEvent(context, new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
							private static final long serialVersionUID = 1L;

							@Override
							public Transferable getTransferable() {
								return text;
							}

							@Override
							public void acceptDrop(int action) {
							}

							@Override
							public void dropComplete(boolean success) {
								completed[0] = success;
							}
						});
					}
				}, () -> win.getTabs().size() == 1);
				assertEquals(1, ((FSA) win.getActiveObject()).getStateSize());
				assertTrue(completed[0]);
				Gui.edt(() -> { win.dispose(); return null; });
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	void unwritableFileKeepsTheTabOnClose() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(UnwritableJob.class);
	}

	@Test
	void droppedFileUrlIsOpened() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(DropJob.class);
	}

}
