/*
 * Builds the dialog for converting a game to another type. setSourceType fills the target combo
 * box with the source's conversion targets and applies the first one. Each target change then
 * lists the minimal conversion sequences from the source. A single sequence appears as a label and
 * is chosen at once; several sequences appear as radio buttons with the first one selected. The
 * chosen sequence goes into conv_seq, and refreshOptions enables only the options for its steps in
 * the shared options panel. Until setSourceType finds targets, the conversion area stays hidden.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.Window;

public class GameConversionDialog 
	extends OptionsDialog<Properties> 
	implements ItemListener 
{
	
	/**
	 * Represents one conversion sequence. A click and a programmatic setSelected(true) both make
	 * the sequence current and refresh the options.
	 */
	private class RadioButton 
		extends JRadioButton 
		implements ActionListener 
	{
		
		private static final long serialVersionUID = -7527047927793418941L;
		
		private GameType[] seq = null;
		
		public RadioButton(GameType[] seq){
			setText(Strings.concat(seq, " → "));
			this.seq = seq;
			addActionListener(this);
		}
		
		@Override
		public void setSelected(boolean b){
			super.setSelected(b);
			// Only selecting has an effect; deselection leaves conv_seq unchanged.
			if(b){
				conv_seq = seq;
				refreshOptions();
			}
		}

		@Override
		public void actionPerformed(ActionEvent e){
			conv_seq = seq;
			refreshOptions();
		}
	
	}
	

	private static final long serialVersionUID = -1082858816008034962L;
	
	private GameType src_type = null;
	
	// dialog area
	private Box conv_box = new Box(BoxLayout.Y_AXIS);
	private Box conv_seq_box = new Box(BoxLayout.Y_AXIS);
	
	private JComboBox<GameType> dst_type = new JComboBox<GameType>();
	private GameType[] conv_seq = null;
	
	
	/**
	 * Public constructor.
	 */
	public GameConversionDialog(Window win){
		super(win, new GameConversionOptionsPanel());
		dst_type.addItemListener(this);
		// No target is selected at first; the combo stays empty until setSourceType.
		dst_type.setSelectedIndex(-1);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Target type: "));
		box.add(dst_type);
		// conv_box uses BoxLayout, which ignores the BorderLayout constraint, so rows stack in the
		// order they are added.
		conv_box.add(box, BorderLayout.CENTER);
		conv_box.add(Box.createVerticalStrut(10));
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(0.0f);
		JLabel label = new JLabel("Conversions: ");
		label.setAlignmentY(0.0f);
		box.add(label);
		conv_seq_box.setAlignmentY(0.0f);
		box.add(conv_seq_box);
		conv_box.add(box, BorderLayout.SOUTH);
		
		conv_box.setBorder(createBorder());
		conv_box.setVisible(false);
		getContentPane().add(conv_box, BorderLayout.NORTH);
		
		conv_box.setVisible(false);
	}
	
	
	
	/**
	 * Sets the source type of the game being converted.
	 * 
	 * @param src  the source type of the game being converted.
	 * @return  false if the source type is not able to be converted to any
	 *          other types. Otherwise, true.
	 */
	public boolean setSourceType(GameType src){
		// Returns false and hides the area for a null source or one with no targets. In that case
		// the combo keeps its previous contents.
		boolean b = false;
		this.src_type = src;

		if(src != null){
			Collection<GameType> targets = src.getAvailableConversionTargets();
			b = targets.size() > 0;
			if(b){
				dst_type.setModel(new DefaultComboBoxModel<GameType>(
						targets.toArray(new GameType[0])));
				dst_type.setSelectedIndex(0);
				// The direct call builds the sequence list for the first target.
				setTargetType((GameType)dst_type.getSelectedItem());
			}
		}
		conv_box.setVisible(b);
		pack();
		return b;
	}
	
	
	
	
	/**
	 * Returns null while no target is selected.
	 */
	public GameType getTargetType(){
		return (GameType)dst_type.getSelectedItem();
	}
	
	
	/**
	 * Returns the conversion sequence specified in the dialog.
	 */
	public GameType[] getConversionSequence(){
		// Returns null until a sequence has been chosen; the same array held by the field is
		// returned.
		return conv_seq;
	}
	
	
	
	/**
	 * Refresh the options in the option panel.
	 */
	private void refreshOptions(){		
		// Without a source and a sequence there are no steps to enable.
		if(src_type == null || conv_seq == null){
			return;
		}
		
		GameConversionOptionsPanel panel = (GameConversionOptionsPanel)
				getOptionsPanel();
		// reset the options first.
		panel.disableAll();
		
		// Each pair of adjacent types is one step. For example, source A with sequence [B, C]
		// enables A→B and B→C.
		panel.setEnabled(src_type, conv_seq[0]);
		for(int i = 1; i < conv_seq.length; i++){
			panel.setEnabled(conv_seq[i - 1], conv_seq[i]);
		}
		
		pack();
	}
	
	
	private void setTargetType(GameType dst){
		if(src_type == null){
			return;
		}
		
		GameConversionOptionsPanel panel = (GameConversionOptionsPanel)
				getOptionsPanel();
		// reset the options first.
		panel.disableAll();
		// Clears the old labels or buttons. If no minimal conversion exists, the method returns
		// below with every option disabled and an empty list.
		conv_seq_box.removeAll();
		
		List<GameType[]> conv_seqs = dst.getMinimalConversionsFrom(src_type);
		
		if(conv_seqs.size() == 0){
			return;
		}
		
		if(conv_seqs.size() == 1){
			// if there's only one available choice, the only option will
			// be selected implicitly.
			GameType[] seq = conv_seqs.get(0);
			conv_seq_box.add(
					new JLabel(Strings.concat(seq, " → ")));
			conv_seq = seq;
			refreshOptions();
		} else{
			// radio buttons
			ButtonGroup group = new ButtonGroup();
			boolean first = true;
			
			// This loop variable hides the conv_seq field; the field is set when a button is
			// selected.
			for(GameType[] conv_seq : conv_seqs){
				RadioButton but = new RadioButton(conv_seq);
				group.add(but);
				conv_seq_box.add(but);
				if(first){
					// The overridden setSelected stores this first sequence and refreshes the
					// options without a click.
					but.setSelected(true);
					first = false;
				}
			}

		}
		pack();
	}
	
	
	
	/** Handle combo boxes update. */
	@Override
	public void itemStateChanged(ItemEvent e){
		// Events are ignored until a source is set. Each change produces a deselect event and a
		// select event, and both rebuild from the current selection.
		if(e.getSource() == dst_type && src_type != null){
			setTargetType((GameType)dst_type.getSelectedItem());
			return;
		}
		
	}
	
}
