/*
 * Creates a transition by dragging from one state to another on the canvas. mousePressed records
 * the state under the pointer. mouseDragged stores the pointer as hover and repaints, so draw()
 * shows a line from the source state. mouseReleased finds the target state: when a label is
 * required, a text field opens where Enter applies it and Escape cancels it; otherwise an
 * unlabeled transition is created at once. from_state, to_state, hover and field are the shared
 * drag state, and stopTransitionEditing resets all four. Subclasses adjust the behaviour through
 * the protected hooks isTransitionAllowed, getSymbol, createTransition, containsTransition and
 * isLabelRequired.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.undo.CreateTransitionEdit;

public abstract class AbstractTransitionTool<T extends Automaton> extends AutomatonTool<T> implements ItemListener {

	private static final long serialVersionUID = -1022630997964894960L;

	private State from_state = null;
	private State to_state = null;
	/**
	 * The drag point in automaton coordinates; draw() paints only while it is non-null, and it
	 * stays set while the label field is open.
	 */
	private Point hover = null;
	
	/**
	 * Non-null while a label is being typed; while it is open, drag and release events are
	 * ignored.
	 */
	private JTextField field = null;

	public AbstractTransitionTool(Window win) {
		super(win, "Transition", new JToggleButton());
		putValue(Action.SELECTED_KEY, false);
		// Listens to the button so that deselecting the tool closes an open label field.
		getButton().addItemListener(this);
	}
	
	@Override
	public String getToolTip() {
		return "Create a transition by drag and drop.";
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK);
	}
	
	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("transition_24x24.png");
	}
	
	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("transition_16x16.png");
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// A press while the label field is open first applies the typed label, even when the tool
		// is not selected.
		if(field != null){
			applyTransitionEditing();
		}
		if(!isSelected() || e.isPopupTrigger()){ return; }
		// Only a plain left press counts: the extended modifiers must equal BUTTON1_DOWN_MASK
		// exactly, so shift-click is ignored.
		if(e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK){
			AutomatonCanvas<?> canvas = getActiveEditor().getAutomatonCanvas();
			// from_state is null when no state is hit, and then dragging and releasing do nothing.
			from_state = canvas.getAutomatonDrawer().getStateAt(canvas.transformFromViewToAutomaton(e.getPoint()));
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		if(!isSelected() || from_state == null || e.isPopupTrigger() || field != null){ return; }
		hover = getActiveEditor().getAutomatonCanvas().transformFromViewToAutomaton(e.getPoint());
		getActiveEditor().repaint();
	}
	
	protected boolean isTransitionAllowed(State f, State t){
		return true;
	}
	
	/**
	 * The symbol of the typed input; subclasses whose input carries more (e.g.
	 * a direction) strip it here.
	 */
	protected String getSymbol(String input) {
		return input;
	}

	protected Transition createTransition(T aut, State from, State to,
			String symbol, String input) {
		return aut.createTransition(from, to, symbol);
	}

	protected boolean containsTransition(T aut, State from, State to,
			String symbol, String input) {
		return aut.containsTransition(from, to, symbol);
	}

	protected boolean isLabelRequired(State f, State t){
		// By default a label is required only when labels sit on transitions.
		if(((Automaton)getInput()).getLabelPosition() == Position.OnTransition){
			return true;
		}
		return false;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		if(!isSelected() || from_state == null || e.isPopupTrigger() || field != null){ return; }
		
		AutomatonCanvas<T> canvas = getAutomatonCanvas();
		AutomatonDrawer<T> drawer = getAutomatonDrawer();
		to_state = drawer.getStateAt(canvas.transformFromViewToAutomaton(e.getPoint()));
		if(to_state != null){
			Point loc = e.getPoint();
			// For a self-loop the field opens at the pointer; otherwise it opens at the midpoint,
			// because + binds tighter than >>, so states at (100,40) and (200,80) give (150,60).
			if(from_state != to_state){
				Point fp = from_state.getPosition();
				Point tp = to_state.getPosition();
				loc.setLocation(fp.x + tp.x >> 1, fp.y + tp.y >> 1);			
			}
			if(isTransitionAllowed(from_state, to_state)){
				if(isLabelRequired(from_state, to_state)){
					startTransitionEditing(loc);
				}else{
					Automaton aut = (Automaton)getInput();
					// Without a label the symbol and the input are both empty; a duplicate
					// transition is not created and no edit is posted.
					if(!containsTransition((T) aut, from_state, to_state, "", "")){
						Transition tran = createTransition((T) aut, from_state, to_state, "", "");
						if(tran != null){
							aut.updateTransitionDisplay();
							// The empty array means that no new propositions were added.
							getActiveEditor().postEdit(new CreateTransitionEdit(aut, tran, new String[]{ }));
						}
					}
					// Every branch of the release ends by resetting the drag state, so the next
					// press starts clean.
					stopTransitionEditing();
				}
			}else{
				stopTransitionEditing();
			}
		}else{
			stopTransitionEditing();
		}
	}
	
	@Override
	public void draw(Graphics2D g) {
		if(hover == null){ return; }
		Point2D from = from_state.getPosition();
		g.setColor(Colors.fromString(Preference.getPreference("DefaultLineColor")));
		g.setStroke(new BasicStroke(1.5f));
		// The tool draws on the canvas' transformed graphics, so the line is in automaton
		// coordinates, like hover.
		g.drawLine((int)from.getX(), (int)from.getY(), hover.x, hover.y);
	}
	
	protected void startTransitionEditing(Point p){
		AutomatonCanvas<T> canvas = getAutomatonCanvas();
		int width = 100;
		int height = 25;
		field = new JTextField();
		// Centres the 100x25 field on p by shifting it by (-50, -12).
		p.translate(-(width >> 1), - (height >> 1));
		field.setLocation(p);
		field.setSize(width, height);
		field.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					applyTransitionEditing();
				}else if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					stopTransitionEditing();
				}
			}
		});
		// The canvas has no layout manager, so the location and size set above are kept.
		canvas.add(field);
		canvas.repaint();
		// Focus moves to the field so that Enter and Escape reach its key listener.
		field.requestFocus();
	}
	
	protected void applyTransitionEditing(){
		if(field == null){ return; }
		Automaton aut = (Automaton)getInput();
		AlphabetType type = aut.getAlphabetType();
		String input = field.getText();
		String label = getSymbol(input);
		String []new_props = null;
		if(aut.getLabelPosition() == Position.OnTransition){
			try{
				// A label the alphabet type rejects shows an error dialog and returns while the
				// field is still open, so the user can correct it.
				label = type.formatLabel(label);
			}catch(IllegalArgumentException e){
				JOptionPane.showMessageDialog(getWindow(), e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The label's propositions that the automaton lacks are added to its alphabet and
			// passed to the edit.
			Set<String> props = type.getPropositions(label);
			props.removeAll(Arrays.asList(aut.getAtomicPropositions()));
			new_props = props.toArray(new String[]{ });
			aut.expandAlphabet(new_props);
		}else{
			new_props = new String[]{ };
		}
		if(!containsTransition((T) aut, from_state, to_state, label, input)){
			//Get an existing control point (if there is one).
			Point2D control_point = null;
			// When another transition already links the same two states, the first one's control
			// point is copied, so the new transition follows the same curve.
			Transition trans[] = aut.getTransitionsFromStateToState(from_state, to_state);
			if(trans.length > 0){
				control_point = OmegaUtil.getTransitionControlPoint(trans[0]);
			}
			
			Transition tran = createTransition((T) aut, from_state, to_state, label, input);
			if(tran != null){
				//Reuse the control point of the existing transition.
				if(control_point != null){
					org.pelrenex.goal.core.Properties props = new Properties();
					props.setProperty("ControlPointX", String.valueOf(control_point.getX()));
					props.setProperty("ControlPointY", String.valueOf(control_point.getY()));
					tran.setProperties(props);
				}
				aut.updateTransitionDisplay();
				getActiveEditor().postEdit(new CreateTransitionEdit(aut, tran, new_props));
			}
		}
		stopTransitionEditing();
	}
	
	protected void stopTransitionEditing(){
		AutomatonCanvas<T> canvas = getAutomatonCanvas();
		if(field != null){
			canvas.remove(field);
			field = null;			
		}
		hover = null;
		from_state = null;
		to_state = null;
		canvas.repaint();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The open field is removed only on deselection; selecting the tool does nothing here.
		if(e.getStateChange() == ItemEvent.DESELECTED && field != null){
			stopTransitionEditing();
		}
	}
	
}
