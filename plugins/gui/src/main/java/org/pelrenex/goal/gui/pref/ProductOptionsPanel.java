/*
 * Builds a preference panel for product settings: a synchronous or asynchronous model choice, plus
 * an optional custom mapping. In the mapping, each row names a proposition from the second set
 * given to setPropositions and gives a propositional formula over the first set. Callers supply
 * names, alphabet type and proposition sets through setNames, setAlphabetType and setPropositions,
 * and setPropositions rechecks every row. Each text field is checked as it changes, colored by the
 * result and recorded in a shared validity map, and a PREDICATES_VALIDITY property change fires
 * only when the overall result flips. getOptions and reset cover just the model choice, while
 * getPredicates reads the rows when the mapping is checked.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Product;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.propositional.PL;
import org.pelrenex.goal.core.logic.propositional.PLParser;
import org.pelrenex.goal.core.util.Strings;

public class ProductOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = -4340126093826465994L;
	
	/**
	 * Property name for change events reporting that overall row validity has flipped; the old and
	 * new values are the previous and current results of isPredicatesValid.
	 */
	public static final String PREDICATES_VALIDITY = "org.pelrenex.goal.gui.pref.ProductOptionsPanel.predicates_validity";

	private Color INVALID_COLOR = new Color(255, 100, 100);
	private Color VALID_COLOR = new Color(100, 255, 100);

	private PLParser parser = new PLParser();

	private final JRadioButton synchronous = new JRadioButton("Synchronous");
	private final JRadioButton asynchronous = new JRadioButton("Asynchronous");

	/**
	 * Maps each row's proposition field to its predicate field; revalidation, removal and
	 * getPredicates all walk rows through this map.
	 */
	private Map<JTextField, JTextField> fmap = new HashMap<JTextField, JTextField>();
	/**
	 * Holds a validity flag for every proposition and predicate field; one false entry makes
	 * isPredicatesValid return false, and an empty map counts as valid.
	 */
	private Map<JTextField, Boolean> validity = new HashMap<JTextField, Boolean>();

	private JPanel center = new JPanel();
	private JPanel fields_panel = new JPanel();
	private JButton add = new JButton("+");

	/**
	 * Propositions a predicate may mention (the first set from setPropositions); the sorted set
	 * keeps the label in order.
	 */
	private Collection<Proposition> props1 = new TreeSet<Proposition>();
	/**
	 * Propositions a row's left-hand field may name (the second set from setPropositions).
	 */
	private Collection<Proposition> props2 = new TreeSet<Proposition>();

	private JLabel name11_label = new JLabel();
	private JLabel name12_label = new JLabel();
	private JLabel props1_label = new JLabel();
	private JLabel name21_label = new JLabel();
	private JLabel name22_label = new JLabel();
	private JLabel props2_label = new JLabel();

	private JCheckBox custom_mapping = new JCheckBox("Apply a custom mapping of propositions.", false);
	
	/**
	 * Mapping checkbox state saved when the asynchronous model is chosen, so it can be restored on
	 * switching back.
	 */
	private boolean prev_custom_mapping = false;

	/**
	 * Last alphabet type given to setAlphabetType; the mapping is only offered for a propositional
	 * alphabet.
	 */
	private AlphabetType atype = AlphabetType.PROPOSITIONAL;

	public ProductOptionsPanel() {
		setName("Product");
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BorderLayout());

		{
			Box model_box = Box.createHorizontalBox();
			model_box.add(new JLabel("Model:"));
			model_box.add(synchronous);
			model_box.add(asynchronous);
			ButtonGroup bg = new ButtonGroup();
			bg.add(synchronous);
			bg.add(asynchronous);

			// The initial model comes from the stored preference and is set before any listener is
			// added, so no listener runs here.
			if (Preference.getPreferenceAsBoolean(Product.O_ASYNCHRONOUS)) {
				asynchronous.setSelected(true);
			} else {
				synchronous.setSelected(true);
			}

			add(model_box, BorderLayout.NORTH);
		}

		JPanel mapping_panel = new JPanel();
		mapping_panel.setLayout(new BorderLayout(10, 10));
		add(mapping_panel, BorderLayout.CENTER);

		mapping_panel.add(custom_mapping, BorderLayout.NORTH);

		center.setLayout(new BorderLayout());
		mapping_panel.add(center, BorderLayout.CENTER);

		{
			JPanel desc_panel = new JPanel();
			desc_panel.setLayout(new GridLayout(0, 1));

			Box box = Box.createHorizontalBox();
			box.add(new JLabel("Please define below propositions of "));
			box.add(name21_label);
			box.add(new JLabel(" as the predicates on the propositions of "));
			box.add(name11_label);
			box.add(new JLabel("."));
			desc_panel.add(box);

			box = Box.createHorizontalBox();
			box.add(new JLabel("A "));
			JLabel invalid_label = new JLabel("     ");
			invalid_label.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
			box.add(invalid_label);
			box.add(new JLabel(" indicates that the proposition or the predicate inside is invalid."));
			desc_panel.add(box);

			center.add(desc_panel, BorderLayout.NORTH);
		}

		fields_panel.setLayout(new GridLayout(0, 1));
		// Starts with one empty row, and addRow also places the shared "+" button in it.
		addRow();
		center.add(fields_panel, BorderLayout.CENTER);

		{
			Box props_box = Box.createVerticalBox();

			Box box = Box.createHorizontalBox();
			box.add(new JLabel("The propositions in "));
			box.add(name22_label);
			box.add(new JLabel(": "));
			box.add(props2_label);
			box.add(Box.createHorizontalGlue());
			props_box.add(box);

			box = Box.createHorizontalBox();
			box.add(new JLabel("The propositions in "));
			box.add(name12_label);
			box.add(new JLabel(": "));
			box.add(props1_label);
			box.add(Box.createHorizontalGlue());
			props_box.add(box);

			center.add(props_box, BorderLayout.SOUTH);
		}

		// Turning the mapping on or off matters to listeners only when some row is invalid:
		// enabling then reports validity going from true to false, and disabling reports false to
		// true. With all rows valid, no event fires.
		custom_mapping.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean b = custom_mapping.isSelected();
				ProductOptionsPanel.this.setEnabled(center, b);
				// Else, nothing changes
				if (b && !isPredicatesValid())
					firePropertyChange(PREDICATES_VALIDITY, true, false);
				else if (!b && !isPredicatesValid())
					firePropertyChange(PREDICATES_VALIDITY, false, true);
			}
		});

		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addRow();

				// Resizes the dialog to fit the new row when the panel already sits in a window.
				Window win = getWindow();
				if (win != null) {
					win.pack();
				}
			}
		});

		// The ButtonGroup makes selecting one model deselect the other, so this listener runs on
		// switches in both directions.
		asynchronous.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (asynchronous.isSelected()) {
					// Remembers the choice before clearing it, because the asynchronous model
					// offers no custom mapping.
					prev_custom_mapping = custom_mapping.isSelected();
					custom_mapping.setEnabled(false);
					custom_mapping.setSelected(false);
				}
				else {
					// On switching back to synchronous, the checkbox returns only for a
					// propositional alphabet; otherwise it stays disabled and unchecked.
					if (atype == AlphabetType.PROPOSITIONAL) {
						custom_mapping.setEnabled(true);
						custom_mapping.setSelected(prev_custom_mapping);
					}
				}
			}
		});

		// The listeners were added after the initial selection, so the asynchronous start state is
		// applied here by hand.
		if (asynchronous.isSelected()) {
			custom_mapping.setEnabled(false);
		}

		// The mapping checkbox starts unchecked, so the mapping fields start disabled to match.
		setEnabled(center, false);
	}

	/**
	 * Returns the top-level component when it is a Window, or null when the panel is not inside
	 * one.
	 */
	private Window getWindow() {
		Component c = SwingUtilities.getRoot(ProductOptionsPanel.this);
		if (c instanceof Window) {
			return (Window) c;
		} else {
			return null;
		}
	}

	/**
	 * Applies the enabled state to every descendant, recursing because Swing components are
	 * themselves containers.
	 */
	private void setEnabled(Container c, boolean b) {
		for (Component comp : c.getComponents()) {
			comp.setEnabled(b);
			if (comp instanceof Container) setEnabled((Container) comp, b);
		}
	}

	/**
	 * Appends one row: proposition field, "=", predicate field, a "-" button, and the shared "+"
	 * button, which moves here from the previous last row so it always sits on the last row.
	 */
	private void addRow() {
		final JPanel b = new JPanel();
		b.setLayout(new FlowLayout(FlowLayout.LEFT));
		b.add(Box.createHorizontalStrut(10));

		final JTextField proposition = new JTextField(10);
		proposition.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Every edit revalidates the field at once, updating its border and its validity entry.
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
		// Checks the new field right away so it gets a border color and a validity entry.
		validateProposition(proposition);
		b.add(proposition);

		JLabel label = new JLabel("=");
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
		validatePredicate(predicate);
		b.add(predicate);

		JButton remove = new JButton("-");
		remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The single remaining row is never removed.
				if (fields_panel.getComponentCount() == 1) return;

				// This must be known before removal: the last row holds the "+" button, which then
				// goes to the new last row.
				boolean last = fields_panel.getComponent(fields_panel.getComponentCount() - 1) == b;
				fields_panel.remove(b);

				if (last) {
					((JPanel) fields_panel.getComponent(fields_panel.getComponentCount() - 1)).add(add);
				}

				Window win = getWindow();
				if (win != null) {
					win.pack();
				}

				// Drops both fields' flags and compares overall validity before and after;
				// removing the only invalid row, for example, turns false into true and fires an
				// event.
				boolean old_valid = isPredicatesValid();
				validity.remove(proposition);
				validity.remove(fmap.get(proposition));
				boolean new_valid = isPredicatesValid();

				// Removed only after the lookups above, which need fmap to find the predicate
				// field.
				fmap.remove(proposition);
				if (old_valid != new_valid) {
					firePropertyChange(PREDICATES_VALIDITY, old_valid, new_valid);
				}
			}
		});
		b.add(remove);

		// A component has one parent, so the "+" button is detached from the old last row before
		// joining this one.
		if (add.getParent() != null) add.getParent().remove(add);
		b.add(add);

		fields_panel.add(b);
		fmap.put(proposition, predicate);
		// Records the proposition field as invalid, replacing the entry validateProposition stored
		// above; the predicate field keeps its own result.
		validity.put(proposition, false);
	}

	/**
	 * Rechecks every row against the current proposition sets, updating borders and flags, and
	 * fires an event on each flip of overall validity.
	 */
	public void revalidatePredicates() {
		for (JTextField p : fmap.keySet()) {
			JTextField f = fmap.get(p);
			validateProposition(p);
			validatePredicate(f);
		}
	}

	public boolean isPredicatesValid() {
		return !validity.values().contains(Boolean.FALSE);
	}

	/**
	 * A proposition field is valid when its trimmed text, as a Proposition, is in props2; with
	 * props2 {a, b}, " b " is valid and "c" is not.
	 */
	private void validateProposition(JTextField field) {
		Proposition p = new Proposition(field.getText().trim());
		boolean valid = props2.contains(p);
		Color c = valid ? VALID_COLOR : INVALID_COLOR;
		field.setBorder(BorderFactory.createLineBorder(c));

		// Events fire only when overall validity changes, not on every keystroke.
		boolean old_valid = isPredicatesValid();
		validity.put(field, valid);
		boolean new_valid = isPredicatesValid();
		if (old_valid != new_valid) {
			firePropertyChange(PREDICATES_VALIDITY, old_valid, new_valid);
		}
	}

	/**
	 * A predicate is valid when it parses and all its free variables are in props1; with props1
	 * {p, q}, a formula with free variables {p, r} is invalid because r is missing. A parse error
	 * leaves valid false.
	 */
	private void validatePredicate(JTextField field) {
		boolean valid = false;
		try {
			PL f = parser.parse(field.getText().trim());
			valid = props1.containsAll(f.getFreeVariables());
			Color c = valid ? VALID_COLOR : INVALID_COLOR;
			field.setBorder(BorderFactory.createLineBorder(c));
		} catch (ParseException e) {
			field.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
		}

		boolean old_valid = isPredicatesValid();
		validity.put(field, valid);
		boolean new_valid = isPredicatesValid();
		if (old_valid != new_valid) {
			firePropertyChange(PREDICATES_VALIDITY, old_valid, new_valid);
		}
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		options.setProperty(Product.O_ASYNCHRONOUS, asynchronous.isSelected());
		return options;
	}

	@Override
	public void reset() {
		if (Preference.getDefaultAsBoolean(Product.O_ASYNCHRONOUS)) {
			asynchronous.setSelected(true);
		} else {
			synchronous.setSelected(true);
		}
	}

	/**
	 * True when the mapping checkbox is checked, whatever the rows' validity.
	 */
	public boolean isPredicatesDefined() {
		return custom_mapping.isSelected();
	}

	/**
	 * The mapping is offered only for a propositional alphabet with the synchronous model; when it
	 * is not offered, it is also unchecked.
	 */
	public void setAlphabetType(AlphabetType type) {
		atype = type;
		custom_mapping.setEnabled(type == AlphabetType.PROPOSITIONAL && !asynchronous.isSelected());
		if (!custom_mapping.isEnabled()) {
			custom_mapping.setSelected(false);
		}
	}

	/**
	 * Replaces both sets with the given elements, refreshes the labels, then revalidates all rows.
	 */
	public void setPropositions(Collection<Proposition> ps1, Collection<Proposition> ps2) {
		props1.clear();
		props2.clear();

		props1.addAll(ps1);
		props2.addAll(ps2);

		props1_label.setText(Strings.concat(props1, ", "));
		props2_label.setText(Strings.concat(props2, ", "));
		
		revalidatePredicates();
	}

	/**
	 * n1 is shown wherever the first proposition set is named, n2 wherever the second is.
	 */
	public void setNames(String n1, String n2) {
		name11_label.setText(n1);
		name12_label.setText(n1);
		name21_label.setText(n2);
		name22_label.setText(n2);
	}

	/**
	 * Returns an empty map when the mapping is off. Otherwise each row maps its trimmed
	 * proposition to its parsed predicate, and rows whose predicate fails to parse are skipped.
	 * When two rows name the same proposition, the one visited later in HashMap order wins.
	 */
	public Map<Proposition, PL> getPredicates() {
		Map<Proposition, PL> map = new HashMap<Proposition, PL>();
		if (!isPredicatesDefined()) {
			return map;
		}

		for (JTextField proposition : fmap.keySet()) {
			JTextField predicate = fmap.get(proposition);
			try {
				map.put(new Proposition(proposition.getText().trim()), parser.parse(predicate.getText().trim()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

}
