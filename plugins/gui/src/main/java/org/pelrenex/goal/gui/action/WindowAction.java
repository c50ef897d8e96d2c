package org.pelrenex.goal.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TabSwitchedListener;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

/**
 * The abstract action to execute algorithms on the contents in some window.
 */
public abstract class WindowAction<T> extends AbstractAction implements
		TabSwitchedListener {

	private static final long serialVersionUID = -4741953458963207423L;

	private Window window = null;

	private T output = null;

	protected ActionEvent event = null;

	private boolean show_progress = false;
	private boolean hide_progress = true;

	/**
	 * Constructor: the property getters are overridable and run here, before any subclass fields
	 * are initialised, so overrides should return constants. The window is set before the tab
	 * listener is added.
	 */
	public WindowAction(Window win) {
		/* Set the window before adding the listener. */
		this.window = win;

		/* Initialize all the properties. */
		putValue(MNEMONIC_KEY, getMnemonic());
		putValue(ACCELERATOR_KEY, getAccelerator());
		putValue(SHORT_DESCRIPTION, UIUtil.wrapTooltip(getToolTip()));
		putValue(SMALL_ICON, getSmallIcon());
		putValue(LARGE_ICON_KEY, getLargeIcon());

		win.addTabSwitchedListener(this);
	}

	public WindowAction(Window win, String name) {
		super(name);

		/* Set the window before adding the listener. */
		this.window = win;

		/* Initialize all the properties. */
		putValue(MNEMONIC_KEY, getMnemonic());
		putValue(ACCELERATOR_KEY, getAccelerator());
		putValue(SHORT_DESCRIPTION, UIUtil.wrapTooltip(getToolTip()));
		putValue(SMALL_ICON, getSmallIcon());
		putValue(LARGE_ICON_KEY, getLargeIcon());

		win.addTabSwitchedListener(this);
	}

	public boolean isSelected() {
		Object obj = getValue(SELECTED_KEY);

		// An unset SELECTED_KEY counts as false. Any other value is true only if its string form
		// is "true", ignoring case.
		return obj == null ? false : Boolean.valueOf(obj.toString());
	}

	/**
	 * Check if this {@link WindowAction} is applicable to the given
	 * {@link Tab}. By default it returns <code>true</code>. Subclasses
	 * override this method when a restriction is set on a certain automaton
	 * type.
	 * 
	 * @param tab
	 *            The tab to check the applicability.
	 */
	public boolean isApplicable(Tab tab) {
		return true;
	}

	protected boolean isProgressBarRequired() {
		return show_progress;
	}

	protected void setProgressBarRequired(boolean b) {
		this.show_progress = b;
	}

	protected boolean isHideProgressBarAfterExecution() {
		return this.hide_progress;
	}

	protected void setHideProgressBarAfterExecution(boolean b) {
		this.hide_progress = b;
	}

	protected String getProgressBarTitle() {
		// NAME must be set, through the name constructor or putValue, before the action runs.
		// Otherwise this call throws when the dialog title is built.
		return getValue(NAME).toString();
	}

	@Override
	public void tabSwitched(Tab tab) {
		// Enablement follows whichever tab just became active.
		setEnabled(isApplicable(tab));
	}
	
	/**
	 * Get the mnemonic of this action. By default it is 0.
	 */
	public int getMnemonic() {
		return 0;
	}

	/**
	 * Get the accelerator of this action. By default it is null.
	 */
	public KeyStroke getAccelerator() {
		return null;
	}

	/**
	 * Get the small icon of this action. By default it is null.
	 */
	public Icon getSmallIcon() {
		return null;
	}

	/**
	 * Get the large icon of this action. By default it is null.
	 */
	public Icon getLargeIcon() {
		return null;
	}

	/**
	 * Get the tooltip of this action. It is required and has to be overridden
	 * by all the child classes.
	 */
	public abstract String getToolTip();

	public Window getWindow() {
		return window;
	}

	/**
	 * Get the output after the main process.
	 */
	public T getOutput() {
		return this.output;
	}

	/**
	 * The pre-process which will be called before the main process is called.
	 * 
	 * @param dialog
	 *            The progress dialog. It can be used to print some messages.
	 */
	public void preProcess(ProgressDialog dialog) throws Exception {

	}

	/**
	 * The main process of the algorithm.
	 * 
	 * @param dialog
	 *            The progress dialog. It can be used to print some messages.
	 * @return Return the output.
	 */
	public abstract T execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException;

	/**
	 * The post-process which will be called after the main process is called.
	 * 
	 * @param dialog
	 *            The progress dialog. It can be used to print some messages.
	 */
	public void postProcess(ProgressDialog dialog) throws Exception {

	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Kept so that subclasses can read the triggering event during pre-, main or post-process.
		this.event = e;

		final ProgressDialog dialog = new ProgressDialog(getWindow());

		dialog.setTitle(getProgressBarTitle());
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		Runnable task = new Runnable() {
			public void run() {
				try {
					dialog.appendStageMessage("----- Entering Pre-process -----\n");
					preProcess(dialog);

					dialog.appendStageMessage("----- Entering Main Process -----\n");
					output = execute(dialog);

					// The dialog may be hidden before post-process. The worker below treats a
					// hidden dialog as finished and disposes it.
					if (isHideProgressBarAfterExecution()) {
						dialog.setVisible(false);
					}

					dialog.appendStageMessage("----- Entering Post-process -----\n");
					postProcess(dialog);
				} catch (FinishedException ee) {
					dialog.setVisible(false);
				} catch (Throwable ee) {
					String msg = CoreUtil.getExceptionMessage(ee);

					/* Truncate the message to at most 1000 characters. */
					if (msg.length() > 1000) {
						msg = Strings.truncate(msg, 1000);
					}

					JOptionPane.showMessageDialog(getWindow(), msg, "Error",
							JOptionPane.ERROR_MESSAGE);

					if (Preference.PRINT_EXCEPTION_STACK_TRACE)
						ee.printStackTrace();

					dialog.setVisible(false);
				}
			}
		};

		// With a progress bar, the task runs on its own thread while a worker waits on it. Without
		// one, it runs on the calling thread.
		if (isProgressBarRequired()) {
			Thread worker = new Thread() {
				public void run() {
					dialog.setVisible(true);

					Thread t = new Thread(task);
					t.start();
					try {
						t.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// After the join, visibility tells how the run ended. A hidden dialog
					// (failure, FinishedException or hide flag) is disposed. A visible one is left
					// open with a full bar.
					if (!dialog.isVisible()) {
						dialog.dispose();
					} else {
						dialog.appendStageMessage("Finished");
						dialog.setMaximalProgress(1);
						dialog.setCurrentProgress(1);
						dialog.setDeterministicProgress(true);
					}
				}
			};

			worker.start();
		} else {
			task.run();
		}
	}

}
