/*
 * Builds an options page for the global optimization game solver. It offers a choice of which
 * parity-game solver to delegate to, plus four check boxes for its preprocessing steps. The
 * widgets start from stored preferences keyed by the solver's option constants. getOptions writes
 * the same keys from the current widget state, and reset sets every widget to its default.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.GlobalOptimizationSolver;

public class GlobalOptimizationSolverOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID=-7420764678420076473L;
	
	/**
	 * Holds solver names as plain strings; the selected name is what getOptions stores under
	 * O_SOLVER.
	 */
	private JComboBox<String> solvers;
	private JCheckBox scc_decomp;
	private JCheckBox parity_propagation;
	private JCheckBox parity_compression;
	private JCheckBox selfloops;
	
	/**
	 * Delegates with a null acceptance condition.
	 */
	public GlobalOptimizationSolverOptionsPanel(){
		this(null);
	}

	public GlobalOptimizationSolverOptionsPanel(AcceptanceCondition acceptance){
		this.setName("Global Optimization");
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Fills the list from the names registered for the Parity condition, then removes the
		// global optimization solver's own name so it is not offered as its own delegate. Removal
		// matches the name string by equals.
		this.solvers=new JComboBox<String>(
				GameSolverRepository.getNames(AcceptanceCondition.Parity).toArray(new String[0]));
		this.solvers.removeItem(new GlobalOptimizationSolver().getName());
		// A stored solver name that is not in the list leaves the first remaining name selected.
		this.solvers.setSelectedItem(Preference.getPreference(GlobalOptimizationSolver.O_SOLVER));
		
		this.scc_decomp=new JCheckBox("Decompose the game into strongly-connected " +
				"components",
				Preference.getPreferenceAsBoolean(GlobalOptimizationSolver.O_SCC_DECOMPOSITION));
		this.parity_propagation=new JCheckBox("Propagate parities of states",
				Preference.getPreferenceAsBoolean(GlobalOptimizationSolver.O_PARITY_PROPAGATION));
		this.parity_compression=new JCheckBox("Compress parity conditions",
				Preference.getPreferenceAsBoolean(GlobalOptimizationSolver.O_PARITY_COMPRESSION));
		this.selfloops=new JCheckBox("Preprocess states with selfloops",
				Preference.getPreferenceAsBoolean(GlobalOptimizationSolver.O_PREPROCESS_SELFLOOP));
		
		// Label on the left and glue in the middle push the combo box to the right edge of the
		// row.
		Box box=this.createXBox();
		box.add(new JLabel("Delegated solver:"));
		box.add(Box.createHorizontalGlue());
		box.add(this.solvers);
		this.add(box);
		
		this.scc_decomp.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.scc_decomp);
		
		this.parity_propagation.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.parity_propagation);
		
		this.parity_compression.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.parity_compression);
		
		this.selfloops.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.selfloops);
	}
	
	/**
	 * Each call returns a new Properties with all five keys set from the widgets, the solver name
	 * in its string form.
	 */
	@Override
	public Properties getOptions(){
		Properties options=new Properties();
		options.setProperty(GlobalOptimizationSolver.O_SOLVER, this.solvers.getSelectedItem().toString());
		options.setProperty(GlobalOptimizationSolver.O_SCC_DECOMPOSITION, 
				this.scc_decomp.isSelected());
		options.setProperty(GlobalOptimizationSolver.O_PARITY_PROPAGATION, 
				this.parity_propagation.isSelected());
		options.setProperty(GlobalOptimizationSolver.O_PARITY_COMPRESSION,
				this.parity_compression.isSelected());
		options.setProperty(GlobalOptimizationSolver.O_PREPROCESS_SELFLOOP,
				this.selfloops.isSelected());
		return options;
	}

	/**
	 * Resets widgets only; the defaults show up in the next getOptions call.
	 */
	@Override
	public void reset(){
		this.solvers.setSelectedItem(Preference.getDefault(GlobalOptimizationSolver.O_SOLVER));
		this.scc_decomp.setSelected(Preference.getDefaultAsBoolean(
				GlobalOptimizationSolver.O_SCC_DECOMPOSITION));
		this.parity_propagation.setSelected(Preference.getDefaultAsBoolean(
				GlobalOptimizationSolver.O_PARITY_PROPAGATION));
		this.parity_compression.setSelected(Preference.getDefaultAsBoolean(
				GlobalOptimizationSolver.O_PARITY_COMPRESSION));
		this.selfloops.setSelected(Preference.getDefaultAsBoolean(
				GlobalOptimizationSolver.O_PREPROCESS_SELFLOOP));
	}
	
}
