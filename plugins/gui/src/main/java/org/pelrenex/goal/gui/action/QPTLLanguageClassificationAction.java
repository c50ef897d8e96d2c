/*
 * Classifies the language of a QPTL formula into Temporal Hierarchy classes and shows the outcome
 * in a message dialog. preProcess gathers classification options from a dialog into a field,
 * execute builds TemporalHierarchyClassification with them and returns the array of classes, and
 * postProcess reads that array through getOutput to draw a labelled TemporalHierarchyComponent.
 * Each step depends on the one before it, so they must run in that order.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchyClassification;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TemporalHierarchyComponent;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.TemporalHierarchyClassificationOptionsPanel;

public class QPTLLanguageClassificationAction
extends EditableAction<QPTLFormula, TemporalHierarchy[]>{

	private static final long serialVersionUID = 2457742953764460660L;
	
	/**
	 * Set by preProcess and consumed by execute; it stays null if the options dialog gives nothing
	 * back.
	 */
	private Properties options = null;

	public QPTLLanguageClassificationAction(Window win) {
		super(win, "Language-Based");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab)) {
			if (tab.getObject() instanceof QPTLFormula) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	protected String getProgressBarTitle() {
		return "Temporal Hierarchy";
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		// Answers true because the action only reads the formula and never posts an edit.
		return true;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}
	
	@Override
	public String getToolTip() {
		return "Classify the language of a QPTL formula into the "
			+ "Temporal Hierarchy via translation to automata.";
	}
	
	@Override
	protected boolean isHideProgressBarAfterExecution() {
		return true;
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		OptionsDialog<Properties> od = new OptionsDialog<Properties>(
				getWindow(), new TemporalHierarchyClassificationOptionsPanel());
		
		od.setVisible(true);
		
		options = od.getOptions();
		
		// No options from the dialog is turned into FinishedException rather than passing null to
		// TemporalHierarchyClassification.
		if (options == null) {
			throw new FinishedException();
		}
	}
	
	@Override
	public TemporalHierarchy[] execute(ProgressDialog dialog) 
	throws ExecutionException, FinishedException {
		QPTL formula = null;
		try {
			// getFormula can raise ParseException and classify can raise UnsupportedException;
			// both are rewrapped below as ExecutionException, the only checked exception execute
			// declares besides FinishedException.
			formula = getInput().getFormula();
			
			TemporalHierarchyClassification classification = 
				new TemporalHierarchyClassification(options);
			
			classification.addAlgorithmListener(dialog);
			
			return classification.classify(formula);
		} catch (ParseException e) {
			throw new ExecutionException(e);
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}
		
	}
	
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);
		
		// Holds whatever execute returned; its entries are joined with a comma and space for the
		// label, so two classes A and B render in bold as A, B.
		TemporalHierarchy[] classes = getOutput();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(new JLabel("<html>The language of the QPTL formula "
				+ "belongs to the following Temporal Hierarchy classes:<br/>" 
				+ "<b>" + Strings.concat(classes, ", ") + "</b></html>"), 
				BorderLayout.NORTH);
		
		
		Component comp = new TemporalHierarchyComponent(classes);		
		
		// Glue on both sides of the component centres it horizontally within the panel's centre
		// region.
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(comp);
		box.add(Box.createHorizontalGlue());
		
		panel.add(box, BorderLayout.CENTER);
		
		// PLAIN_MESSAGE shows the panel with no icon.
		JOptionPane.showMessageDialog(getWindow(), panel, 
				"Temporal Hierarchy", JOptionPane.PLAIN_MESSAGE);
	}
}
