/*
 * Lets the user pick a target automaton type for a given source type and, when several minimal
 * conversion paths exist, one of those paths. It then enables, in the shared options panel, only
 * the options for each step on that path. Call setSourceType first, because every rebuild is
 * skipped while the source is null. Choosing a target, through the combo box listener or
 * setSourceType, runs setTargetType, which lists the paths. Choosing a path sets conv_seq and runs
 * refreshOptions.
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
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.Window;

public class CustomConversionDialog 
	extends OptionsDialog<Properties> implements ItemListener {
	
	private static final long serialVersionUID = 7224619340832237520L;
	
	private AutomatonType src_type = null;
	private Box conv_box = new Box(BoxLayout.Y_AXIS);
	private Box conv_seq_box = new Box(BoxLayout.Y_AXIS);
	private JComboBox<AutomatonType> dst_type = new JComboBox<AutomatonType>();
	
	/**
	 * The chosen path without the source type; null until a path is chosen.
	 */
	private AutomatonType[] conv_seq = null;
	
	/**
	 * Radio button for one path; selecting it, by code or by click, makes its path the current one
	 * and refreshes the enabled options.
	 */
	private class RadioButton extends JRadioButton implements ActionListener{
		
		private static final long serialVersionUID = -4671758584614736899L;

		private AutomatonType[] seq = null;
		
		public RadioButton(AutomatonType[] seq){
			setText(Strings.concat(seq, " → "));
			this.seq = seq;
			addActionListener(this);
		}
		
		/**
		 * Overridden so that the programmatic selection of the first button in setTargetType also
		 * updates conv_seq, which a click does through actionPerformed.
		 */
		public void setSelected(boolean b){
			super.setSelected(b);
			if( b ){
				conv_seq = seq;
				refreshOptions();
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			conv_seq = seq;
			refreshOptions();
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param win parent window
	 */
	public CustomConversionDialog(Window win) {
		super(win, new ConversionOptionsPanel());
		
		dst_type.addItemListener(this);
		// Clears the selection on the still empty model before any source is known.
		dst_type.setSelectedIndex(-1);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Target type: "));
		box.add(dst_type);
		conv_box.add(box, BorderLayout.CENTER);
		
		conv_box.add(Box.createVerticalStrut(10));
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(LEFT_ALIGNMENT);
		JLabel label = new JLabel("Conversions: ");
		label.setAlignmentY(TOP_ALIGNMENT);
		box.add(label);
		conv_seq_box.setAlignmentY(TOP_ALIGNMENT);
		box.add(conv_seq_box);
		conv_box.add(box, BorderLayout.SOUTH);
		
		conv_box.setBorder(createBorder());
		// Hidden until setSourceType finds at least one conversion target.
		conv_box.setVisible(false);
		getContentPane().add(conv_box, BorderLayout.NORTH);
		
		this.conv_box.setVisible(false);
	}
	
	/**
	 * Returns true only when the source has at least one conversion target. The source is stored
	 * first so that the item listener, which checks it, can rebuild.
	 */
	public boolean setSourceType(AutomatonType src){
		boolean b = false;
		this.src_type = src;
		
		if( src != null ){
			Collection<AutomatonType> targets = src.getAvailableConversionTargets();
			b = targets.size() > 0; 
			if( b ){
				DefaultComboBoxModel<AutomatonType> model = 
						new DefaultComboBoxModel<AutomatonType>(
								targets.toArray(new AutomatonType[0]));
				dst_type.setModel(model);
				dst_type.setSelectedIndex(0);
				// Called directly so the path list is built whether or not selecting index 0
				// raises an item event.
				setTargetType( (AutomatonType)dst_type.getSelectedItem() );
			}
		}
		conv_box.setVisible(b);
		
		pack();
		
		return b;
	}
	
	public AutomatonType getTargetType(){
		return (AutomatonType)dst_type.getSelectedItem();
	}
	
	public AutomatonType[] getConversionSequence(){
		return this.conv_seq;
	}

	private void refreshOptions(){
		if( src_type == null || conv_seq == null ){
			return;
		}
		
		ConversionOptionsPanel panel = (ConversionOptionsPanel)getOptionsPanel();
		panel.disableAll();
		
		// The first step runs from the source to the first path entry, and each later step from
		// one entry to the next: with source A and path [B, C], the options for A to B and for B
		// to C are enabled.
		panel.setEnabled(src_type, conv_seq[0]);
		for( int i = 1; i < conv_seq.length; i++ ){
			panel.setEnabled(conv_seq[i-1], conv_seq[i]);
		}
		
		pack();
	}
	
	private void setTargetType(AutomatonType dst){
		if( src_type == null ){
			return;
		}

		ConversionOptionsPanel panel = (ConversionOptionsPanel)getOptionsPanel();
		panel.disableAll();
		
		conv_seq_box.removeAll();
		
		List<AutomatonType[]> conv_seqs = dst.getMinimalConversionsFrom(src_type);
		
		// With no path the box stays empty, every option stays disabled, and the dialog is not
		// repacked.
		if( conv_seqs.size() == 0 ){
			return;
		}
		else if( conv_seqs.size() == 1 ){
			// A single path needs no choice, so it is shown as plain text, for example "B → C",
			// and applied at once.
			AutomatonType[] seq = conv_seqs.get(0);
			conv_seq_box.add(new JLabel(Strings.concat(seq, " → ")));
			this.conv_seq = seq;
			refreshOptions();
		}
		else{
			ButtonGroup group = new ButtonGroup();
			boolean first = true;
			for( AutomatonType[] conv_seq: conv_seqs ){
				RadioButton but = new RadioButton(conv_seq);
				group.add(but);
				conv_seq_box.add(but);
				if( first ){
					// Selects the first path through the overridden setSelected, which applies it.
					but.setSelected(true);
					first = false;
				}
			}
		}

		pack();
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// A change delivers both a deselect and a select event here. Each reads the current
		// selection, so the rebuild always uses the new target.
		if( e.getSource() == dst_type && src_type != null ){
			setTargetType( (AutomatonType)dst_type.getSelectedItem() );
		}
	}
	
}
