package org.pelrenex.goal.core.aut;

import java.awt.Color;
import java.util.Collection;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Colors;

/**
 * The base class for components in the automaton, e.g., {@link State} and
 * {@link Transition}, which can be displayed and modified in the
 * {@link FSAGraphPanel}.<br>
 */
public abstract class GraphicComponent extends AutomatonComponent {

	private static final long serialVersionUID = -7887914979712678853L;

	public static final String LABEL = "Label";

	public static final String POSITION_X = "X";

	public static final String POSITION_Y = "Y";

	public static final String COLOR = "Color";

	public static final String OPACITY = "Opacity";

	/**
	 * Opacity is stored as a string property. When the property is absent, the component reads as
	 * fully opaque.
	 */
	public static final Integer MAX_OPACITY = 100;

	public static final Integer MIN_OPACITY = 0;

	/** The unique integer ID for this component. */
	private int id = -1;

	/**
	 * Returns modifiable built-in property names.
	 * 
	 * @return
	 */
	public static Collection<String> getBuiltinPropertyNames() {
		Collection<String> names = AbstractEditable.getBuiltinPropertyNames();
		names.add(LABEL);
		names.add(POSITION_X);
		names.add(POSITION_Y);
		names.add(COLOR);
		names.add(OPACITY);
		return names;
	}

	/**
	 * Creates a graphic component with given ID.
	 */
	protected GraphicComponent(int id) {
		this.id = id;
	}

	/**
	 * Returns an integer ID for this component.<br>
	 * <br>
	 * All components, including states, transitions, tracks and runs, have a
	 * unique integer ID, which can be used to identify the component. It is
	 * especially useful when referring to a component by giving a converted
	 * automaton. Even though the state may be merged into others after the
	 * conversion, the ID of this state will remain unchanged in the new
	 * automaton.<br>
	 * <br>
	 * The ID carries no additional semantics and cannot be modified by the user
	 * directly. It is automatically assigned when the component is created.
	 * 
	 * @return
	 */
	public int getID() {
		return id;
	}

	/**
	 * This notifies both automaton listeners and editable listeners. The other setters in this
	 * class dispatch only the automaton event.
	 */
	protected void setID(int id) {
		this.id = id;

		dispatchAutomatonEvent();
		fireEditableEvent(new EditableEvent(this, null, null));
	}

	/**
	 * Returns a label for this component.<br>
	 * <br>
	 * The label is used to present the content of the state/transition in the
	 * graphical representation. It only affects the string (text) that is
	 * appeared in the graphic presentation, and is irrelevant to the automaton
	 * model. However, it can be used as an alias for a state/transition.<br>
	 * <br>
	 * By default, the label of a component is its ID, unless it is modified by
	 * the user or the method {@link GraphicComponent#setLabel(String)} is
	 * invoked explicitly. It can be used to specify arbitrary content to the
	 * specific state/transition for the user's convenience.
	 * 
	 * @return
	 */
	public String getLabel() {
		// A missing label yields an empty string, never null.
		String label = getProperty(LABEL);
		return label == null ? "" : label;
	}

	/**
	 * Sets the label for this component.<br>
	 * <br>
	 * The label is used for display purpose and is irrelevant to the automaton
	 * structure.
	 * 
	 * @param label
	 * @see #getLabel()
	 */
	public void setLabel(String label) {
		// Setting the current label again is a no-op with no event. Setting null when no label is
		// stored still stores null and dispatches, since the check needs a non-null current value.
		String current = getProperty(LABEL);
		if (current != null && current.equals(label)) {
			return;
		}

		setProperty(LABEL, label);
		dispatchAutomatonEvent();
	}

	/**
	 * Used by graphics panel to show/hide the label associated with the state
	 * or transition.
	 * 
	 * @return
	 */
	public abstract boolean isLabelOn();

	/**
	 * Returns the color of the state/transition. <br>
	 * <br>
	 * by default, the color of a state/transition is <code>null</code>, namely
	 * it has no color. When a state/transition has no color information, its
	 * appearance in {@link FSAGraphPanel} follows a uniform style.
	 * 
	 * @return
	 */
	public Color getColor() {
		return Colors.fromString(getProperty(COLOR));
	}

	/**
	 * Sets the color of a state/transition in {@link FSAGraphPanel}.
	 * 
	 * @param c
	 */
	public void setColor(Color c) {
		// The comparison uses the parsed Color, so an unchanged color fires no event.
		Color old = getColor();
		if ((c == null && old == null) || (c != null && c.equals(old))) {
			return;
		}

		setProperty(COLOR, Colors.toString(c));
		dispatchAutomatonEvent();
	}

	/**
	 * Returns the opacity of the state/transition.<br>
	 * <br>
	 * When set, the opacity will affect the way the state/transition is
	 * displayed in {@link FSAGraphPanel}. The opacity should be an integer
	 * between 0 and 100. If the value is larger than 100, the component will be
	 * displayed like when opacity is 100.
	 * 
	 * @return
	 */
	public int getOpacity() {
		// A missing or non-numeric property falls back to MAX_OPACITY, because
		// Integer.valueOf(null) throws NumberFormatException. A stored value above 100 is returned
		// unchanged.
		try {
			return Integer.valueOf(getProperty(OPACITY));
		} catch (Exception e) {
			return MAX_OPACITY;
		}
	}

	/**
	 * Set the opacity of this component.<br>
	 * <br>
	 * Note that the opacity of a component must be an integer between 0 and
	 * 100. Otherwise, the opacity will be reset to unspecified.
	 * 
	 * @param i
	 */
	public void setOpacity(int i) {
		// Values below 0 and values of 100 or more both remove the property, and an absent
		// property reads as 100. Example: setOpacity(150) on a component at 40 clears the property
		// and fires an event. On a component with no opacity set, it changes nothing.
		boolean changed = false;
		if (i < MIN_OPACITY) {
			changed = getProperty(OPACITY) != null;
			setProperty(OPACITY, null);
		} else if (i >= MAX_OPACITY) {
			changed = getOpacity() != MAX_OPACITY;
			setProperty(OPACITY, null);
		} else {
			changed = i != getOpacity();
			if (changed) {
				setProperty(OPACITY, String.valueOf(i));
			}
		}

		if (changed) {
			dispatchAutomatonEvent();
		}
	}

	/**
	 * -1 falls into the below-minimum branch, which removes the stored value.
	 */
	public void clearOpacity() {
		setOpacity(-1);
	}

	/**
	 * Copies and information from the specified graphic component to this
	 * component.<br>
	 * <br>
	 * This method copies not only the visualization info but also description.
	 * Note that all properties other than the ones listed in
	 * {@link GraphicComponent#getBuiltinPropertyNames()} will be overridden by
	 * the specified component.<br>
	 * <br>
	 * 
	 * <b>NOTE:</b><br>
	 * The following methods will be invoked during the copy:
	 * <ul>
	 * <li>{@link #setDescription(String)}</li>
	 * <li>{@link #setLabel(String)}</li>
	 * <li>{@link #setName(String)}</li>
	 * <li>{@link #setProperties(KeyValueSet)}</li>
	 * <ul>
	 * Therefore any corresponding listeners will be notified correspondingly.
	 * 
	 * @param comp
	 */
	public void copyInfo(GraphicComponent comp) {
		setDescription(comp.getDescription());
		setLabel(comp.getLabel());
		setName(comp.getName());
		setProperties(comp.properties);

		// This dispatches once more after the setters above, each of which may already have
		// dispatched.
		this.dispatchAutomatonEvent();
	}

	@Override
	public int hashCode() {
		// The hash is the ID. Calling setID on a component held in a hash set or map breaks lookup
		// of that component.
		return id;
	}

}
