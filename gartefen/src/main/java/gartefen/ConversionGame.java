package gartefen;

import automata.fsa.FiniteStateAutomaton;

import gartefen.file_handler.GameFileHandler;
import gartefen.menu.AfterGameDialog;
import gartefen.util.Pair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.RefinedSimulation;
import org.pelrenex.goal.core.aut.opt.RefinedSimulation2;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.comp.ComplementRepository;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;

/**
 * The class <code>ConversionGame</code> is the base of the games where
 * players convert a given representation of a language into another one.
 * Every guess is a step. On "Compare" the language of the guess is compared
 * with the given one by containment both ways; a word in one language but not
 * in the other is given as feedback, and equal languages end the stage.
 * 
 *
 */
public abstract class ConversionGame extends JPanel implements ActionListener {

	private static final long serialVersionUID = -6287163384472810952L;

	/**
	 * The level of the game, -1 for a custom game.
	 */
	protected int level;

	/**
	 * The alphabet of the given representation.
	 */
	protected String[] givenAlphabet;

	protected GameFileHandler fileHandler;

	/**
	 * The steps of the game, the latest one last.
	 */
	protected List<ConversionGameStep> steps = new ArrayList<ConversionGameStep>();

	/**
	 * The result of the latest comparison. Its first automaton is the given one,
	 * its second one the guess.
	 */
	protected Equivalence.Result result;

	private JPanel stepPanel;
	private JButton compareButton;

	static {
		// The host loads no GOAL plug-ins, so the simulation and the complementation
		// that GOAL's algorithms use by default for Buchi automata are registered here.
		SimulationRepository.addSimulation("RefinedSimilarity", FSA.class, RefinedSimulation.class);
		SimulationRepository.addSimulation2("RefinedSimilarity", FSA.class, RefinedSimulation2.class);
		ComplementRepository.add(Preference.getPreference(Preference.ComplementConstructionKey), PitermanConstruction.class);
	}

	/**
	 * @param level the difficulty level of the game
	 * @param alphabet the alphabet of the given representation
	 */
	public ConversionGame(int level, String[] alphabet) {
		super(new BorderLayout());
		this.level = level;
		this.givenAlphabet = alphabet;
		createFileHandler();

		stepPanel = new JPanel();
		stepPanel.setLayout(new BoxLayout(stepPanel, BoxLayout.Y_AXIS));
		// The steps keep their own height, one below the other.
		JPanel stepHolder = new JPanel(new BorderLayout());
		stepHolder.add(stepPanel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(stepHolder);
		scrollPane.setPreferredSize(new Dimension(600, 500));
		add(scrollPane, BorderLayout.CENTER);

		compareButton = new JButton("Compare");
		compareButton.addActionListener(this);
		add(compareButton, BorderLayout.SOUTH);
	}

	/**
	 * The first step is made when the game is shown, since the steps read the
	 * fields of the subclasses.
	 */
	public void addNotify() {
		super.addNotify();
		if (steps.isEmpty()) {
			addStep();
		}
	}

	private void addStep() {
		stepPanel.add(newStep());
		stepPanel.revalidate();
		stepPanel.repaint();
	}

	/**
	 * @return whether the input of the latest step can be compared; if not, the
	 * player is told why
	 */
	public abstract boolean isCompareActionApplicable();

	/**
	 * Sets the file handler of the game.
	 */
	public abstract void createFileHandler();

	/**
	 * Makes a new step and adds it to the steps.
	 * @return the new step
	 */
	public abstract ConversionGameStep newStep();

	/**
	 * @param distinguisher a word in one language but not in the other, or null
	 * if the languages are equal
	 * @return the feedback for the player
	 */
	protected abstract String getFeedback(String distinguisher);

	/**
	 * Converts the given automaton (first) and the guessed one (second) to GOAL.
	 */
	protected abstract Pair<FSA, FSA> getProperGOALFSAs(Pair<FiniteStateAutomaton, FiniteStateAutomaton> automata);

	/**
	 * @return the automata of the given representation (first) and of the latest
	 * guess (second)
	 */
	protected abstract Pair<FiniteStateAutomaton, FiniteStateAutomaton> getAutomata();

	public ConversionGameStep getLatestStep() {
		return steps.get(steps.size() - 1);
	}

	/**
	 * Compares the latest guess with the given representation and shows the
	 * feedback in the latest step.
	 * @return the feedback
	 */
	protected String compare() {
		Pair<FSA, FSA> fsas = getProperGOALFSAs(getAutomata());
		// Both automata read the same alphabet, so a symbol one of them lacks is
		// rejected there.
		fsas.first.expandAlphabet(givenAlphabet);
		fsas.first.expandAlphabet(fsas.second.getAlphabet());
		fsas.second.expandAlphabet(fsas.first.getAlphabet());

		result = new Equivalence().isEquivalent(fsas.first, fsas.second);
		String distinguisher = null;
		if (!result.isContained2()) {
			distinguisher = result.getCounterexample2().toString();
		} else if (!result.isContained1()) {
			distinguisher = result.getCounterexample1().toString();
		}
		String feedback = getFeedback(distinguisher);
		getLatestStep().setFeedback(feedback);
		return feedback;
	}

	/**
	 * Opens the menu for a new game of this type. Games that no menu starts have
	 * none.
	 */
	protected void newGame() {
	}

	/**
	 * The "Compare" button: a right guess ends the stage, a wrong one adds a step.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isCompareActionApplicable()) {
			return;
		}
		compare();
		if (!result.isEquivalent()) {
			addStep();
			return;
		}
		fileHandler.setSolved(level);
		compareButton.setEnabled(false);
		int answer = AfterGameDialog.showDialog();
		if (answer == AfterGameDialog.REVIEW) {
			return;
		}
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.dispose();
		}
		if (answer == AfterGameDialog.NEW) {
			newGame();
		}
	}
}
