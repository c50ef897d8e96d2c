package gartefen;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The class <code>ConversionGameStep</code> is one guess in a
 * {@link ConversionGame}: subclasses show the task and the input, this class
 * the feedback to it.
 * 
 *
 */
public abstract class ConversionGameStep extends JPanel {

	private static final long serialVersionUID = 4622187367216880046L;

	protected ConversionGame game;

	private JLabel feedbackLabel;

	public ConversionGameStep(ConversionGame game) {
		super(new BorderLayout(5, 5));
		this.game = game;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		feedbackLabel = new JLabel(" ");
		add(feedbackLabel, BorderLayout.SOUTH);
	}

	/**
	 * Shows the feedback to the input of this step.
	 */
	public void setFeedback(String feedback) {
		feedbackLabel.setText(feedback);
	}
}
