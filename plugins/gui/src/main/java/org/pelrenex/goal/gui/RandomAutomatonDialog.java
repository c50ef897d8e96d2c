/*
 * Shows a modal form for the parameters of a randomly generated automaton, either an FSA or a
 * game, builds the matching RandomAutomaton from the inputs, and keeps one generated result for
 * the caller. The parameter values live in static fields that the static initializer loads once
 * from Preference. They seed the text fields of each new dialog and are rewritten, then saved back
 * to Preference, whenever OK passes validation. Listeners keep editability consistent: the
 * structure buttons toggle the game-only and FSA-only controls, while the acceptance combo, the
 * generation-model buttons and the determinism box decide which probability and density fields can
 * be edited. A caller shows the dialog, which blocks until it hides, and then calls
 * getNextAutomaton.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.RandomAutomaton;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.aut.fsa.RandomFSA;
import org.pelrenex.goal.core.aut.game.RandomGame;
import org.pelrenex.goal.core.util.MaximumRetryException;
import org.pelrenex.goal.gui.pref.Preference;

/**
 * Acts as the action listener for its own OK, Cancel and structure buttons, and as the item
 * listener for the acceptance combo, the two generation-model buttons and the determinism box.
 */
public class RandomAutomatonDialog extends UIDialog implements ActionListener,ItemListener{
	private static final long serialVersionUID=6713263994831610611L;
	
	/**
	 * Picks which generator getRandomAutomaton builds; its constant names are the text stored
	 * under O_STRUCTURE_TYPE.
	 */
	public static enum Type{
		FSA,GAME;
	}
	
	//////////////////////////////////////
	//                                  //
	//       Preference settings        //
	//                                  //
	//////////////////////////////////////
	
	private static final String O_STRUCTURE_TYPE="RandomAutomatonStructureType";
	/**
	 * Each O_ key names one persisted setting: the static block registers its default and reads
	 * it, and getRandomAutomaton writes it back as text.
	 */
	private static final String O_ACCEPTANCE_CONDITION="RandomAutomatonAcceptanceCondition";
	private static final String O_ALPHABET_TYPE="RandomAutomatonAlphabetType";
	private static final String O_GENERATION_MODEL="RandomAutomatonGenerationModel";
	private static final String O_STATE_SIZE="RandomAutomatonStateSize";
	private static final String O_PROPOSITION_SIZE="RandomAutomatonPropositionSize";
	private static final String O_TRANSITION_PROBABILITY="RandomAutomatonTransitionProbability";
	private static final String O_SYMBOL_PROBABILITY="RandomAutomatonSymbolProbability";
	private static final String O_ACCEPTANCE_PROBABILITY="RandomAutomatonAcceptanceProbability";
	private static final String O_TRANSITION_DENSITY="RandomAutomatonTransitionDensity";
	private static final String O_ACCEPTANCE_DENSITY="RandomAutomatonAcceptanceDensity";
	private static final String O_ACCEPTANCE_SIZE="RandomAutomatonAcceptanceSize";
	private static final String O_PLAYER_RATIO="RandomAutomatonPlayerRatio";
	private static final String O_REDUCE="RandomAutomatonReduce";
	private static final String O_SIMPLIFY="RandomAutomatonSimplify";
	private static final String O_DETERMINISTIC="RandomAutomatonDeterministic";
	

	
	/**
	 * Result of the last successful OK, held until getNextAutomaton takes it; null otherwise.
	 */
	private Automaton aut=null;
	private JPanel panel=new JPanel();
	
	
	private JButton ok=new JButton("OK");
	private JButton cancel=new JButton("Cancel");
	
	/**
	 * Pixel size every numeric text field is pinned to, as both preferred and maximum size, so the
	 * horizontal glue in each row absorbs extra width instead of the field.
	 */
	private final static int width=50;
	private final static int height=25;
	
	/**
	 * These settings are static, so all instances share them and they outlive a single dialog; a
	 * new dialog starts from whatever the preferences or the last successful OK left.
	 */
	private static Type struct_type;
	/**
	 * Every AcceptanceCondition constant, in declaration order, used as the combo's items.
	 */
	private final static AcceptanceCondition[] accs=AcceptanceCondition.values();
	private static AcceptanceCondition acc;
	
	private static AlphabetType alphabet_type;
	private static GenerationModel generation_model;
	private static int state_size;
	private static int prop_size;
	private static double tran_prob;
	private static double sym_prob;
	private static double acc_prob;
	private static double tran_density;
	private static double acc_density;
	private static int acc_size;
	
	private static double player_state_ratio;
	
	private static boolean reduce;
	private static boolean simplify;
	private static boolean deterministic;

	private JComboBox<AcceptanceCondition> acc_box=new JComboBox<AcceptanceCondition>(accs);
	
	private JRadioButton fsa_button=new JRadioButton("FSA");
	private JRadioButton game_button=new JRadioButton("Game");
	private JCheckBox deterministic_box=new JCheckBox("Syntactically deterministic",deterministic);
	
	private JRadioButton propositional_button=new JRadioButton("Propositional");
	private JRadioButton classical_button=new JRadioButton("Classical");
	
	private JRadioButton probability_button=new JRadioButton("Probability");
	private JRadioButton density_button=new JRadioButton("Density");
	
	/**
	 * Instance initializers run after class initialization, so these texts come from the loaded
	 * preferences. They are set only at construction; setVisible does not refresh them, so typed
	 * edits remain when the dialog is reopened.
	 */
	private JTextField state_size_field=new JTextField(String.valueOf(state_size));
	private JTextField prop_size_field=new JTextField(String.valueOf(prop_size));
	
	private JTextField tran_prob_field=new JTextField(String.valueOf(tran_prob));
	private JTextField sym_prob_field=new JTextField(String.valueOf(sym_prob));
	private JTextField acc_prob_field=new JTextField(String.valueOf(acc_prob));
	
	private JTextField tran_density_field=new JTextField(String.valueOf(tran_density));
	private JTextField acc_density_field=new JTextField(String.valueOf(acc_density));
	private JTextField acc_size_field=new JTextField(String.valueOf(acc_size));
	
	private JTextField player_state_ratio_field=new JTextField(String.valueOf(player_state_ratio));
	
	private JCheckBox reduce_box=new JCheckBox("Count the number of states after removing unreachable and dead states",reduce);
	private JCheckBox simplify_box=new JCheckBox("Count the number of states after applying simplification by simulation",simplify);

	static{
		
		
		// Defaults are registered first, ahead of the reads below that depend on them.
		Preference.setDefault(O_STRUCTURE_TYPE,Type.FSA);
		Preference.setDefault(O_ACCEPTANCE_CONDITION,AcceptanceCondition.Buchi);
		
		Preference.setDefault(O_ALPHABET_TYPE,RandomGame.DEFAULT_ALPHABET_TYPE);
		Preference.setDefault(O_GENERATION_MODEL,RandomGame.DEFAULT_GENERATION_MODEL);
		Preference.setDefault(O_STATE_SIZE,5);
		Preference.setDefault(O_PROPOSITION_SIZE,2);
		Preference.setDefault(O_TRANSITION_PROBABILITY,0.0);
		Preference.setDefault(O_SYMBOL_PROBABILITY,0.0);
		Preference.setDefault(O_ACCEPTANCE_PROBABILITY,0.0);
		Preference.setDefault(O_TRANSITION_DENSITY,0.0);
		Preference.setDefault(O_ACCEPTANCE_DENSITY,0.0);
		Preference.setDefault(O_ACCEPTANCE_SIZE,3);
		Preference.setDefault(O_PLAYER_RATIO,1.0);
		Preference.setDefault(O_REDUCE,false);
		Preference.setDefault(O_SIMPLIFY,false);
		Preference.setDefault(O_DETERMINISTIC,false);
		
		
		// Enum valueOf throws IllegalArgumentException for text that names no constant, and during
		// class initialization that surfaces as ExceptionInInitializerError.
		struct_type=Type.valueOf(Preference.getPreference(O_STRUCTURE_TYPE));
		acc=AcceptanceCondition.valueOf(Preference.getPreference(O_ACCEPTANCE_CONDITION));
		// Only the alphabet type is upper-cased before lookup, so its stored text may be in any
		// case as long as it spells a constant; the other enum settings must match constant names
		// exactly.
		alphabet_type=AlphabetType.valueOf(Preference.getPreference(O_ALPHABET_TYPE).toUpperCase());
		generation_model=GenerationModel.valueOf(Preference.getPreference(O_GENERATION_MODEL));
		state_size=Preference.getPreferenceAsInteger(O_STATE_SIZE);
		prop_size=Preference.getPreferenceAsInteger(O_PROPOSITION_SIZE);
		tran_prob=Preference.getPreferenceAsDouble(O_TRANSITION_PROBABILITY);
		sym_prob=Preference.getPreferenceAsDouble(O_SYMBOL_PROBABILITY);
		acc_prob=Preference.getPreferenceAsDouble(O_ACCEPTANCE_PROBABILITY);
		tran_density=Preference.getPreferenceAsDouble(O_TRANSITION_DENSITY);
		acc_density=Preference.getPreferenceAsDouble(O_ACCEPTANCE_DENSITY);
		acc_size=Preference.getPreferenceAsInteger(O_ACCEPTANCE_SIZE);
		player_state_ratio=Preference.getPreferenceAsDouble(O_PLAYER_RATIO);
		reduce=Preference.getPreferenceAsBoolean(O_REDUCE);
		simplify=Preference.getPreferenceAsBoolean(O_SIMPLIFY);
		deterministic=Preference.getPreferenceAsBoolean(O_DETERMINISTIC);
	}
	
	public RandomAutomatonDialog(Window owner){
		this(owner,null);
	}
	
	public RandomAutomatonDialog(Window owner,Type type){
		super(owner,"Random Automaton");
		
		// A given type forces the structure choice and locks the radio buttons. Since struct_type
		// is static, later dialogs built without a type also start on that choice.
		if(type!=null){
			struct_type=type;
			fsa_button.setEnabled(false);
			game_button.setEnabled(false);
		}
		
		setDefaultButton(ok);
		
		ok.setMnemonic('O');
		ok.addActionListener(this);
		
		cancel.setMnemonic('C');
		cancel.addActionListener(this);
		
		fsa_button.setMnemonic('F');
		game_button.setMnemonic('G');
		deterministic_box.setMnemonic('D');
		
		// One column with any number of rows, one row per added component, all rows the same
		// height.
		panel.setBorder(createBorder());
		panel.setLayout(new GridLayout(0,1));
		
		propositional_button.setMnemonic('P');
		classical_button.setMnemonic('L');
		
		probability_button.setMnemonic('R');
		density_button.setMnemonic('E');
		
		
		
		state_size_field.setMaximumSize(new Dimension(width,height));
		state_size_field.setPreferredSize(new Dimension(width,height));
		
		prop_size_field.setMaximumSize(new Dimension(width,height));
		prop_size_field.setPreferredSize(new Dimension(width,height));
		
		tran_prob_field.setPreferredSize(new Dimension(width,height));
		tran_prob_field.setMaximumSize(new Dimension(width,height));
		
		sym_prob_field.setMaximumSize(new Dimension(width,height));
		sym_prob_field.setPreferredSize(new Dimension(width,height));
		
		acc_prob_field.setMaximumSize(new Dimension(width,height));
		acc_prob_field.setPreferredSize(new Dimension(width,height));
		
		tran_density_field.setMaximumSize(new Dimension(width,height));
		tran_density_field.setPreferredSize(new Dimension(width,height));
		
		acc_density_field.setMaximumSize(new Dimension(width,height));
		acc_density_field.setPreferredSize(new Dimension(width,height));
		
		acc_size_field.setMaximumSize(new Dimension(width,height));
		acc_size_field.setPreferredSize(new Dimension(width,height));
		
		player_state_ratio_field.setMaximumSize(new Dimension(width,height));
		player_state_ratio_field.setPreferredSize(new Dimension(width,height));
		
		reduce_box.setMnemonic(KeyEvent.VK_U);
		simplify_box.setMnemonic(KeyEvent.VK_S);
		
		
		Box box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Structure Type"));
		box.add(Box.createHorizontalGlue());
		
		ButtonGroup bg=new ButtonGroup();
		bg.add(fsa_button);
		bg.add(game_button);
		
		// The button matching the static structure type starts selected; struct_type is always FSA
		// or GAME here, so exactly one is.
		fsa_button.setSelected(struct_type==Type.FSA);
		game_button.setSelected(struct_type==Type.GAME);
		
		fsa_button.addActionListener(this);
		game_button.addActionListener(this);
		
		box.add(fsa_button);
		box.add(game_button);
		
		panel.add(box);
		
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Acceptance condition"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_box);

		panel.add(box);
		
		// The combo's item events drive accChanged, which sets the acceptance-related fields for
		// the chosen condition.
		acc_box.addItemListener(this);
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Alphabet type"));
		box.add(Box.createHorizontalGlue());
		box.add(propositional_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(classical_button);

		bg=new ButtonGroup();
		bg.add(propositional_button);
		bg.add(classical_button);
		
		panel.add(box);
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Generation model"));
		box.add(Box.createHorizontalGlue());
		box.add(probability_button);
		box.add(Box.createHorizontalStrut(20));
		box.add(density_button);
		
		bg=new ButtonGroup();
		bg.add(probability_button);
		bg.add(density_button);
		
		// Both model buttons share one listener; itemStateChanged reacts only to the button that
		// becomes selected.
		probability_button.addItemListener(this);
		density_button.addItemListener(this);
		
		panel.add(box);
		
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of states"));
		box.add(Box.createHorizontalGlue());
		box.add(state_size_field);
		
		panel.add(box);
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of propositions (symbols)"));
		box.add(Box.createHorizontalGlue());
		box.add(prop_size_field);
		
		panel.add(box);
		
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of creating transitions from one state to another state"));
		box.add(Box.createHorizontalGlue());
		box.add(tran_prob_field);
		
		panel.add(box);
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of labeling a symbol on a transition"));
		box.add(Box.createHorizontalGlue());
		box.add(sym_prob_field);
		
		panel.add(box);
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Probability of adding a state to an acceptance set"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_prob_field);
		
		panel.add(box);
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Transition density"));
		box.add(Box.createHorizontalGlue());
		box.add(tran_density_field);
		
		panel.add(box);
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Acceptance density"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_density_field);
		
		panel.add(box);
		
		// Starts read-only; the accChanged call in setVisible decides its real state before the
		// dialog appears.
		acc_size_field.setEditable(false);
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of acceptance sets"));
		box.add(Box.createHorizontalGlue());
		box.add(acc_size_field);
		
		panel.add(box);
		
		
		// The ratio applies only to games and simplification only to FSAs; actionPerformed flips
		// both when the structure buttons change.
		player_state_ratio_field.setEditable(struct_type==Type.GAME);
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Ratio of (player 0 states / player 1 states)"));
		box.add(Box.createHorizontalGlue());
		box.add(player_state_ratio_field);
		
		panel.add(box);
		
		panel.add(deterministic_box);
		deterministic_box.addItemListener(this);
		
		panel.add(reduce_box);
		
		simplify_box.setEnabled(struct_type==Type.FSA);
		panel.add(simplify_box);
		
		
		JPanel bpanel=new JPanel();
		bpanel.setLayout(new BoxLayout(bpanel,BoxLayout.X_AXIS));
		bpanel.add(Box.createHorizontalGlue());
		bpanel.add(ok);
		bpanel.add(Box.createHorizontalStrut(10));
		bpanel.add(cancel);
		
		bpanel.setBorder(createBorder());
		
		Container container=getContentPane();
		container.setLayout(new BorderLayout(0,10));
		container.add(panel,BorderLayout.CENTER);
		container.add(bpanel,BorderLayout.SOUTH);
		
		
		// The dialog is modal, so setVisible(true) blocks the caller until the dialog hides itself
		// on a successful OK or on Cancel.
		pack();
		setModal(true);
		setLocationRelativeTo(owner);
		setResizable(false);
		
	}
	
	/**
	 * Hands over the automaton from the last successful OK and clears it, so each result is
	 * returned once. It returns null after Cancel, after a failed OK or on a second call.
	 */
	public Automaton getNextAutomaton(){
		Automaton ret=aut;
		aut=null;
		return ret;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		Object src=e.getSource();
		
		// The dialog hides only when both building and generation succeed. Any caught exception
		// shows its message and leaves the dialog open with the input intact for correction.
		if(src==ok){
			try{
				
				aut=getRandomAutomaton().random();
				setVisible(false);
				
			}catch(NumberFormatException ee){
				// NumberFormatException is a subclass of IllegalArgumentException, so its catch
				// has to come before the last one; all four display the exception's message the
				// same way.
				JOptionPane.showMessageDialog(this,ee.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			}catch(MaximumRetryException ee){
				JOptionPane.showMessageDialog(this,ee.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			}catch(UnsupportedException ee){
				JOptionPane.showMessageDialog(this,ee.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			}catch(IllegalArgumentException ee){
				JOptionPane.showMessageDialog(this,ee.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			}
		}else if(src==cancel){
			setVisible(false);
		}else if(src==fsa_button){
			simplify_box.setEnabled(true);
			player_state_ratio_field.setEditable(false);
		}else if(src==game_button){
			simplify_box.setEnabled(false);
			player_state_ratio_field.setEditable(true);
		}
	}
	
	/**
	 * Reads every control in a fixed order and throws at the first invalid value. Each static is
	 * updated as soon as its value parses, so a later failure leaves earlier statics changed but
	 * writes nothing to Preference. Preferences are saved here, before random() runs, so they
	 * persist even if generation then fails.
	 */
	private RandomAutomaton<?> getRandomAutomaton() throws NumberFormatException{
		RandomAutomaton<?> ret=null;
		if(fsa_button.isSelected()){
			ret=new RandomFSA();
			struct_type=Type.FSA;
		}else if(game_button.isSelected()){
			ret=new RandomGame();
			struct_type=Type.GAME;
		}
		
		acc=(AcceptanceCondition)acc_box.getSelectedItem();
		
		if(propositional_button.isSelected()){
			alphabet_type=AlphabetType.PROPOSITIONAL;
		}else{
			alphabet_type=AlphabetType.CLASSICAL;
		}
		
		if(probability_button.isSelected()){
			generation_model=GenerationModel.PROBABILITY;
		}else{
			generation_model=GenerationModel.DENSITY;
		}
		
		// Integer.valueOf rejects decimals and surrounding spaces, for example "5.0" or " 5". The
		// original exception is replaced by one whose message names the field and its text for the
		// error dialog.
		try{
			state_size=Integer.valueOf(state_size_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The state size "+state_size_field.getText()+" is not a valid integer.");
		}
		
		// Sizes must be at least 1, unlike the probability, density and acceptance-set values
		// below, where zero passes.
		if(state_size<=0){
			throw new IllegalArgumentException("The number of states must be positive.");
		}
		
		try{
			prop_size=Integer.valueOf(prop_size_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The proposition size "+prop_size_field.getText()+" is not a valid integer.");
		}
		
		if(prop_size<=0){
			throw new IllegalArgumentException("The number of propositions/symbols must be positive.");
		}
		
		// Double.valueOf trims whitespace and accepts forms such as "0.5", ".5" or "1e-1". Only
		// negative values are rejected here.
		try{
			tran_prob=Double.valueOf(tran_prob_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The transition probability "+tran_prob_field.getText()+" is not a valid float number.");
		}
		
		if(tran_prob<0){
			throw new IllegalArgumentException("The tranition probability cannot be negative.");
		}
		
		try{
			sym_prob=Double.valueOf(sym_prob_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The symbol probability "+sym_prob_field.getText()+" is not a valid float number.");
		}
		
		if(sym_prob<0){
			throw new IllegalArgumentException("The symbol probability cannot be negative.");
		}
		
		try{
			acc_prob=Double.valueOf(acc_prob_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The aeceptance probability "+acc_prob_field.getText()+" is not a valid float number.");
		}
		
		if(acc_prob<0){
			throw new IllegalArgumentException("The acceptance probability cannot be negative.");
		}
		
		// All fields are parsed whatever the generation model, so a read-only field of the
		// inactive model must still hold a valid, non-negative number.
		try{
			tran_density=Double.valueOf(tran_density_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The transition density "+tran_density_field.getText()+" is not a valid float number.");
		}
		
		if(tran_density<0){
			throw new IllegalArgumentException("The tranition density cannot be negative.");
		}
		
		try{
			acc_density=Double.valueOf(acc_density_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The aeceptance density "+acc_density_field.getText()+" is not a valid float number.");
		}
		
		if(acc_density<0){
			throw new IllegalArgumentException("The acceptance density cannot be negative.");
		}
		
		// Parsed even when accChanged has made the field read-only, so its shown value is always
		// passed on.
		try{
			acc_size=Integer.valueOf(acc_size_field.getText());
		}catch(NumberFormatException e){
			throw new NumberFormatException("The size of accetpance sets "+acc_size_field.getText()+" is not a valid integer.");
		}
		
		if(acc_size<0){
			throw new IllegalArgumentException("The size of acceptance sets cannot be negative.");
		}
		
		// The ratio is parsed only for games and has no sign check. For an FSA the static keeps
		// its previous value, and that value is still saved below.
		if(ret instanceof RandomGame){
			RandomGame rg=(RandomGame)ret;
			try{
				player_state_ratio=Double.valueOf(player_state_ratio_field.getText());
			}catch(NumberFormatException e){
				throw new NumberFormatException("The size of player state ratio "+player_state_ratio_field.getText()+" is not a valid number.");
			}
			rg.setPlayerStateRatio(player_state_ratio);
		}
		
		// isSelected reports the checked state even for a disabled box, so a simplify box checked
		// earlier still reaches a RandomGame.
		reduce=reduce_box.isSelected();
		simplify=simplify_box.isSelected();
		deterministic=deterministic_box.isSelected();
		
		ret.setDeterministic(deterministic);
		ret.setAccType(acc);
		ret.setAlphabetType(alphabet_type);
		ret.setGenerationModel(generation_model);
		ret.setStateSize(state_size);
		ret.setPropositionSize(prop_size);
		ret.setTransitionProbability(tran_prob);
		ret.setSymbolProbability(sym_prob);
		ret.setAccProbability(acc_prob);
		ret.setTransitionDensity(tran_density);
		ret.setAccDensity(acc_density);
		ret.setAccSetSize(acc_size);
		
		ret.setReduce(reduce);
		ret.setSimplify(simplify);
		
		
		// Enums are stored with toString, giving the constant names that the static block looks up
		// with valueOf.
		Preference.setPreference(O_STRUCTURE_TYPE,struct_type.toString());
		Preference.setPreference(O_ACCEPTANCE_CONDITION,acc.toString());
		Preference.setPreference(O_ALPHABET_TYPE,alphabet_type.toString());
		Preference.setPreference(O_GENERATION_MODEL,generation_model.toString());
		Preference.setPreference(O_STATE_SIZE,String.valueOf(state_size));
		Preference.setPreference(O_PROPOSITION_SIZE,String.valueOf(prop_size));
		Preference.setPreference(O_TRANSITION_PROBABILITY,String.valueOf(tran_prob));
		Preference.setPreference(O_SYMBOL_PROBABILITY,String.valueOf(sym_prob));
		Preference.setPreference(O_ACCEPTANCE_PROBABILITY,String.valueOf(acc_prob));
		Preference.setPreference(O_TRANSITION_DENSITY,String.valueOf(tran_density));
		Preference.setPreference(O_ACCEPTANCE_DENSITY,String.valueOf(acc_density));
		Preference.setPreference(O_ACCEPTANCE_SIZE,String.valueOf(acc_size));
		Preference.setPreference(O_PLAYER_RATIO,String.valueOf(player_state_ratio));
		Preference.setPreference(O_REDUCE,String.valueOf(reduce));
		Preference.setPreference(O_SIMPLIFY,String.valueOf(simplify));
		Preference.setPreference(O_DETERMINISTIC,String.valueOf(deterministic));
		
		return ret;
	}
	
	/**
	 * The acceptance-set count is editable for every condition except the six listed. The
	 * acceptance probability and density fields are editable only for conditions other than
	 * Parity, and only the one matching the selected model. For example, Parity in probability
	 * mode leaves the set count editable and both acceptance fields read-only.
	 */
	private void accChanged(AcceptanceCondition cond){
		
		acc_size_field.setEditable(cond!=AcceptanceCondition.Classic
				&&cond!=AcceptanceCondition.Reachability
				&&cond!=AcceptanceCondition.Buchi
				&&cond!=AcceptanceCondition.CoBuchi
				&&cond!=AcceptanceCondition.TBuchi
				&&cond!=AcceptanceCondition.TCoBuchi);
		
		acc_prob_field.setEditable(cond!=AcceptanceCondition.Parity&&probability_button.isSelected());
		acc_density_field.setEditable(cond!=AcceptanceCondition.Parity&&density_button.isSelected());
		
	}
	
	/**
	 * Probability model: the transition and symbol probabilities are editable unless the
	 * determinism box is checked, the acceptance probability is editable unless Parity is chosen,
	 * and both density fields are locked. The set-count field is left as it is.
	 */
	private void enableProbability(){
		tran_prob_field.setEditable(!deterministic_box.isSelected());
		sym_prob_field.setEditable(!deterministic_box.isSelected());
		acc_prob_field.setEditable(acc_box.getSelectedItem()!=AcceptanceCondition.Parity);
		tran_density_field.setEditable(false);
		acc_density_field.setEditable(false);
	}
	
	/**
	 * Density model: the symbol probability stays locked, only the transition density follows the
	 * determinism box, and the acceptance density follows the Parity rule.
	 */
	private void enableDensity(){
		tran_prob_field.setEditable(false);
		sym_prob_field.setEditable(false);
		acc_prob_field.setEditable(false);
		tran_density_field.setEditable(!deterministic_box.isSelected());
		acc_density_field.setEditable(acc_box.getSelectedItem()!=AcceptanceCondition.Parity);
	}
	
	/**
	 * Locks only the transition-related fields. The acceptance fields keep their state, so
	 * acceptance settings stay editable while generating deterministically.
	 */
	private void disableTransitions(){
		tran_prob_field.setEditable(false);
		sym_prob_field.setEditable(false);
		tran_density_field.setEditable(false);
	}
	
	
	@Override
	public void itemStateChanged(ItemEvent e){
		// The combo fires a DESELECTED event for the old item and a SELECTED event for the new
		// one, both with AcceptanceCondition items. accChanged therefore runs twice, and the
		// second call, with the new condition, sets the final state.
		if(e.getItem() instanceof AcceptanceCondition){
			AcceptanceCondition cond=(AcceptanceCondition)e.getItem();
			accChanged(cond);
		}else if(e.getItem()==probability_button&&e.getStateChange()==ItemEvent.SELECTED){
			enableProbability();
		}else if(e.getItem()==density_button&&e.getStateChange()==ItemEvent.SELECTED){
			enableDensity();
		}else if(e.getItem()==deterministic_box){
			// Unchecking restores the transition fields through the method for whichever model is
			// currently selected.
			if(e.getStateChange()==ItemEvent.SELECTED){
				disableTransitions();
			}else if(probability_button.isSelected()){
				enableProbability();
			}else{
				enableDensity();
			}
		}
	}
	
	/**
	 * Runs on both show and hide. It syncs the combo and the alphabet and model buttons from the
	 * statics, which the last successful OK may have updated. The structure buttons and checkboxes
	 * are not touched here.
	 */
	@Override
	public void setVisible(boolean b){
		acc_box.setSelectedItem(acc);
		
		if(alphabet_type==AlphabetType.PROPOSITIONAL){
			propositional_button.setSelected(true);
		}else{
			classical_button.setSelected(true);
		}
		
		if(generation_model==GenerationModel.PROBABILITY){
			// setSelected fires item events only when the state actually changes, so the enable
			// method is also called directly to cover a button that was already selected.
			probability_button.setSelected(true);
			enableProbability();
		}else{
			density_button.setSelected(true);
			enableDensity();
		}
		
		// The enable methods reopen the transition fields, so a checked determinism box is applied
		// again after them.
		if(deterministic_box.isSelected())
			disableTransitions();
		
		// Called last because setSelectedItem fires no events when the condition is unchanged, and
		// only accChanged sets the acceptance-set count field.
		accChanged(acc);
		
		// Because the dialog is modal, showing it blocks here until OK or Cancel hides it.
		super.setVisible(b);
	}
}
