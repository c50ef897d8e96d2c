/*
 * Lets the user define new propositions as predicates over a propositional automaton's existing
 * propositions, then rewrites the alphabet as an undoable edit. The constructor builds one
 * reusable panel of rows, and each row pairs a proposition field with a predicate field. Every
 * change to a field revalidates it, colours its border and records the result in validity, which
 * gates the dialog's OK button. preProcess loads the automaton's propositions, shows a fresh
 * OptionsDialog around the panel and, on confirmation, parses every row into map. execute passes
 * map and the checkbox and property-name settings to AlphabetAbstraction, then posts clones from
 * before and after as an edit.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetAbstraction;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.propositional.PL;
import org.pelrenex.goal.core.logic.propositional.PLParser;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.undo.AbstractAlphabetEdit;

public class AbstractAlphabetAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -3311540063134146691L;

	/**
	 * Border colours that show a field's current validity; the legend in the constructor reuses
	 * INVALID_COLOR so the sample matches real invalid fields.
	 */
	private Color INVALID_COLOR = new Color(255, 100, 100);
	private Color VALID_COLOR = new Color(100, 255, 100);

	/**
	 * One parser serves both the live predicate checks and the final conversion in preProcess.
	 */
	private PLParser parser = new PLParser();

	// From proposition JTextField to predicate JTextField.
	private Map<JTextField, JTextField> fmap = new HashMap<JTextField, JTextField>();
	/**
	 * Rebuilt in preProcess from the rows after OK is pressed, and read by execute.
	 */
	private Map<Proposition, PL> map = new HashMap<Proposition, PL>();
	
	/**
	 * Holds the validity of each proposition and predicate field, keyed by the field itself.
	 * isAllValid is true only when every entry is true, and an empty map also counts as all valid.
	 */
	private Map<JTextField, Boolean> validity = new HashMap<JTextField, Boolean>();

	private JPanel main = new JPanel();
	private JPanel fields = new JPanel();
	private JButton add = new JButton("+");
	private JCheckBox retain = new JCheckBox("Do not remove the original propositions.", false);
	private JCheckBox annot = new JCheckBox("Only annotate the transitions with the above properties. " +
			"The alphabet and transition labels will not change.", false);
	private JTextField syms_name = new JTextField();
	private JTextField preds_name = new JTextField();

	/**
	 * The input automaton's propositions, refilled on each run. A new proposition must not be
	 * among them, and a predicate may use only them.
	 */
	private List<Proposition> props = new ArrayList<Proposition>();

	private JLabel props_label = new JLabel();

	/**
	 * Recreated on every run and null before the first one, so the validators check it before they
	 * touch the OK button.
	 */
	private OptionsDialog<Properties> od = null;
	
	/**
	 * Keeps the user's retain choice while annotation forces retain on, so that unticking
	 * annotation can restore it.
	 */
	private boolean prev_retain = false;

	public AbstractAlphabetAction(Window win) {
		super(win, "Abstract Alphabet");

		main.setLayout(new BorderLayout(10, 10));

		JPanel north = new JPanel();
		north.setLayout(new GridLayout(0, 1));
		north.add(new JLabel("Please define below new propositions as " +
				"predicates on the propositions in the automaton."));
		
		Box box = Box.createHorizontalBox();
		box.add(new JLabel("A "));
		JLabel invalid_label = new JLabel("     ");
		invalid_label.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
		box.add(invalid_label);
		box.add(new JLabel(" indicates that the proposition or the predicate inside is invalid."));
		north.add(box);
		
		box = Box.createHorizontalBox();
		box.add(new JLabel("(The propositions in the automaton: "));
		box.add(props_label);
		box.add(new JLabel(".)"));
		north.add(box);
		
		main.add(north, BorderLayout.NORTH);
		
		fields.setLayout(new GridLayout(0, 1));
		
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addRow();
				od.pack();
			}
		});
		
		// The panel starts with one row, so the + button has a row to sit on.
		addRow();

		main.add(fields, BorderLayout.CENTER);
        
		JPanel south = new JPanel();
		south.setLayout(new GridLayout(0, 1));
        
		retain.setToolTipText("Do not remove the original propositions." +
				" Expand the alphabet by the defined predicates.");
        
		south.add(retain);
		
		annot.setToolTipText("Do not change the alphabet and transition labels." +
				" Only annotate the transitions with the following two properties.");

		box = Box.createHorizontalBox();
		box.add(new JLabel("Store the original symbol in the property: "));
		box.add(Box.createHorizontalGlue());
		box.add(syms_name);
		south.add(box);
		
		box = Box.createHorizontalBox();
		box.add(new JLabel("Store the predicates in the property: "));
		box.add(Box.createHorizontalGlue());
		box.add(preds_name);
		south.add(box);
		
		south.add(annot);
        
		main.add(south, BorderLayout.SOUTH);
        
        // Annotation only implies retaining the original propositions.
        annot.addItemListener(new ItemListener() {
        	public void itemStateChanged(ItemEvent e) {
        		// prev_retain is captured before retain is forced on; for example, if retain was
        		// unticked, it becomes unticked again when annotation is cleared.
        		if (annot.isSelected()) {
        			prev_retain = retain.isSelected();
        			retain.setSelected(true);
        			retain.setEnabled(false);
        		} else {
        			retain.setSelected(prev_retain);
        			retain.setEnabled(true);
        		}
        	}
        });
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// The action applies only when the superclass check passes and the tab holds an automaton
		// with a propositional alphabet.
		if (!super.isApplicable(tab)) {
			return false;
		}
		if (!(tab.getObject() instanceof Automaton)) {
			return false;
		}
		
		Automaton aut = (Automaton) tab.getObject();
		if (aut.getAlphabetType() == AlphabetType.PROPOSITIONAL) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "Abstract the alphabet by substituting new propositions for the propositions in the automaton. " +
				"The new propositions are defined as predicates on the propositions in the automaton.";
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		Automaton aut = this.getInput();
		
        // Refilled before any validation, so both validators check against this automaton's
        // propositions rather than a previous one's.
        props.clear();
        props.addAll(aut.getPropositions());
        
        props_label.setText(Strings.concat(props, ", "));
        
        // The main panel is shared across runs, so a dialog left from an earlier run is disposed
        // before the panel goes into a new one.
        if (this.od != null) {
        	this.od.dispose();
        }
		this.od = new OptionsDialog<Properties>(this.getWindow(), main);
		
		od.setTitle("Alphabet Abstraction");
		
		// Revalidates rows kept from earlier runs against the new propositions; for example, a
		// name that now matches an existing proposition turns invalid. The OK button is then set
		// from the combined result.
		this.revalidate();
		od.getOKButton().setEnabled(this.isAllValid());
		
		od.setVisible(true);
		
		// Cancelling throws FinishedException, so execute never runs with stale settings.
		if (!od.isConfirmed()) {
			throw new FinishedException();
		}
		
		// Cleared first so that rows removed since the last run leave no entries; both texts are
		// trimmed exactly as the validators trimmed them.
		this.map.clear();
		for (JTextField proposition : this.fmap.keySet()) {
			JTextField predicate = this.fmap.get(proposition);
			this.map.put(
					new Proposition(proposition.getText().trim()), 
					parser.parse(predicate.getText().trim()));
		}
	}

	/**
	 * Adds a row holding a proposition field, an arrow label, a predicate field and a - button. It
	 * moves the shared + button onto the new row and registers the field pair in fmap and
	 * validity.
	 */
	private void addRow() {
		final JPanel b = new JPanel();
		b.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		b.add(Box.createHorizontalStrut(10));
		
		final JTextField proposition = new JTextField(10);
		proposition.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		proposition.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				validateProposition(proposition);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				validateProposition(proposition);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				validateProposition(proposition);
			}
		});
		// Run once at creation so the empty field gets a border and a validity entry before the
		// user types anything.
		this.validateProposition(proposition);
		b.add(proposition);
		
		JLabel label = new JLabel("<html>&harr;</html>");
		label.setPreferredSize(new Dimension(10, 10));
		b.add(label);
		
		final JTextField predicate = new JTextField(30);
		predicate.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				validatePredicate(predicate);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				validatePredicate(predicate);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				validatePredicate(predicate);
			}
		});
        this.validatePredicate(predicate);
		b.add(predicate);
		
		JButton remove = new JButton("-");
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // The last remaining row cannot be removed, so there is always a row to hold the +
                // button.
                if (fields.getComponentCount() == 1) {
                    return;
                }
				// This must be checked before removal, because afterwards b is no longer among the
				// components.
				boolean last = (fields.getComponent(fields.getComponentCount() - 1) == b);
				fields.remove(b);
				// The "+" button always stays on the last row.
				if (last) {
					((JPanel)fields.getComponent(fields.getComponentCount() - 1)).add(add);
				}
				
				od.pack();
                
                // b1 and b2 are the validity flags of the removed proposition and predicate
                // fields.
                boolean b1 = validity.remove(proposition);
                boolean b2 = validity.remove(fmap.get(proposition));
                fmap.remove(proposition);
                
                // OK only needs recomputing when a removed field was invalid, since dropping valid
                // fields cannot turn a valid set invalid.
                if (!b1 || !b2) {
                	if (od != null) {
                		od.getOKButton().setEnabled(isAllValid());
                	}
                }
			}
		});
		b.add(remove);

		// A Swing component has only one parent, so + is detached from the previous last row
		// before it joins this one.
		if (add.getParent() != null) {
			add.getParent().remove(add);
		}
		b.add(add);
		
		fields.add(b);
		
        fmap.put(proposition, predicate);
        // This overrides the flag just computed, so a new row counts as invalid in isAllValid
        // until its proposition field changes or revalidate runs.
        validity.put(proposition, false);
	}

	/**
	 * Reruns both validators on every row, which refreshes the borders, the flags and, once the
	 * dialog exists, the OK button.
	 */
	private void revalidate() {
		for (JTextField p : this.fmap.keySet()) {
			JTextField f = this.fmap.get(p);
			this.validateProposition(p);
			this.validatePredicate(f);
		}
	}

	private boolean isAllValid() {
		for (Boolean b : this.validity.values()) {
			if (!b) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A proposition is valid when its trimmed name is not already in the automaton and is accepted
	 * as a propositional name. For example, with propositions p and q, typing q marks the field
	 * invalid.
	 */
	private void validateProposition(JTextField field) {
		Proposition p = new Proposition(field.getText().trim());
		boolean valid = !this.props.contains(p) && 
				AlphabetType.PROPOSITIONAL.isValidProposition(p.getName());
		
		Color c = valid ? VALID_COLOR : INVALID_COLOR;
		field.setBorder(BorderFactory.createLineBorder(c));
		this.validity.put(field, valid);
		
		if (this.od != null) {
			// A valid field enables OK only if all the other fields are valid as well, while an
			// invalid field disables OK at once.
			if (valid) {
				this.od.getOKButton().setEnabled(this.isAllValid());
			} else {
				this.od.getOKButton().setEnabled(false);
			}
		}
	}

	/**
	 * A predicate is valid when it parses and all of its free variables are propositions of the
	 * automaton. For example, with p and q, a formula that parses but mentions r is marked
	 * invalid.
	 */
	private void validatePredicate(JTextField field) {
		boolean valid = false;
		try {
			PL f = this.parser.parse(field.getText().trim());
			
        	valid = this.props.containsAll(f.getFreeVariables());
			
			Color c = valid ? VALID_COLOR : INVALID_COLOR; 
			field.setBorder(BorderFactory.createLineBorder(c));
		} catch (ParseException e) {
			field.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
		}
		
		this.validity.put(field, valid);
		
		if (this.od != null) {
			if (valid) {
				this.od.getOKButton().setEnabled(this.isAllValid());
			} else {
				this.od.getOKButton().setEnabled(false);
			}
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Automaton aut = this.getInput();
        // This clone, taken before the change, is the undo snapshot.
        Automaton before = aut.clone();
        
        String symbols_name = this.syms_name.getText().trim();
        String predicates_name = this.preds_name.getText().trim();
        
        AlphabetAbstraction abs = new AlphabetAbstraction();
        abs.setRetainPropositions(this.retain.isSelected());
        abs.setAnnotationOnly(this.annot.isSelected());
        // An empty property name is not passed on, so AlphabetAbstraction keeps its own setting
        // for that annotation.
        if (!symbols_name.isEmpty()) {
        	abs.setSymbolAnnotation(symbols_name);
        }
        if (!predicates_name.isEmpty()) {
        	abs.setPredicateAnnotation(predicates_name);
        }
        // Modifies aut in place; the clone taken afterwards records the result for redo.
        abs.abs(aut, this.map);
        
        Automaton after = aut.clone();
        this.getWindow().getActiveEditor().postEdit(new AbstractAlphabetEdit(aut, before, after));
        
		return null;
	}
}
