package org.pelrenex.goal.core.aut;

import java.awt.Color;
import java.util.Collection;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.util.Colors;

/**
 * Represents a graph component that is allowed to be visualized on a
 * graphics context.
 *
 */
public abstract class GraphComponent extends AutomatonComponent {
	
	private static final long serialVersionUID = -7887914979712678853L;
	
	/** GraphComponent property key for the label. */
	public static final String LABEL = "Label";
	
	/** GraphComponent property key for the x-value of the top left. */
	public static final String POSITION_X = "X";
	
	/** GraphComponent property key for the y-value of the top left. */
	public static final String POSITION_Y = "Y";
	
	/** GraphComponent property key for the color. */
	public static final String COLOR = "Color";
	
	/** GraphComponent property key for the text color. */
	public static final String TEXT_COLOR = "TextColor";
	
	/** GraphComponent property key for the opcatiy. */
	public static final String OPACITY = "Opacity";
	
	/**
	 * Opacity ranges from 0 to 100; 100 is the value reported when no opacity is stored.
	 */
	public static final Integer MAX_OPACITY = 100;
	
	public static final Integer MIN_OPACITY = 0;
	
	/** GraphComponent property key for the acceptance condition. */
	public static final String ACCEPTANCE_CONDITION = "AcceptanceCondition";

	private int id = -1;
	
	protected GraphComponent(int id) {
		this.id = id;
		// Every component carries its acceptance property from construction on.
		this.getProperties().put(ACCEPTANCE_CONDITION, new AcceptanceProperty(this));
	}
	
	public int getID() {
		return id;
	}
	
	/**
	 * hashCode is the ID, so changing it while the component sits in a hash-based collection
	 * breaks lookup.
	 */
	protected void setID(int id) {
		this.id = id;
		this.dispatchAutomatonEvent();
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
	
	public String getLabel() {
		String label = properties.getProperty(LABEL);
		// A missing label reads as the empty string, never null.
		return (label == null) ? "" : label;
	}
	
	public void setLabel(String label) {
		// An unchanged label returns early, skipping validation and the property update.
		String current = properties.getProperty(LABEL);
		
		if (current != null && current.equals(label)) {
			return;
		}
		
		Automaton aut = this.getAutomaton();
		// Validation applies only to components attached to an automaton with validation on and
		// labels on transitions.
		if (aut != null
				&& aut.isValidateTransitionLabel() 
				&& aut.getLabelPosition() == Position.OnTransition
				&& aut.getAlphabetType().isValidSymbol(label) == false) {
			throw new IllegalArgumentException("Invalid transition symbol: " + label + ".");
		}

		properties.setProperty(LABEL, label);
	}
	
	/**
	 * Returns <b>true</b> if the label of the object is visible.
	 * 
	 * @return <b>true</b> if the label of the object is visible
	 */
	public abstract boolean isLabelOn();
	
	public Color getColor() {
		//This value can be null.
		return Colors.fromString(properties.getProperty(COLOR));
	}
		
	public void setColor(Color c) {
		Color old = this.getColor();
		
		// An equal colour, or null on both sides, returns early.
		if (c == null && old == null || c != null && c.equals(old)) {
			return;
		}
		
		properties.setProperty(COLOR, Colors.toString(c));
	}
		
	public Color getTextColor() {
		//This value can be null.
		return Colors.fromString(properties.getProperty(TEXT_COLOR));
	}
	
	public void setTextColor(Color c) {
		Color old = this.getTextColor();
		
		if (c == null && old == null || c != null && c.equals(old)) {
			return;
		}
		
		properties.setProperty(TEXT_COLOR, Colors.toString(c));
	}
	
	public int getOpacity() {
		try {
			// A missing or non-numeric value reads as MAX_OPACITY.
			return Integer.valueOf(properties.getProperty(OPACITY));
		} catch (Exception e) {
			return MAX_OPACITY;
		}
	}
	
	public void setOpacity(int i) {
		// Values outside 0..99 clear the property, e.g. setOpacity(100) and setOpacity(-1) both
		// make getOpacity return 100.
		if (i < MIN_OPACITY || i >= MAX_OPACITY) {
			properties.setProperty(OPACITY, null);
		} else {
			properties.setProperty(OPACITY, String.valueOf(i));
		}
	}
	
	public void clearOpacity() {
		// -1 lies below MIN_OPACITY, so the stored opacity is cleared.
		this.setOpacity(-1);
	}
	
	public String getAcceptanceString() {
		Automaton aut = this.getAutomaton();
		// A detached component, or an automaton without acceptance, gives an empty string.
		if (aut == null || aut.getAcc() == null) {
			return "";
		}
		
		Acc<?> acc = this.getAutomaton().getAcc();
		
		return acc.getAcceptanceString(this);
	}
	
	@Override
	public Collection<String> getBuiltinPropertyNames() {
		Collection<String> names = super.getBuiltinPropertyNames();
		names.add(LABEL);
		names.add(POSITION_X);
		names.add(POSITION_Y);
		names.add(COLOR);
		names.add(TEXT_COLOR);
		names.add(OPACITY);
		names.add(ACCEPTANCE_CONDITION);
		
		return names;
	}
	
	/**
	 * Use information from the other GraphComponent c for the new component (i.e.
	 * this component).
	 * 
	 * @param comp
	 * 		The other graph component whose information is used to overwrite
	 * 		the current information retained in this graph component.
	 */
	public void copyInfo(GraphComponent comp) {
		// Blank strings are not copied and other strings are trimmed; null colours never clear
		// existing ones. The other component's properties are added last.
		String str;
		
		str = comp.getDescription();
		//Attention: We should make sure that we don't copy the information if they are white spaces.
		if (str != null && !str.trim().isEmpty()) {
			this.setDescription(str.trim());
		}
		
		str = comp.getLabel();
		if (str != null && !str.trim().isEmpty()) {
			this.setLabel(str.trim());
		}
		
		str = comp.getName();
		if (str != null && !str.trim().isEmpty()) {
			this.setName(str.trim());
		}

		Color color = comp.getColor();
		if (color != null) {
			this.setColor(color);
		}
		
		Color text_color = comp.getTextColor();
		if (text_color != null) {
			this.setTextColor(text_color);
		}
		
		/*
		 * The properties will always be nonnull, so no need for nonnull check. 
		 */
		properties.addProperties(comp.properties);
	}
	
	/**
	 * Appends the other component's custom properties, skipping builtin names except Description,
	 * and skipping values equal to the current ones.
	 */
	public void appendCustomProperties(GraphComponent c) {
		Properties other = c.getProperties();
		Collection<String> builtin = this.getBuiltinPropertyNames();
		
		/* The description is treated as a custom property. */
		builtin.remove("Description");
		
		Properties ps = new Properties();
		
		for (String name : other.stringPropertyNames()) {
			if (builtin.contains(name)) continue;
			
			String value = other.getProperty(name);
			
			/* Skip properties that already have the same value. */
			if (this.properties.containsKey(name)
					&& this.properties.getProperty(name).equals(value)) {
				continue;
			}
			
			ps.setProperty(name, value);
		}
		
		properties.appendProperties(ps);
	}
	
	@Override
	public int hashCode() {
		return this.id;
	}

}
