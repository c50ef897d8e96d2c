/*
 * Builds a Swing preference panel for formula translation: the default translation algorithm, a
 * divide-and-conquer toggle, and a repository lookup mode with local and remote repository
 * checkboxes. Controls start from stored preferences. getOptions returns them under plain string
 * keys, and reset loads the defaults. The panel listens to the mode combo box so that the two
 * repository checkboxes are enabled only when the mode is not "Never".
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;

public class TranslationOptionsPanel extends OptionsPanel<Properties> implements ItemListener {

	private static final long serialVersionUID = 5072323481267557786L;

	private JCheckBox dnc_box = new JCheckBox("Apply divide and conquer to translations from QPTL to NBW", 
			Preference.getDivideAndConquer());
	
	/**
	 * The literal "Never" is also compared against in the constructor and in itemStateChanged, so
	 * renaming this entry requires changing those comparisons as well.
	 */
	private JComboBox<String> use_repo = new JComboBox<>(new String[] { "Never", "Exact Match", "Unify" });

	private JCheckBox use_local_repo = new JCheckBox("Use the local repository.", 
			Preference.getPreferenceAsBoolean("UseLocalRepository"));
	
	private JCheckBox use_remote_repo = new JCheckBox("Use the remote repository.", 
			Preference.getPreferenceAsBoolean("UseRemoteRepository"));
	
	private JComboBox<TranslationAlgorithm> translationComboBox = new JComboBox<>(TranslationAlgorithm.values());
	
	public TranslationOptionsPanel() {
		setName("Translation");
		
		setBorder(new EmptyBorder(10,10,10,10));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JLabel label = new JLabel("Default Translation Algorithm (for satisfiability, validity, containment with formulae, etc.):");
		
		label.setAlignmentX(LEFT_ALIGNMENT);
		
		translationComboBox.setSelectedItem(Preference.getTranslationAlgorithm());
		
		translationComboBox.setMaximumSize(new Dimension(width,height));
		translationComboBox.setAlignmentX(LEFT_ALIGNMENT);
		
		// The algorithm's own renderer decides how each TranslationAlgorithm constant is shown in
		// the list.
		translationComboBox.setRenderer(new TranslationAlgorithm.ListCellRender());
		
		add(label);
		add(translationComboBox);
		
		add(Box.createVerticalStrut(padding));

		dnc_box.setToolTipText("<html>Divide a QPTL formula into a set of temporal formulae<br/>"
				+ "connected by boolean operators from a top-down manner.<br/>"
				+ "Translate the temporal sub-formulae by the translation<br/>"
				+ "algorithm and then combine the results by automaton<br/>"
				+ "operations. Note that simplification will be applied<br/>"
				+ "after each translation step or automaton operation.</html>");
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(dnc_box);
		box.add(Box.createHorizontalGlue());
		add(box);

		add(Box.createVerticalStrut(padding));
		
		// A nested panel keeps the mode row and the two repository checkboxes together as one
		// left-aligned block.
		JPanel panel = new JPanel();
		panel.setAlignmentX(LEFT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Find in the repository"));
		box.add(createHorizontalStrut(padding));
		
		// The listener is attached before the stored mode is selected. A stored mode other than
		// "Never", the first entry, therefore fires it. Restoring "Never" changes nothing and
		// fires no event, which is why enabling is also set explicitly below.
		use_repo.addItemListener(this);
		use_repo.setMaximumSize(new Dimension(100, height));
		use_repo.setSelectedItem(Preference.getUseRepository());
		use_repo.setToolTipText("Find in the repositories a smallest automaton that is equivalent to the formula to be translated by formula matching.");
		box.add(use_repo);
		panel.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		// A 10-pixel strut indents each checkbox beneath the mode row.
		box.add(createHorizontalStrut(10));
		box.add(use_local_repo);
		panel.add(box);

		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(createHorizontalStrut(10));
		box.add(use_remote_repo);
		panel.add(box);
		
		// Sets the starting enabled state directly, because the listener may not have fired during
		// construction.
		boolean enable = !Preference.getPreference("UseRepository").equals("Never");
		use_local_repo.setEnabled(enable);
		use_remote_repo.setEnabled(enable);
		
		add(panel);
		
		add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		options.setProperty("TranslationAlgorithm", 
				translationComboBox.getSelectedItem().toString());
		options.setProperty("DivideAndConquer", 
				dnc_box.isSelected());
		options.setProperty("UseRepository", 
				use_repo.getSelectedItem().toString());
		options.setProperty("UseLocalRepository", 
				use_local_repo.isSelected());
		options.setProperty("UseRemoteRepository", 
				use_remote_repo.isSelected());
		return options;
	}

	@Override
	public void reset() { 
		// Unlike the TikZ panel, the default is passed to valueOf without upper-casing. It must
		// spell a constant name exactly, or valueOf throws IllegalArgumentException.
		translationComboBox.setSelectedItem(TranslationAlgorithm.valueOf(
				Preference.getDefault("TranslationAlgorithm")));
		dnc_box.setSelected(Preference.getDefaultAsBoolean("DivideAndConquer"));
		// Changing the selection here fires itemStateChanged, which re-enables or disables the
		// repository checkboxes to match the default mode.
		use_repo.setSelectedItem(Preference.getDefault("UseRepository"));
		use_local_repo.setSelected(Preference.getDefaultAsBoolean("UseLocalRepository"));
		use_remote_repo.setSelected(Preference.getDefaultAsBoolean("UseRemoteRepository"));
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A combo box fires DESELECTED for the old item, then SELECTED for the new one. Only the
		// second is used, so getItem is the newly chosen string. For example, switching from
		// "Unify" to "Never" ignores the event for "Unify" and disables both checkboxes on the
		// event for "Never".
		if (e.getStateChange() == ItemEvent.SELECTED) {
			boolean enable = !e.getItem().equals("Never");
			use_local_repo.setEnabled(enable);
			use_remote_repo.setEnabled(enable);
		}
	}

}
