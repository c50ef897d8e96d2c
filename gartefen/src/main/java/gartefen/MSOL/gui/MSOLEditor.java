package gartefen.MSOL.gui;

import gartefen.MSOL.MSOLFormula;
import gartefen.MSOL.MSOLParseException;
import gartefen.MSOL.MSOLParser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The MSOL editor panel. Displays a text area to enter MSOL text.
 */
public class MSOLEditor extends JPanel
{
	private static final long serialVersionUID = -1669996026791070696L;
	private JTextArea inputArea;
	private JLabel label;

	public MSOLEditor(String formula)
	{
		// use GridBagLayout and initialise it for the components
		this.setLayout(new GridBagLayout());
		
		/* Add the label
		 * Grid h x w: 3 x 1
		 * Grid x:	   0	
		 * Grid y:     0
		 * weightx:    1.0
		 * weighty:	   0.1
		 * fill:	   BOTH	 */
		GridBagConstraints c1 = new GridBagConstraints();
		c1.weightx = 1.0;
		// The label and text area get 0.1 each of spare height and the help 0.8, so the help panel
		// grows most.
		c1.weighty = 0.1;
		c1.fill = GridBagConstraints.BOTH;
		label = new JLabel("Enter your MSOL formula below");
		label.setFont(label.getFont().deriveFont(16.0f));
		this.add(label, c1);

		/* Add the text area
		 * Grid h x w: 3 x 1
		 * Grid x:	   0	
		 * Grid y:     2
		 * weightx:    1.0
		 * weighty:	   0.1
		 * fill:	   BOTH	
		 * insets:	   5 top and bottom	*/
		GridBagConstraints c2 = new GridBagConstraints();
		c2.weightx = 1.0;
		c2.weighty = 0.1;
		c2.fill = GridBagConstraints.BOTH;
		c2.gridy = 2;
		// 5 pixels above and below separate the input from the label and the help.
		c2.insets = new Insets(5, 0, 5, 0);
		inputArea = new JTextArea(formula);
		inputArea.setFont(inputArea.getFont().deriveFont(16.0f));
		this.add(inputArea, c2);
		
		/* Add the help panel
		 * Grid h x w: 3 x 1
		 * Grid x:	   0	
		 * Grid y:     3
		 * weightx:    1.0
		 * weighty:	   0.8
		 * fill:	   BOTH	*/
		GridBagConstraints c3 = new GridBagConstraints();
		c3.weightx = 1.0;
		c3.weighty = 0.8;
		c3.fill = GridBagConstraints.BOTH;
		c3.gridy = 3;
		this.add(new MSOLHelp(), c3);
	}
	
	/**
	 * parse the contents of the text area as a formula
	 * and make sure that it has no free variables
	 * 
	 * @return The parsed formula
	 * @throws MSOLParseException if parsing fails or the formula
	 * contains free variables
	 */
	public MSOLFormula getFormula() throws MSOLParseException
	{
		MSOLFormula formula = MSOLParser.parse(inputArea.getText());
		
		// Only sentences are returned. A formula with a free variable throws here, just like a
		// syntax error.
		if (formula.containsFreeVariables())
		{
			throw new MSOLParseException("Formula contains free variables!");
		}
		return formula;
	}
	
	/**
	 * Raw text, returned even if it does not parse.
	 */
	public String getStringInput()
	{
		return inputArea.getText();
	}
	
	public void setFormula(String f)
	{
		inputArea.setText(f);
	}
}
