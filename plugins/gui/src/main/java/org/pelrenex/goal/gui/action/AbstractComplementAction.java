/*
 * Complements an automaton that passes the NBW check by running a construction that a subclass
 * chooses. preProcess collects options from the subclass's dialog, or uses empty Properties when
 * there is no dialog. execute builds the construction from the input and those options, reports
 * its progress to the progress dialog and simplifies the resulting FSA. Every instance listens to
 * preference changes, so only the action whose construction class matches the
 * ComplementConstruction preference holds the menu-shortcut+Alt+C accelerator.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.ComplementRepository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;

/**
 * The general framework to complement NBW. Concrete subclasses supply
 * the following implementations
 * <ol>
 * <li><code>getOptionsDialog</code></li>
 * <li><code>getConstructionClass</code></li>
 * <li><code>getConstruction</code></li>
 * </ol>
 * The complement construction is supplied in
 * <code>getConstruction</code>, and the rest is handled automatically.
 */
public abstract class AbstractComplementAction<T extends ComplementConstruction<FSA, FSA>>
		extends AutomatonOperationAction<FSA, FSA> implements PropertyChangeListener {

	private static final long serialVersionUID = -5433018145592549806L;

	// The options collected from the dialog returned by getOptionsDialog().
	private Properties options = null;

	public AbstractComplementAction(Window win, String name) {
		super(win, name);

		// Registered so the accelerator follows later changes to the preferred construction, not
		// only the value at construction time.
		Preference.addPropertyChangeListener(this);

		this.toggleAccelerator();
	}
	
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNBW(aut);
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	protected String getProgressBarTitle() {
		return this.getValue(NAME).toString();
	}
	
	// Only the preferred complementation construction gets the accelerator key.
	private void toggleAccelerator() {
		// The preference value is resolved to a construction class through ComplementRepository
		// and then compared with this action's own class.
		Class<?> cls = ComplementRepository.getClass(Preference
				.getPreference("ComplementConstruction"));

		if (cls.equals(this.getConstructionClass())) {
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_C, 
					(UIUtil.getMenuShortcutKeyMask() | KeyEvent.ALT_DOWN_MASK)));
		} else {
			this.putValue(ACCELERATOR_KEY, null);
		}
	}

	/**
	 * May return null when the construction takes no user options.
	 */
	protected abstract OptionsDialog<?> getOptionsDialog(Window win);
	
	protected abstract Class<T> getConstructionClass();

	protected abstract T getConstruction(FSA input, Properties options);

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		dialog.appendStageMessage("Configuring " + this.getValue(NAME) + "...\n");
		OptionsDialog<?> cdialog = this.getOptionsDialog(this.getWindow());
		
		if (cdialog != null) {
			cdialog.setVisible(true);
			this.options = cdialog.getOptions();
			// Null options are treated as a cancelled dialog, which ends the action before execute
			// runs.
			if (this.options == null) {
				throw new FinishedException();
			}
		} else {
			// In some cases, there are no user supplied options.
			this.options = new Properties();
		}
	}
	
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		
		String name = this.getValue(NAME).toString();
		dialog.appendStepMessage("Complementing by " + name + "...\n");
		
		T comp = this.getConstruction(this.getInput(), options);
		// Progress events from the construction go to the progress dialog while complement runs.
		comp.addAlgorithmListener(dialog);
		FSA aut = comp.complement();
		// Transitions of the complement are simplified before it is returned.
		aut.simplifyTransitions();
		
		dialog.appendStepMessage("Finished complementing by " + name + ".\n");

		return aut;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("ComplementConstruction")) {
			this.toggleAccelerator();
		}
	}

}
