/*
 * Wraps a read-only, line-wrapping text area in a scroll pane and gives it the look-and-feel's
 * label colors and font, producing a multi-line label that can carry an optional titled border.
 */
package org.pelrenex.goal.gui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class LabelArea extends JScrollPane {
	private static final long serialVersionUID = -183241402606336229L;
	
	private JTextArea area;
	
	public LabelArea(String text, int rows, int columns) {
		this(null, text, rows, columns);
	}
	
	public LabelArea(String title, String text, int rows, int columns) {
		super();
		area = new JTextArea(text, rows, columns);
		area.setEditable(false);
		area.setBorder(null);
		// Word wrapping isn't enabled, so long lines can break between any two characters.
		area.setLineWrap(true);
		
		area.setForeground(UIManager.getColor("Label.foreground"));
		area.setBackground(UIManager.getColor("Label.background"));
		area.setFont(UIManager.getFont("Label.font"));
		area.invalidate();
		
		this.setViewportView(area);
		
		this.setTitle(title);
		this.setAlignmentX(LEFT_ALIGNMENT);
	}
	
	public String getText() {
		return area.getText();
	}
	
	public void setText(String text) {
		area.setText(text);
	}
	
	/**
	 * A null title removes the border altogether, including the scroll pane's default one.
	 */
	public void setTitle(String title) {
		if(title == null) {
			this.setBorder(null);
		}else {
			Border border = BorderFactory.createTitledBorder(title);
			this.setBorder(border);
		}		
	}
}
