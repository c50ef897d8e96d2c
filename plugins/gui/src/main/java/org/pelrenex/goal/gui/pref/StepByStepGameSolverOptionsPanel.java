/*
 * Builds a preferences panel for step-by-step game solving, limited to the solvers registered for
 * the game's acceptance condition that are ControllableGameSolver instances. The user picks one
 * solver from a combo box and sets three region colors by clicking swatches that open a color
 * chooser. Changing the selected solver hides every solver options sub-panel except the selected
 * one and re-packs the enclosing window. getOptions gathers the chosen solver, the three colors
 * and every sub-panel's options into one Properties, and reset restores the defaults. The color
 * fields are shared by mouseClicked, reset and getOptions.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.game.ControllableGameSolver;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.SolutionColoring;
import org.pelrenex.goal.core.util.Colors;

public class StepByStepGameSolverOptionsPanel extends OptionsPanel<Properties> 
implements MouseListener, ActionListener {
	
	private static final long serialVersionUID = -3533999868915871906L;

	/**
	 * Derived from the game in the constructor; it decides which solvers are listed and, in
	 * getOptions, the per-condition key under which the chosen solver name is stored.
	 */
	private AcceptanceCondition acc = null;
	
	private JComboBox<String> solvers = null;
	
	/**
	 * Each color is read from the stored preference once, at construction. Its 40 by 20 image is
	 * the pixel buffer the matching label displays, so redrawing the image recolors the swatch.
	 */
	private Color p0color = Colors.fromString(Preference.getPreference(SolutionColoring.O_PLAYER0_WINNING_REGION_COLOR));
	private BufferedImage p0color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel p0color_label = new JLabel(new ImageIcon(p0color_image));
	
	private Color p1color = Colors.fromString(Preference.getPreference(SolutionColoring.O_PLAYER1_WINNING_REGION_COLOR));
	private BufferedImage p1color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel p1color_label = new JLabel(new ImageIcon(p1color_image));
	
	private Color noncolor = Colors.fromString(Preference.getPreference(SolutionColoring.O_NONE_WINNING_REGION_COLOR));
	private BufferedImage noncolor_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel noncolor_label = new JLabel(new ImageIcon(noncolor_image));
	
	/**
	 * Holds options sub-panels keyed by solver name, only for listed solvers that have options. As
	 * a TreeMap, getOptions and reset visit the sub-panels in sorted name order.
	 */
	private Map<String, OptionsPanel<?>> solver_panels = new TreeMap<String, OptionsPanel<?>>();


	public StepByStepGameSolverOptionsPanel(Game game) {
		setName("Game Solver");
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		Box box = null;
		
		acc = AcceptanceCondition.fromClass(game.getAcc().getClass());
		// Copied into a new ArrayList so the filtering below changes only this local list.
		List<GameSolver<?>> ss = new ArrayList<GameSolver<?>>(GameSolverRepository.get(acc));
		
		// Iterates an array snapshot, because calling ss.remove inside a for-each over ss itself
		// would throw ConcurrentModificationException. Afterwards only ControllableGameSolver
		// instances remain.
		for(GameSolver<?> solver : ss.toArray(new GameSolver[0])) {
			if(!(solver instanceof ControllableGameSolver<?>)) {
				ss.remove(solver);
			}
		}
		
		// Without a controllable solver there is nothing to choose, so construction fails instead
		// of showing an empty combo box.
		if(ss.isEmpty()) {
			throw new IllegalArgumentException("There is no step-by-step game solver for the specified game.");
		}
		
		List<String> names = new ArrayList<String>();
		for(GameSolver<?> solver : ss) {
			names.add(solver.getName());
		}
		
		solvers = new JComboBox<String>(names.toArray(new String[0]));
		solvers.setMinimumSize(new Dimension(250, height));
		solvers.setPreferredSize(new Dimension(250, height));
		solvers.setMaximumSize(new Dimension(500, height));
		// The listener is registered before the initial selection, so updateSolverOptionsPanel can
		// run here while solver_panels is still empty. The call at the end of the constructor sets
		// visibility once the sub-panels exist.
		solvers.addActionListener(this);
		
		// A stored solver name is used only if it is among the listed names. Otherwise, including
		// when nothing is stored, the first listed solver is selected.
		String name = Preference.getGameSolver(acc);
		if(name != null && names.contains(name)) {
			solvers.setSelectedItem(name);
		} else {
			solvers.setSelectedIndex(0);
		}
		
		box = createXBox();
		box.add(new JLabel("Solver for " + acc.getDisplayString() + " games:"));
		box.add(Box.createHorizontalGlue());
		box.add(solvers);
		add(box);
		
		// Two struts give double spacing before the color group.
		add(Box.createVerticalStrut(padding));
		add(Box.createVerticalStrut(padding));
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Colors"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(0);
		add(panel);
		
		box = createXBox();
		box.add(new JLabel("Player 0 winner region color:"));
		// Paints the swatch with the preference color before the label is shown; a null color
		// leaves the image unpainted.
		updateColorImage(p0color, p0color_image);
		p0color_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(p0color_label);
		panel.add(box);
		
		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Player 1 winner region color:"));
		updateColorImage(p1color, p1color_image);
		p1color_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(p1color_label);
		panel.add(box);
		
		panel.add(Box.createVerticalStrut(padding));
		
		box = createXBox();
		box.add(new JLabel("Non-strategical transitions:"));
		updateColorImage(noncolor, noncolor_image);
		noncolor_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(noncolor_label);
		panel.add(box);
		
		add(Box.createVerticalStrut(padding));
		
		// Only solvers that are both listed here and have an options panel get a sub-panel. Each
		// one is added to the layout but stays hidden unless its solver is selected.
		for(String sname :  GameSolverOptionsPanel.getSolversWithOptions()) {
			if(names.contains(sname)) {
				OptionsPanel<?> opanel = GameSolverOptionsPanel.getOptionsPanel(sname);
				solver_panels.put(sname, opanel);
				add(opanel);
				add(Box.createVerticalStrut(padding));
			}
		}
		
		add(Box.createVerticalGlue());
		updateSolverOptionsPanel();
	}
	
	
	@Override
	public Properties getOptions() {
		// The solver name goes under the key for this acceptance condition and the colors are
		// stored as strings. The options of every sub-panel are merged in as well, including
		// hidden ones.
		Properties options = new Properties();
		
		options.setProperty(Preference.getOptionNameOfGameSolver(acc), solvers.getSelectedItem().toString());
		options.setProperty(SolutionColoring.O_PLAYER0_WINNING_REGION_COLOR, Colors.toString(p0color));
		options.setProperty(SolutionColoring.O_PLAYER1_WINNING_REGION_COLOR, Colors.toString(p1color));
		options.setProperty(SolutionColoring.O_NONE_WINNING_REGION_COLOR, Colors.toString(noncolor));
		
		for(OptionsPanel<?> panel : solver_panels.values()) {
			options.addProperties(panel.getOptions());
		}
		
		return options;
	}

	@Override
	public void reset() {
		// Any change of selection reaches actionPerformed, which updates which sub-panel is
		// visible.
		solvers.setSelectedItem(Preference.getDefault(Preference.getOptionNameOfGameSolver(acc)));

		// The color fields and their swatches return to the defaults; each sub-panel then resets
		// itself.
		p0color = Colors.fromString(Preference.getDefault(SolutionColoring.O_PLAYER0_WINNING_REGION_COLOR));
		updateColorImage(p0color, p0color_image);
		
		p1color = Colors.fromString(Preference.getDefault(SolutionColoring.O_PLAYER1_WINNING_REGION_COLOR));
		updateColorImage(p1color, p1color_image);
		
		noncolor = Colors.fromString(Preference.getDefault(SolutionColoring.O_NONE_WINNING_REGION_COLOR));
		updateColorImage(noncolor, noncolor_image);
		
		for(OptionsPanel<?> panel : solver_panels.values()) {
			panel.reset();
		}
	}
	
	/**
	 * Paints the whole image in one color and repaints the panel. The label's ImageIcon holds this
	 * same image, so the swatch shows the new color. A null color leaves both unchanged.
	 */
	private void updateColorImage(Color color, BufferedImage image) {
		if(color == null) {
			return;
		}
		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		
		this.repaint();
	}

	
	@Override
	public void mouseClicked(MouseEvent e) {		
		// The clicked label decides which color field and image are edited, and the current color
		// is given to the chooser as its starting choice.
		Object src = e.getSource();
		Color color = null;
		BufferedImage image = null;
		
		if(src == p0color_label) {
			color = p0color;
			image = p0color_image;
		} else if(src == p1color_label) {
			color = p1color;
			image = p1color_image;
		} else if(src == noncolor_label) {
			color = noncolor;
			image = noncolor_image;
		} 
		
		color = JColorChooser.showDialog(this, "Choose a color", color);
		// The chooser returns null when cancelled; keep the current color then.
		if(color == null) {
			return;
		}
		// Writes the chosen color back to the field that matches the same source, so getOptions
		// reports it later.
		if(src == p0color_label) {
			p0color = color;
		} else if(src == p1color_label) {
			p1color = color;
		} else if(src == noncolor_label) {
			noncolor = color;
		}
		
		updateColorImage(color, image);
	}
	
	/**
	 * These MouseListener callbacks are required by the interface and do nothing; only a click
	 * opens the chooser.
	 */
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}


	
	/**
	 * Hides every sub-panel, then shows only the one for the selected solver name, if it has one.
	 * A solver without options leaves all sub-panels hidden.
	 */
	private void updateSolverOptionsPanel() {
		for(OptionsPanel<?> panel : solver_panels.values()) {
			panel.setVisible(false);
		}
		
		Object selected = solvers.getSelectedItem();
		// With nothing selected there is nothing to show, and the window is not resized.
		if(selected == null) {
			return;
		}
		
		String name = solvers.getSelectedItem().toString();
		if(solver_panels.containsKey(name)) {
			solver_panels.get(name).setVisible(true);
		}
		
		// Resize the enclosing window to fit the visible options.
		Container parent = this;
		// Climbs from this panel's parent to the nearest Window. The loop stops at null when the
		// panel is not yet inside a window, as during construction, and pack is then skipped.
		do {
			parent = parent.getParent();
		} while(parent != null && !(parent instanceof Window));
		
		if(parent instanceof Window) {
			((Window) parent).pack();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the solver combo box registers this panel as its action listener, so a JComboBox
		// source is that selector.
		if(e.getSource() instanceof JComboBox<?>) {
			updateSolverOptionsPanel();
		}
	}

}
