/*
 * Lets the user define new propositions as predicates over an automaton's existing propositions,
 * then rewrites the automaton's alphabet with them. preProcess loads the input's propositions into
 * props and shows a dialog built around the main panel, with one row per definition. If the user
 * confirms, it parses every row into map; if not, it throws FinishedException. Each row's two text
 * fields are checked on every edit, the results are kept in validity, and the OK button follows
 * those results. execute passes map and the checkbox and property-name options to
 * AlphabetAbstraction, cloning the automaton before and after so the change can be posted as an
 * undoable edit.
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

public class AbstractAlphabetAction extends
		EditableAction<Automaton, Void> {
	
	private static final long serialVersionUID = -3311540063134146691L;
	
	private Color INVALID_COLOR=new Color(255,100,100);
	private Color VALID_COLOR=new Color(100,255,100);
	
	private PLParser parser=new PLParser();
	/**
	 * Each row's proposition field mapped to its predicate field; preProcess iterates it to build
	 * map, and a row's remove button drops its entry.
	 */
	private Map<JTextField, JTextField> fmap=new HashMap<JTextField, JTextField>();
	/**
	 * Definitions handed to AlphabetAbstraction, cleared and rebuilt from fmap each time the
	 * dialog is confirmed.
	 */
	private Map<Proposition, PL> map=new HashMap<Proposition, PL>();
	/**
	 * Validity flag for every proposition and predicate field; isAllValid needs every flag true,
	 * so an empty map counts as valid.
	 */
	private Map<JTextField, Boolean> validity=new HashMap<JTextField, Boolean>();
	
	private JPanel main=new JPanel();
	private JPanel fields=new JPanel();
	private JButton add=new JButton("+");
	private JCheckBox retain=new JCheckBox("Do not remove the original propositions.", false);
	private JCheckBox annot=new JCheckBox("Only annotate the transitions with the above properties. The alphabet and transition labels will not change.", false);
	private JTextField syms_name=new JTextField();
	private JTextField preds_name=new JTextField();
	/**
	 * Propositions of the current input, refilled in preProcess; a new name already in this list
	 * is rejected, and so is a predicate that uses a name missing from it.
	 */
	private List<Proposition> props=new ArrayList<Proposition>(); 
	private JLabel props_label=new JLabel();
	/**
	 * Null until the first preProcess, so validations run while the constructor builds the first
	 * row leave the OK button alone.
	 */
	private OptionsDialog<Properties> od=null;

	/**
	 * State of retain saved when annotation-only is checked, so it can be restored when
	 * annotation-only is unchecked.
	 */
	private boolean prev_retain=false;
	
	public AbstractAlphabetAction(Window win) {
		super(win, "Abstract Alphabet");
						
		main.setLayout(new BorderLayout(10,10));
		
		JPanel north=new JPanel();
		north.setLayout(new GridLayout(0,1));
		
		north.add(new JLabel("Please define below new propositions as predicates on the propositions in the automaton."));
		
		Box box=Box.createHorizontalBox();
		box.add(new JLabel("A "));
		JLabel invalid_label =new JLabel("     ");
		invalid_label.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
		box.add(invalid_label);
		box.add(new JLabel(" indicates that the proposition or the predicate inside is invalid."));
		north.add(box);
		
		box=Box.createHorizontalBox();
		box.add(new JLabel("(The propositions in the automaton: "));
		box.add(props_label);
		box.add(new JLabel(".)"));
		north.add(box);
		
		main.add(north, BorderLayout.NORTH);
		
		fields.setLayout(new GridLayout(0,1));
		add.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				addRow();
				// Repacks the dialog so the added row fits.
				od.pack();
			}
		});
		// Starts with one row; the remove button refuses to delete the only remaining row, so the
		// panel is never empty.
		addRow();
		main.add(fields, BorderLayout.CENTER);
		
		JPanel south=new JPanel();
		south.setLayout(new GridLayout(0,1));		
		retain.setToolTipText("Do not remove the original propositions. Expand the alphabet by the defined predicates.");
		south.add(retain);
		annot.setToolTipText("Do not change the alphabet and transition labels. Only annotate the transitions with the following two properties.");
		
		box=Box.createHorizontalBox();
		box.add(new JLabel("Store the original symbol in the property: "));
		box.add(Box.createHorizontalGlue());
		box.add(syms_name);
		south.add(box);
		
		box=Box.createHorizontalBox();
		box.add(new JLabel("Store the predicates in the property: "));
		box.add(Box.createHorizontalGlue());
		box.add(preds_name);
		south.add(box);
		
		south.add(annot);
		main.add(south, BorderLayout.SOUTH);		
		
		// Checking annotation-only forces retain on and disables it, remembering the earlier
		// choice; unchecking restores that choice and re-enables the box.
		annot.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(annot.isSelected()){
					prev_retain=retain.isSelected();
					retain.setSelected(true);
					retain.setEnabled(false);
				}else{
					retain.setSelected(prev_retain);
					retain.setEnabled(true);
				}
			}			
		});
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		// On top of the base-class checks, the tab must hold an Automaton whose alphabet type is
		// PROPOSITIONAL.
		if(!super.isApplicable(tab)){
			return false;
		}
		if(!(tab.getObject() instanceof Automaton)){
			return false;
		}
		Automaton aut = (Automaton) tab.getObject();
		if (aut.getAlphabetType()==AlphabetType.PROPOSITIONAL) {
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
		return "Abstract the alphabet by substituting new propositions for the propositions in the automaton. "
		     + "The new propositions are defined as predicates on the propositions in the automaton.";
	}
		
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception{
		super.preProcess(dialog);
		
		Automaton aut=getInput();
		
		// props is refreshed from this input before any validation, because both checks depend on
		// it.
		props.clear();
		props.addAll(aut.getPropositions());
		props_label.setText(Strings.concat(props, ", "));
		
		// A fresh dialog wraps the same main panel, so rows and option values from the previous
		// run are still there.
		if(od!=null){
			od.dispose();
		}
		od=new OptionsDialog<Properties>(getWindow(), main);
		od.setTitle("Alphabet Abstraction");
		
		// Rows are rechecked against the new props before the dialog is shown, because earlier
		// results were computed against the previous automaton; OK then reflects every field.
		revalidate();		
		od.getOKButton().setEnabled(isAllValid());
		od.setVisible(true);
		
		if(od.isConfirmed()){
			map.clear();
			// Each row becomes one entry, using trimmed text as validation did; the predicate is
			// parsed again because validation kept only a flag and discarded the formula.
			for(JTextField proposition: fmap.keySet()){
				JTextField predicate= fmap.get(proposition);
				map.put(new Proposition(proposition.getText().trim()), parser.parse(predicate.getText().trim()));
			}
		}else{
			throw new FinishedException();
		}		
	}
	
	/**
	 * Builds one row (proposition field, arrow, predicate field, remove button), moves the single
	 * shared add button to its end, and registers the fields in fmap and validity.
	 */
	private void addRow(){
		final JPanel b=new JPanel();
		b.setLayout(new FlowLayout(FlowLayout.LEFT));
		b.add(Box.createHorizontalStrut(10));
		
		final JTextField proposition= new JTextField(10);
		proposition.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		proposition.getDocument().addDocumentListener(new DocumentListener(){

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
		// Checked once right away so the new field's border and flag are set before any typing.
		validateProposition(proposition);
		
		b.add(proposition);
		
		JLabel label=new JLabel("<html>&harr;</html>");
		label.setPreferredSize(new Dimension(10, 10));
		b.add(label);
		
		final JTextField predicate= new JTextField(30);
		predicate.getDocument().addDocumentListener(new DocumentListener(){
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
		
		JButton remove=new JButton("-");
		remove.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// do not remove the last row of the panel
				if(fields.getComponentCount()==1){
					return;
				}
				
				// Must be read before removal: the add button lives in the last row and has to
				// move to the new last row.
				boolean last=fields.getComponent(fields.getComponentCount()-1)==b;
				fields.remove(b);
				
				// if the last row is removed.
				if(last){
					// move the add button to the last row now.
					((JPanel)fields.getComponent(fields.getComponentCount()-1)).add(add);
				}
				
				od.pack();
				// The removed fields' flags. If both were true, dropping them cannot change
				// isAllValid, so OK is recomputed only when one of them was false.
				boolean b1 = validity.remove(proposition);
				boolean b2 = validity.remove(fmap.get(proposition));
				fmap.remove(proposition);
				if(!b1 || !b2){
					if(od!=null){
						od.getOKButton().setEnabled(isAllValid());
					}
				}
			}
		});
		b.add(remove);
		
		// move the add button to this new row
		if(add.getParent()!=null){
			add.getParent().remove(add);
		}		
		b.add(add);		
		
		fields.add(b);
		
		fmap.put(proposition, predicate);
		validity.put(proposition, false);
	}
	
	/**
	 * Reruns both checks on every row; each check also updates the OK button.
	 */
	private void revalidate(){
		for(JTextField p: fmap.keySet()){
			JTextField f=fmap.get(p);
			
			validateProposition(p);
			validatePredicate(f);
		}
	}
	
	private boolean isAllValid(){
		for(Boolean b: validity.values()){
			if(!b){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A name is valid when, after trimming, it is not among the automaton's propositions and
	 * satisfies the PROPOSITIONAL alphabet's rule for proposition names.
	 */
	private void validateProposition(JTextField field){
		Proposition p=new Proposition(field.getText().trim());
		boolean valid = !props.contains(p) && AlphabetType.PROPOSITIONAL.isValidProposition(p);
		Color c=valid? VALID_COLOR : INVALID_COLOR;
		field.setBorder(BorderFactory.createLineBorder(c));
		validity.put(field, valid);
		
		// An invalid field disables OK directly; a valid one needs the full scan, because other
		// fields may still be invalid.
		if(od!=null){
			if(valid){
				od.getOKButton().setEnabled(isAllValid());
			}else{
				od.getOKButton().setEnabled(false);
			}
		}
	}
	
	/**
	 * Valid only if the text parses and every free variable is an existing proposition. For
	 * example, with props {p, q}, a formula that mentions r parses but is rejected. A parse
	 * failure leaves valid false.
	 */
	private void validatePredicate(JTextField field){
		boolean valid=false;
		try{
			PL f=parser.parse(field.getText().trim());
			valid=props.containsAll(f.getFreeVariables());
			
			Color c=valid? VALID_COLOR : INVALID_COLOR;
			field.setBorder(BorderFactory.createLineBorder(c));
			
		}catch (ParseException e) {
			field.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
		}
		validity.put(field, valid);
		
		if(od!=null){
			if(valid){
				od.getOKButton().setEnabled(isAllValid());
			}else{
				od.getOKButton().setEnabled(false);
			}
		}
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Automaton aut=getInput();
		Automaton before = aut.clone();

		// Empty property names skip the setters, so the abstraction keeps its own annotation
		// settings.
		String symbols_name = syms_name.getText().trim();
		String predicates_name = preds_name.getText().trim();
		
		AlphabetAbstraction abs=new AlphabetAbstraction();
		abs.setRetainPropositions(retain.isSelected());
		abs.setAnnotationOnly(annot.isSelected());
		if(!symbols_name.isEmpty()){
			abs.setSymbolAnnotation(symbols_name);
		}
		if(!predicates_name.isEmpty()){
			abs.setPredicateAnnotation(predicates_name);			
		}
		// The abstraction changes aut itself; the clones taken before and after give the undo edit
		// both states, and null is returned because there is no separate output.
		abs.abs(aut, map);

		Automaton after = aut.clone();
		getWindow().getActiveEditor().postEdit(new AbstractAlphabetEdit(aut, before, after));

		return null;
	}
}
