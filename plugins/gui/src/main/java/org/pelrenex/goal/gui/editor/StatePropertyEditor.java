/*
 * Extends the generic property panel of a State with self-loop and initial-indicator orientation
 * choices and a read-only position field. reload copies the state's properties into these widgets
 * and shows a missing orientation as "Auto". apply writes back only values that changed, passing
 * "Auto" as null. Each change is posted to the editor as a SetPropertyEdit, so it can be undone.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.draw.Orientation;
import org.pelrenex.goal.gui.undo.SetPropertyEdit;

public class StatePropertyEditor extends GraphicComponentPropertyEditor {

	private static final long serialVersionUID = 4778845287997261971L;

	protected JLabel loop_label;
	private JComboBox<Object> loop_box;
	
	private JLabel init_label;
	private JComboBox<Object> init_box;
	
	private JLabel pos_label;
	private JTextField pos_field;
	
	/**
	 * "Auto" stands for no orientation property on the state; it is compared ignoring case.
	 */
	private String auto = "Auto";
	
	public StatePropertyEditor(AutomatonEditor<?> editor, State s) {
		super(editor, s);
		
		this.loop_label = new JLabel("Self-loop");
		this.loop_box = new JComboBox<Object>();
		this.init_label = new JLabel("Initial indicator");
		this.init_box = new JComboBox<Object>();
		this.pos_label = new JLabel("Position");
		this.pos_field = new JTextField(width);
		
		loop_box.addItem(auto);
		
		for(Orientation o : Orientation.values()){
			loop_box.addItem(o);
		}
		
		init_box.addItem(auto);
		
		for(Orientation o : Orientation.values()){
			init_box.addItem(o);
		}
		
		// The position is shown for reference only and cannot be typed into or focused.
		pos_field.setEditable(false);
		pos_field.setFocusable(false);
		
		addBuiltinProperty(loop_label, loop_box);
		addBuiltinProperty(init_label, init_box);
		addBuiltinProperty(pos_label, pos_field);
	}
	
	@Override
	protected boolean isBuiltinProperty(String name) {
		if(super.isBuiltinProperty(name)) return true;
		/*
		 * other builtin properties include orientations.
		 */
		if(!"InitOrientation".equalsIgnoreCase(name) &&
				!"SelfloopOrientation".equalsIgnoreCase(name)){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public void reload(){
		super.reload();
		
		State s = (State) getObject();
		Properties props = s.getProperties();
		
		String loop = props.getProperty("SelfloopOrientation");
		if(loop == null){
			loop_box.setSelectedItem(auto);
		}else{
			loop_box.setSelectedItem(Orientation.fromString(loop));
		}
			
		
		String init = props.getProperty("InitOrientation");
		if(init == null){
			init_box.setSelectedItem(auto);
		}else{
			init_box.setSelectedItem(Orientation.fromString(init));
		}
		
		Point p = s.getPosition();
		pos_field.setText("(" + p.x + ", " + p.y + ")");
	}
	
	@Override
	public void apply(){
		super.apply();
		
		Editor<?> editor = getEditor();
		
		State s = (State) getObject();
		Properties props = s.getProperties();
		
		/*
		 * Self-loop orientation
		 */
		String old_value = props.getProperty("SelfloopOrientation");
		// This is either "Auto" or the selected Orientation's toString, which is the text stored
		// in the property.
		String new_value = loop_box.getSelectedItem().toString();
		new_value = new_value.equalsIgnoreCase(auto) ? null : new_value;
		
		if((old_value == null && new_value != null) ||
				(old_value != null && new_value == null) || 
				(old_value != null && new_value != null && !old_value.equalsIgnoreCase(new_value))){
			props.setProperty("SelfloopOrientation", new_value);
			editor.postEdit(new SetPropertyEdit(s, "SelfloopOrientation", 
					old_value, new_value));
		}
		
		/*
		 * Initial indicator orientation
		 */
		old_value = props.getProperty("InitOrientation");
		new_value = init_box.getSelectedItem().toString();
		new_value = new_value.equalsIgnoreCase(auto) ? null : new_value;
		
		if((old_value == null && new_value != null) ||
				(old_value != null && new_value == null) || 
				(old_value != null && new_value != null && !old_value.equalsIgnoreCase(new_value))){
			props.setProperty("InitOrientation", new_value);
			editor.postEdit(new SetPropertyEdit(s, "InitOrientation", 
					old_value, new_value));
		}
	}
}
