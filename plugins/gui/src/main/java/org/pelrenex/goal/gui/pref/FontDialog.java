/*
 * A modal dialog for choosing a font's family, style and size from three single-selection lists,
 * with the font passed in already selected. The static show method builds the dialog and blocks in
 * setVisible until it closes. It then returns the font field. After OK that field holds a new Font
 * built from the selections. After Cancel it still holds the font that was passed in. OK and
 * Cancel both close the dialog through the same listener.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.pelrenex.goal.gui.UIDialog;

public class FontDialog extends UIDialog implements ActionListener {
	
	private static final long serialVersionUID = 7594398840786097232L;
	
	private static final String title = "Font Selection Dialog";
	
	/**
	 * Maps Font style constants to list entries. Any value other than exactly BOLD or ITALIC, such
	 * as BOLD|ITALIC (3), maps to Plain.
	 */
	private static enum FontStyle {
		Plain, Bold, Italic;
		public static FontStyle parseInt(int i){
			if(i == Font.BOLD){
				return Bold;
			} else if(i == Font.ITALIC){
				return Italic;
			} else{
				return Plain;
			}
		}
		
		public int toInt(){
			if(this == Bold){
				return Font.BOLD;
			} else if(this == Italic){
				return Font.ITALIC;
			} else{
				return Font.PLAIN;
			}
		}
	}
	
	private JList<String> nameList = new JList<String>();
	private JList<FontStyle> styleList = new JList<FontStyle>();
	private JList<Integer> sizeList = new JList<Integer>();
	
	private FontStyle[] styles = {
			FontStyle.Plain, 
			FontStyle.Bold, 
			FontStyle.Italic 
	};
	/**
	 * These sizes are fixed choices. A font whose size is not listed starts with no size row
	 * selected.
	 */
	private Integer[] sizes = {
			8, 10, 12, 14, 16, 18, 20, 22, 24
	};
	
	private GraphicsEnvironment env = GraphicsEnvironment.
			getLocalGraphicsEnvironment();
	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	
	
	/**
	 * Holds the incoming font and, after OK, the newly built one; show returns this value.
	 */
	private Font font = null;
	
	
	private FontDialog(Window owner, Font font){
		super(owner);
		setTitle(title);
		this.font = font;
		initView();
		
		pack();
		setLocationRelativeTo(getOwner());
		// The dialog is made modal before show calls setVisible, so that call blocks until the
		// dialog closes.
		setModal(true);
	}
	
	
	private void initView(){
		nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		String[] names = env.getAvailableFontFamilyNames();

		nameList.setListData(names);
		styleList.setListData(styles);
		sizeList.setListData(sizes);
		
		JPanel fontPanel = new JPanel();
		
		fontPanel.setLayout(new GridLayout(1, 3));
		
		JScrollPane namePane = new JScrollPane(nameList);
		JScrollPane stylePane = new JScrollPane(styleList);
		JScrollPane sizePane = new JScrollPane(sizeList);
		
		namePane.setBorder(BorderFactory.createTitledBorder("Name"));
		stylePane.setBorder(BorderFactory.createTitledBorder("Style"));
		sizePane.setBorder(BorderFactory.createTitledBorder("Size"));
		
		fontPanel.add(namePane);
		fontPanel.add(stylePane);
		fontPanel.add(sizePane);
		
		JPanel butPanel = new JPanel();
		butPanel.setLayout(new BoxLayout(butPanel, BoxLayout.X_AXIS));

		ok.setSize(100, 50);
		ok.addActionListener(this);
		cancel.setSize(100, 50);
		cancel.addActionListener(this);
		
		butPanel.add(Box.createHorizontalGlue());
		butPanel.add(ok);
		
		butPanel.add(Box.createHorizontalStrut(10));
		
		butPanel.add(cancel);
		
		butPanel.setBorder(createBorder());
		
		setLayout(new BorderLayout());
		add(fontPanel, BorderLayout.CENTER);
		add(butPanel, BorderLayout.SOUTH);
		
		// Selects the rows that match the given font. A value that is not in a list leaves that
		// list without a selection.
		nameList.setSelectedValue(font.getName(), true);
		styleList.setSelectedValue(FontStyle.parseInt(
				font.getStyle()), true);
		sizeList.setSelectedValue(font.getSize(), true);
	}
	
	
	public Font getSelectedFont(){
		return font;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == ok){
			String name = nameList.getSelectedValue();
			FontStyle selStyle = styleList.getSelectedValue();
			// With no style or size row selected, the original font's style or size is kept. For
			// example, size 11 stays 11.
			int style = selStyle != null ? selStyle.toInt() : font.getStyle();
			Integer selSize = sizeList.getSelectedValue();
			int size = selSize != null ? selSize : font.getSize();
			
			font = new Font(name, style, size);
		}
		// Both buttons dispose the dialog, but only OK replaces font.
		dispose();
	}
	
	
	/**
	 * Returns only after the modal dialog has closed.
	 */
	public static Font show(Window owner, Font font){
		final FontDialog dialog = new FontDialog(owner, font);
		dialog.setVisible(true);
		
		return dialog.getSelectedFont();
	}

}
