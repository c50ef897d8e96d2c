package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEdit;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.layout.DPoint;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.OptionsPanel;
import org.pelrenex.goal.gui.undo.ResetColorEdit;
import org.pelrenex.goal.gui.undo.ResetOpacityEdit;
import org.pelrenex.goal.gui.undo.ResetTextColorEdit;
import org.pelrenex.goal.gui.undo.SetColorEdit;
import org.pelrenex.goal.gui.undo.SetOpacityEdit;
import org.pelrenex.goal.gui.undo.SetTextColorEdit;

/*
 *  Utility class for the GUI elements.
 *  
 *  All methods in this class should take Swing or other GUI element variables.
 */
public class UIUtil {
	
	/**
	 * Read once at class load. It is an extended *_DOWN_MASK value, comparable with
	 * getModifiersEx().
	 */
	private final static int MENU_SHORTCUT_KEY_MASK =
	    Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
	
	/**
	 * The file that a dropped file URL names, with its %-escapes decoded. A URL that is no valid
	 * URI (one with a raw space, say) is taken as it is written.
	 */
	public static File toFile(URL url) {
		try {
			return new File(url.toURI().getPath());
		} catch (URISyntaxException e) {
			return new File(url.getFile());
		}
	}

	/**
	 * Get the shortcut key mask. InputEvent.CTRL_DOWN_MASK under Windows, and
	 * InputEvent.META_DOWN_MASK is under Mac.
	 */
	public static int getMenuShortcutKeyMask() {
		return MENU_SHORTCUT_KEY_MASK;
	}
	

	/**
	 * Every branch yields the value of MENU_SHORTCUT_KEY_MASK itself.
	 */
	public static int getMenuShortcutKeyDownMask(){
	    if(MENU_SHORTCUT_KEY_MASK == KeyEvent.CTRL_DOWN_MASK){
	    	return KeyEvent.CTRL_DOWN_MASK;
	    } else if(MENU_SHORTCUT_KEY_MASK == KeyEvent.ALT_DOWN_MASK){
	    	return KeyEvent.ALT_DOWN_MASK;
	    }else if(MENU_SHORTCUT_KEY_MASK == KeyEvent.SHIFT_DOWN_MASK){
	    	return KeyEvent.SHIFT_DOWN_MASK;
	    } else if(MENU_SHORTCUT_KEY_MASK == KeyEvent.META_DOWN_MASK){
	    	return KeyEvent.META_DOWN_MASK;
	    } else{
	    	return MENU_SHORTCUT_KEY_MASK;
	    }
	}
	
	/**
	 * Find out all tabs from all windows that satisfy the given
	 * rule {@code FilterRule<Editable>}. 
	 * 
	 * @param rule A filter rule that determines the usability.
	 */
	public static List<Pair<Window, Tab>> getAccetpedEditable(
			FilterRule<Editable> rule){
		// Ordered by window, then by tab within each window. The list may be empty but is never
		// null.
		List<Pair<Window, Tab>> tabs = new ArrayList<Pair<Window, Tab>>();		
		for( Window win : Window.getAllWindows() ){
			for( Tab tab : win.getTabs() ){
				Editable obj = tab.getObject();
				if( rule.isSatisfied( obj ) ){
					tabs.add( Pair.create( win, tab ) );
				}
			}
		}
		return tabs;
	}

	/**
	 * Promp a selection dialog to select one of the qualified tabs.
	 * 
	 * @param parent
	 *            The parent component of the dialog to be displayed.
	 * @param title
	 *            The title of the dialog.
	 * @param desc
	 *            The description for the selection list.
	 * @param rule
	 *            A filter rule that determines the usability.
	 * @return The selected {@link Tab}, or {@code null} when no valid tab is
	 *         found.
	 * @see {@link FilterRule}
	 */
	public static Tab promptSelection(Component parent, String title,
			String desc, FilterRule<Editable> rule)
			throws NoAcceptableObjectException {
		List<Pair<Window, Tab>> tabs = getAccetpedEditable(rule);
		// With no matches the dialog would have nothing to show and tabs.get(0) would throw, so
		// fail first with a checked exception.
		if (tabs.size() == 0) {
			throw new NoAcceptableObjectException(
					"There is no other acceptable object around.");
		}
		// The options are Pair objects, so each entry is shown by its toString(). The first match
		// is preselected.
		Object value = JOptionPane.showInputDialog(parent, desc, title,
				JOptionPane.PLAIN_MESSAGE, null, tabs.toArray(), tabs.get(0));
		// A null value means the user cancelled or closed the dialog.
		if (value == null || value == JOptionPane.UNINITIALIZED_VALUE){
			return null;
		}
		// The cast holds because every option passed to the dialog is a Pair<Window, Tab>.
		return ((Pair<?, Tab>) value).getRight();
	}

	/**
	 * Display a prompt dialog to ask the user to select among several tabs
	 * using several drop-down menus. Multiple tabs could be selected at the
	 * same time.
	 * 
	 * @param parent
	 *            The parent component of the dialog to be displayed.
	 * @param title
	 *            The title of this prompt dialog.
	 * @param desc
	 *            The description of this prompt dialog.
	 * @param names
	 *            The names for each drop-down menu in the dialog.
	 * @param rules
	 *            The rules used to filter out unusable tabs.
	 * @return Selected tabs, or {@code null} if the user cancels the
	 *         operation.
	 * @see {@link FilterRule}
	 */
	public static Tab[] promptSelection(Component parent, String title,
			String desc, String[] names, FilterRule<Editable>[] rules)
			throws NoAcceptableObjectException {
		List<JComboBox<Pair<Window, Tab>>> selections = new ArrayList<>();
		// names and rules are both indexed for every i below max, so they must have the same
		// length.
		int max = Math.max(names.length, rules.length);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		panel.add(new JLabel(desc), BorderLayout.NORTH);
		
		JPanel center = new JPanel();
		center.setLayout(new GridBagLayout());
		panel.add(center, BorderLayout.CENTER);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;

		// One row per index. The label goes in column 0 with weight 1 and the combo box in column
		// 1 with weight 3, so extra width splits 1:3.
		for (int i = 0; i < max; i++) {
			c.gridx = 0;
			c.weightx = 1;
			c.ipady = 15;
			center.add(new JLabel(names[i]), c);
			List<Pair<Window, Tab>> tabs = getAccetpedEditable(rules[i]);
			JComboBox<Pair<Window, Tab>> selection = new JComboBox<>(
					tabs.toArray(new Pair[0]));
			selections.add(selection);
			c.gridx = 1;
			c.weightx = 3;
			c.ipady = 0;
			center.add(selection, c);
			c.gridy++;
		}

		int res = JOptionPane.showConfirmDialog(parent, panel, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
				null);

		if (res == JOptionPane.OK_OPTION) {
			// tabs[i] holds the choice made for names[i] and rules[i].
			Tab[] tabs = new Tab[max];
			for (int i = 0; i < max; i++) {
				Object item = selections.get(i).getSelectedItem();
				if (item == null) {
					throw new NoAcceptableObjectException(
							"There is no other acceptable object around.");
				}
				tabs[i] = ((Pair<?, Tab>) item).getRight();
			}
			return tabs;
		}

		return null;
	}
	
	/**
	 * Display a dialog to ask the user to select a proper object and provide
	 * some proper options related to the selected object.
	 * 
	 * @param parent The parent window of this dialog.
	 * @param title The title of this dialog.
	 * @param desc The description of this dialog.
	 * @param rule A filter rule to select proper {@code Editable} objects.
	 * @param panel The options panel.
	 * @return A {@code Pair} of a manipulable tab and the corresponding 
	 * options. Return {@code null} if the user cancels the operation.
	 */
	public static <T extends Properties> Pair<Tab, T> promptSelection(
			Window parent, String title, String desc, 
			FilterRule<Editable> rule, OptionsPanel<T> panel
			) throws NoAcceptableObjectException{
		
		List<Pair<Window, Tab>> tabs = getAccetpedEditable(rule);
				
		if (tabs.size() == 0) {
			throw new NoAcceptableObjectException(
					"There is no other acceptable object around.");
		}
		
		OptionsDialog<T> dialog = new OptionsDialog<T>(parent, panel);
		JComboBox<Pair<Window, Tab>> tabs_box = 
        new JComboBox<Pair<Window, Tab>>(tabs.toArray(new Pair[0]));

		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(10, 10, 10, 10),
				BorderFactory.createTitledBorder("Options")));
		
		JPanel box = new JPanel( new BorderLayout() );
		box.setBorder( BorderFactory.createEmptyBorder(10, 10, 10, 10) );
		box.add( new JLabel(desc), BorderLayout.NORTH );
		box.add( tabs_box, BorderLayout.SOUTH );
		
		dialog.getContentPane().add( box, BorderLayout.NORTH );
        // Packs after adding the box so the dialog size includes the description and the tab
        // chooser.
        dialog.pack();
        
        dialog.setVisible(true);
        
        T options = dialog.getOptions();
        // The box is never empty here, and a JComboBox built from items preselects the first, so
        // the selected item is non-null.
        Tab tab = ((Pair<?, Tab>) tabs_box.getSelectedItem()).getRight();
        
        // Null options count as a cancel, and the chosen tab is discarded.
        if(options == null){
        	return null;
        }
        
        return Pair.create(tab, options);
	}

	/**
	 * Bind an action to a number of keystrokes.
	 * 
	 * @param comp
	 *            The component to be bound to.
	 * @param action
	 *            The action to be triggered when a bound keystroke is pressed.
	 * @param strokes
	 *            Keystrokes bound to the given action.
	 */
	public static void bindKeyStroke(JComponent comp, Action action,
			KeyStroke... strokes) {
		// With WHEN_IN_FOCUSED_WINDOW, the strokes fire whenever the component's window has focus,
		// not only comp.
		InputMap imap = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap amap = comp.getActionMap();
		// A fresh key object per call keeps this binding apart from other calls and from Swing's
		// named actions. A stroke bound again replaces its earlier entry.
		Object actionKey = new Object();
		if (imap == null || amap == null) {
			return;
		}
		for (KeyStroke stroke : strokes) {
			imap.put(stroke, actionKey);
		}
		amap.put(actionKey, action);
	}

	/**
	 * Check the index of the given component inside its parent.
	 * 
	 * @param component
	 *            The component to check.
	 * @return The index if exists, and -1 otherwise.
	 */
	public static final int getComponentIndex(Component component) {
		if (component == null || component.getParent() == null) {
			return -1;
		}
		Container c = component.getParent();
		for (int i = 0; i < c.getComponentCount(); i++) {
			// Compared by identity; the index is the position in the parent's child list.
			if (c.getComponent(i) == component) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Set the opacity of a give window. Note that this method
	 * can only work with certain types of JVM.
	 * 
	 * @param window The window to receive the new opacity.
	 * @param opacity  The opacity to be set to the given window, 
	 * 	with 1.0f opaque and 0.0f fully transparent.
	 * @return {@code true} if the opacity is set successfully, and {@code false}
	 * otherwise.
	 */
	public static boolean setWindowOpacity(java.awt.Window window, float opacity){
		boolean b = false;
		try{
			// The class exists only on some JVMs. Any failure, including one thrown by the invoked
			// method, is swallowed and reported as false.
			Class<?> cls = Class.forName("com.sun.awt.AWTUtilities");
			Method method = cls.getMethod("setWindowOpacity", 
					java.awt.Window.class, float.class);
			// A null receiver is used because the method is static.
			method.invoke(null, window, opacity);
			b = true;
		}catch(Exception e){
			
		}
		return b;
	}
	

	/**
	 * Set the shape of a give window. Note that this method
	 * can only work with certain types of JVM.
	 * 
	 * @param window The window to receive the new shape.
	 * @param shape The shape to be set to the given window. 
	 * @return {@code true} if the shape is set successfully, and {@code false}
	 * otherwise.
	 */
	public static boolean setWindowShape(java.awt.Window window, Shape shape){
		boolean b = false;
		try{
			Class<?> cls = Class.forName("com.sun.awt.AWTUtilities");
			Method method = cls.getMethod("setWindowShape", 
					java.awt.Window.class, Shape.class);
			method.invoke(null, window, shape);
			b = true;
		}catch(Exception e){
		}
		return b;
	}
	
	/**
	 * Greedy word wrap by character count. Tokens split on whitespace are packed into lines of at
	 * most width characters and joined with <br/>. Null or empty input is returned unchanged. For
	 * example, "aaa bbb ccc" with width 7 gives "<html>aaa bbb<br/>ccc</html>".
	 */
	public static String wrapInHTML(String str, int width){
		if(str == null || str.isEmpty() ){
			return str;
		}
		
		StringBuffer sb = new StringBuffer();
		String line = "";
		sb.append("<html>");
		
		Scanner sc = new Scanner(str);
		while(sc.hasNext()){
			// Removes the leading space added when a token is appended to an empty line.
			line = line.trim();
			String token = sc.next();
			// The + 1 counts the space that joins the token to the line.
			if(line.length() + token.length() + 1 <= width){
				line += " " + token;
			}else{
				sb.append( line + "<br/>" );
				line = token;
			}
		}
		sc.close();
		sb.append(line);
		
		sb.append("</html>");
		return sb.toString();
	}
	
	public static String wrapTooltip(String str){
		if(CoreUtil.isMacOS()){
			return str;
		}else{
			// Tooltips are wrapped at 50 characters except on macOS, where the text is returned as
			// is.
			return wrapInHTML(str, 50);
		}
	}
	
	/**
	 * Wrap the given label to two or more height if it cannot be displayed
	 * in the given width.
	 */
	public static JLabel wrapLabel(String str, int width){
		// Estimates the label height by walking the visible text one character at a time. Each
		// time the run since the last break reaches width pixels, one more line is counted. Height
		// is lines × (font height + 10), so 3 lines at font height 16 give 78 pixels.
		JLabel label = new JLabel();
		str = str.trim();
		if(!str.startsWith("<html>")){
			str = "<html>" + str;
		}
		if(!str.endsWith("</html>")){
			str += "</html>";
		}
		label.setText(str);

		// Tags are stripped only for measuring; the label keeps its markup.
		str = str.replaceAll("<[^<]+>", "");
		str = str.replaceAll("</[^<]+>", "");
		
		FontMetrics m = label.getFontMetrics(label.getFont());
		int h = 1;
		int start = 0, end = 0;
		for(end = start + 1; end <= str.length(); end++){
			String sub = str.substring(start, end);
			int w = SwingUtilities.computeStringWidth(m, sub);
			// Restarting at end - 1 makes the character that overflowed begin the next line.
			if(w >= width){
				h++;
				start = end - 1;
			}
		}
		int height = h * (m.getHeight() + 10);
		label.setPreferredSize( new Dimension(width, height) );
		return label;
	}
	
	private static Collection<GraphComponent> extendSelection(
			GraphComponent[] comps) {
		// States are kept as given. A transition expands to every transition between the same
		// from-state and to-state, each added once. Components of any other kind are dropped.
		List<GraphComponent> extended = new ArrayList<>();
		
		for (GraphComponent comp : comps) {
			if (comp instanceof State) {
				extended.add(comp);
			} else if (comp instanceof Transition) {
				Transition tran = (Transition) comp;
				for (Transition t : comp.getAutomaton()
						.getTransitionsFromStateToState(tran.getFromState(),
								tran.getToState())) {
					if (!extended.contains(t)) {
						extended.add(t);
					}
				}
			}
		}
		return extended;
	}
	
	/**
	 * Sets the color and returns an undo edit that maps each changed component to its previous
	 * color. Components whose stored "Color" property already matches are skipped. Returns null
	 * when nothing changed, so callers must handle a null edit.
	 */
	public static UndoableEdit setColor(GraphComponent[] comps, Color color,
			boolean extend) {
		String color_str = Colors.toString(color);
		Collection<GraphComponent> extended = extend ? extendSelection(comps)
				: Arrays.asList(comps);
		Map<GraphComponent, Color> map = new HashMap<>();
		for (GraphComponent comp : extended) {
			if (color_str.equals(comp.getProperties().getProperty("Color"))) {
				continue;
			}
			map.put(comp, comp.getColor());
			comp.setColor(color);
		}
		if (map.isEmpty()) {
			return null;
		}
		return new SetColorEdit(map, color);
	}
	
	/**
	 * Same contract as setColor, but for the "TextColor" property.
	 */
	public static UndoableEdit setTextColor(GraphComponent[] comps,
			Color color, boolean extend) {
		String color_str = Colors.toString(color);
		Collection<GraphComponent> extended = extend ? extendSelection(comps)
				: Arrays.asList(comps);
		Map<GraphComponent, Color> map = new HashMap<>();
		for (GraphComponent comp : extended) {
			if (color_str.equals(comp.getProperties().getProperty("TextColor"))) {
				continue;
			}
			map.put(comp, comp.getTextColor());
			comp.setTextColor(color);
		}
		if (map.isEmpty()) {
			return null;
		}
		return new SetTextColorEdit(map, color);
	}
	
	/**
	 * Unlike the color setters, the selection is always extended. Returns null when every
	 * component already has this opacity.
	 */
	public static UndoableEdit setOpacity(GraphComponent[] comps, int opacity) {
		Collection<GraphComponent> extended = extendSelection(comps);
		Map<GraphComponent, Integer> map = new HashMap<>();
		for (GraphComponent comp : extended) {
			if (opacity == comp.getOpacity()) {
				continue;
			}
			map.put(comp, comp.getOpacity());
			comp.setOpacity(opacity);
		}
		if (map.isEmpty()) {
			return null;
		}
		return new SetOpacityEdit(map, opacity);
	}
	
	/**
	 * Records every state and transition, including those without an explicit opacity. The result
	 * is never null.
	 */
	public static UndoableEdit resetOpacity(Automaton aut) {
		Map<GraphComponent, Integer> map = new HashMap<>();
		for (State s : aut.getStates()) {
			map.put(s, s.getOpacity());
			s.clearOpacity();
		}
		for (Transition t : aut.getTransitions()) {
			map.put(t, t.getOpacity());
			t.clearOpacity();
		}
		return new ResetOpacityEdit(map);
	}
	
	public static UndoableEdit resetColor(Automaton aut) {
		Map<GraphComponent, Color> map = new HashMap<>();
		for (State s : aut.getStates()) {
			map.put(s, s.getColor());
			s.setColor(null);
		}
		for (Transition t : aut.getTransitions()) {
			map.put(t, t.getColor());
			t.setColor(null);
		}
		return new ResetColorEdit(map);
	}
	
	/**
	 * Only the given components are reset, with no extension. The edit is returned even when the
	 * array is empty.
	 */
	public static UndoableEdit resetColor(GraphComponent[] comps) {
		Map<GraphComponent, Color> map = new HashMap<>();
		for (GraphComponent c : comps) {
			map.put(c, c.getColor());
			c.setColor(null);
		}
		return new ResetColorEdit(map);
	}
	
	public static UndoableEdit resetTextColor(Automaton aut) {
		Map<GraphComponent, Color> map = new HashMap<>();
		for (State s : aut.getStates()) {
			map.put(s, s.getTextColor());
			s.setTextColor(null);
		}
		for (Transition t : aut.getTransitions()) {
			map.put(t, t.getTextColor());
			t.setTextColor(null);
		}
		return new ResetTextColorEdit(map);
	}
	
	public static UndoableEdit resetTextColor(GraphComponent[] comps) {
		Map<GraphComponent, Color> map = new HashMap<>();
		for (GraphComponent c : comps) {
			map.put(c, c.getTextColor());
			c.setTextColor(null);
		}
		return new ResetTextColorEdit(map);
	}
	
	/**
	 * Scroll the scroll pane. Note that this method will make the
	 * {@code scrollRectToVisible} call on both the {@code JScrollPane} itself
	 * and its {@link JViewport}.
	 * 
	 * @param pane
	 *            The scroll pane to be scrolled.
	 * @param e
	 *            The triggering event, which contains the information about the
	 *            scrolling.
	 * @param incr
	 *            The factor of incremental change, which is actually multiplied
	 *            with the result of {@code e.getUnitsToScroll()}.
	 */
	public static void scroll(JScrollPane pane, MouseWheelEvent e, int incr) {
		Rectangle rect = new Rectangle(pane.getVisibleRect());
		
		// dir: 1 = vertical, 0 = horizontal
		int direction = 1;
		
		if(CoreUtil.isMacOS()){
			// For Mac user, if user hold only SHIFT, then scroll horizontally.
			int onmask = KeyEvent.SHIFT_DOWN_MASK;
			int offmask = KeyEvent.CTRL_DOWN_MASK
					| KeyEvent.META_DOWN_MASK
					| KeyEvent.ALT_DOWN_MASK;
			// Only Shift on its own (no Ctrl, Meta or Alt) switches to horizontal scrolling. Shift
			// combined with any other modifier still scrolls vertically.
			if ((e.getModifiersEx() & (onmask | offmask)) == onmask) {
				direction = 0;
			}
		}
		
		// getUnitsToScroll() already equals getScrollAmount() times the wheel rotation, so the
		// scroll amount enters twice. For example, an amount of 3, one notch and incr 10 give 3 ×
		// 3 × 10 = 90 pixels. The sign follows the wheel direction.
		int distance = e.getScrollAmount() * e.getUnitsToScroll() * incr;
		if (direction == 1) {
			rect.translate(0, distance);
		} else {
			rect.translate(distance, 0);
		}
		pane.scrollRectToVisible(rect);
		pane.getViewport().scrollRectToVisible(rect);
	}
	
	/**
	 * Move the given state(s) to the given location in an animated way.
	 * 
	 * @param states An array of state(s) to be moved.
	 * @param destinations An array of locations corresponding to each state.
	 * @param canvas The canvas to be repainted.
	 * @param frames The number of frames within each animation.
	 * @param interval The time difference between two frames.
	 * @throws NullPointerException if {@code stats} or {@code destinations} 
	 * 		   are null.
	 */
	public static void animatedMove( State[] states, Point2D[] destinations,
			AutomatonCanvas<?> canvas, int frames, int interval ){
		// Steps are computed as doubles and accumulated in DPoint. For example, moving x from 0 to
		// 100 in 4 frames steps by 25 and passes 25, 50, 75, 100. With frames ≤ 0 the loop below
		// never runs and no state moves.
		DPoint[] positions = new DPoint[states.length];
		DPoint[] movements = new DPoint[states.length];
		for(int i=0; i<states.length; i++){
			Point src = states[i].getPosition();
			Point2D dst = destinations[i];
			positions[i] = new DPoint( src.getX(), src.getY() );
			movements[i] = new DPoint( (dst.getX() - src.getX()) / frames,
					(dst.getY() - src.getY()) / frames );
		}
		
		
		
		// Blocks the calling thread for about frames × interval ms. repaint() only queues a
		// request, so intermediate frames appear only when this runs off the event dispatch
		// thread.
		for(int frame = 0; frame < frames; frame++){
			// keep the animation smooth, make the canvas not to
			// recalculate the bounds.
			canvas.setFreeze(true);
			
			for(int i=0; i<states.length; i++){
				State s = states[i];
				DPoint p = positions[i];
				DPoint m = movements[i];
				p.translate( m.getX(), m.getY() );
				s.setPosition( p.getX(), p.getY() );
			}
			
			canvas.setFreeze(false);
			
			canvas.repaint();
			
			try {
				Thread.sleep( interval );
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Get the selected objects from the given automaton editor
	 * as another automaton.
	 * 
	 * @param editor the source editor.
	 * @return The selected objects as the new automaton.
	 */
	public static Automaton getSelectedAsAutomaton(AutomatonEditor<?> editor){
		// Works on a clone, so the editor's automaton is left untouched. With nothing selected,
		// every state of the clone is removed.
		Automaton aut = editor.getObject().clone();
		StateSet selected_states = editor.getAutomatonCanvas()
				.getAutomatonDrawer().getSelectedStates();
		for(State s : aut.getStates()){
			if( selected_states.contains(s) == false ){
				aut.removeState(s);
			}
		}
		return aut;
	}
	
	/**
	 * Get the selected objects from the given automaton editor
	 * as another automaton.
	 * 
	 * @param editor the source editor.
	 * @return The selected objects as the new automaton if any selected objects.
	 * 		   Otherwise, the original entire automaton will be returned.
	 */
	public static Automaton getSelectedAsAutomatonEx(AutomatonEditor<?> editor){
		Automaton aut = editor.getObject().clone();
		StateSet selected_states = editor.getAutomatonCanvas()
				.getAutomatonDrawer().getSelectedStates();
		// An empty selection yields the whole automaton, unlike getSelectedAsAutomaton.
		if(selected_states.isEmpty()){
			return aut;
		}
		
		for(State s : aut.getStates()){
			if( selected_states.contains(s) == false ){
				aut.removeState(s);
			}
		}
		return aut;
	}
	
}
