/*
 * Base panel for editing the properties of one object, laid out as label/input rows in two columns
 * with GroupLayout. Subclasses add rows through addProperty and implement the reload, apply,
 * activation and read-only hooks. The auto-refresh flag is only stored here, for subclasses to
 * consult.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JPanel;

public abstract class PropertyEditor extends JPanel {
	private static final long serialVersionUID = -5427419964250679300L;
	
	private Object object = null;
	
	protected int width = 12;
	
	private GroupLayout layout1 = null;
	private ParallelGroup hg1 = null;
	private ParallelGroup hg2 = null;
	private List<SequentialGroup> vgs = new ArrayList<SequentialGroup>();
	private boolean refresh = true;
		
	private Editor<?> editor = null;
	
	public PropertyEditor(Editor<?> editor, Object obj) {
		this(editor, obj, 1);
	}
	
	/**
	 * Rows are placed in vertical bands, one per group, and the bands are stacked in index order.
	 * A row added to group 1 therefore appears below every row of group 0, whatever order the rows
	 * were added in.
	 */
	public PropertyEditor(Editor<?> editor, Object obj, int groups) {
		super();
		this.editor = editor;
		object = obj;
		
		// Zero or negative counts are rejected because addProperty's single-group overload always
		// writes to group 0.
		if(groups <= 0) {
			throw new IllegalArgumentException("The number of property groups should be greater than 0.");
		}
				
		layout1 = new GroupLayout(this);
		setLayout(layout1);
		
		setFocusTraversalPolicyProvider(true);

		layout1.setAutoCreateGaps(true);
		layout1.setAutoCreateContainerGaps(true);
		
		hg1 = layout1.createParallelGroup();
		hg2 = layout1.createParallelGroup();
		
		layout1.setHorizontalGroup(layout1.createParallelGroup()
				.addGroup(layout1.createSequentialGroup().addGroup(hg1).addGroup(hg2)));
		
		SequentialGroup vg = layout1.createSequentialGroup();
		
		SequentialGroup prev = vg;
		
		// SequentialGroup.addGroup returns the group it was called on, so prev stays vg and each
		// band is appended to vg in order. With groups = 2, vg holds band 0 and then band 1.
		for(int i = 0; i < groups; i++) {
			SequentialGroup vgi = layout1.createSequentialGroup();
			vgs.add(vgi);
			prev = prev.addGroup(vgi);
		}
		
		layout1.setVerticalGroup(vg);
	}
	
	protected void addProperty(Component label, Component input) {
		addProperty(0, label, input);
	}
	
	/**
	 * All labels go to the first column group and all inputs to the second, so every label shares
	 * one column width. Vertically the pair forms a leading-aligned row that is not resizable.
	 * group must be between 0 and groups-1, or the list lookup throws.
	 */
	protected void addProperty(int group, Component label, Component input) {
		hg1.addComponent(label);
		hg2.addComponent(input);
		vgs.get(group).addGroup(layout1.createParallelGroup(Alignment.LEADING, false)
				.addComponent(label).addComponent(input));
	}
	
	public Editor<?> getEditor() {
		return editor;
	}
	
	public Object getObject() {
		return object;
	}
	
	public abstract void reload();
	
	public abstract void apply() throws IllegalArgumentException;
	
	public abstract void editorActivated();
	
	public abstract void editorInactivated();
	
	public abstract void setReadOnly(boolean readOnly);
	
	public void setAutoRefresh(boolean b) {
		this.refresh = b;
	}
	
	public boolean isAutoRefresh() {
		return refresh;
	}	
	
}
