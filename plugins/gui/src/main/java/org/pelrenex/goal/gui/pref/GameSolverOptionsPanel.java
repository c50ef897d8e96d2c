/*
 * Builds the game-solving preference page: a combo box for each acceptance condition that lists
 * the solvers GameSolverRepository holds for it, three colour swatches for the winning-region
 * colours, and a sub-panel for each solver that registered an options class. Registration goes
 * through the static add into a name-sorted repository, and the constructor loads extensions
 * before it builds every registered sub-panel. Clicking a swatch opens a colour chooser and
 * repaints that swatch. getOptions gathers the selected solver names, the colours as strings and
 * the options of every solver sub-panel. When the constructor's visible flag is false, the combo
 * boxes drive updateSolverOptionsPanel, which shows only the sub-panels of the selected solvers
 * and repacks the enclosing window.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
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

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.SolutionColoring;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.UIPlugin;

public class GameSolverOptionsPanel extends OptionsPanel<Properties> implements
		MouseListener, ActionListener {

	private static final long serialVersionUID = -7282610389139936938L;

	/**
	 * Solver name to options-panel class; the TreeMap keeps sub-panels in name order, and a
	 * repeated name replaces the earlier class.
	 */
	private static Map<String, Class<? extends OptionsPanel<?>>> repository = new TreeMap<String, Class<? extends OptionsPanel<?>>>();

	public static void add(String name, Class<? extends OptionsPanel<?>> cls) {
		repository.put(name, cls);
	}

	/**
	 * Builds a fresh panel for the named solver through its public no-argument constructor and
	 * titles it with the name; if reflection fails, the failure is logged or printed and null is
	 * returned.
	 */
	public static OptionsPanel<?> getOptionsPanel(String name) {
		OptionsPanel<?> panel = null;
		Class<? extends OptionsPanel<?>> cls = repository.get(name);
		try {
			panel = cls.getConstructor().newInstance();
			panel.setBorder(BorderFactory.createTitledBorder(name));
		} catch (InstantiationException e) {
			Loggers.UI.warning("Failed to instantiate " + cls + ".");
		} catch (IllegalAccessException e) {
			Loggers.UI.warning("Failed to access " + cls + ".");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return panel;
	}

	public static Collection<String> getSolversWithOptions() {
		return repository.keySet();
	}

	private static void initialize() {
		try {
			UIPlugin.loadOptionsPanelExtensions();
		} catch (Throwable e) {
			Loggers.UI.warning(e.getLocalizedMessage());
		}
	}

	/**
	 * One combo box per acceptance condition that has at least one solver; getOptions and reset
	 * iterate over its keys.
	 */
	private Map<AcceptanceCondition, JComboBox<String>> solvers;
	private Color p0color;
	/**
	 * A 40×20 image filled with the colour and shown through the label's icon; the label is also
	 * the mouse source that tells which colour to edit.
	 */
	private BufferedImage p0color_image;
	private JLabel p0color_label;

	private Color p1color;
	private BufferedImage p1color_image;
	private JLabel p1color_label;

	private Color noncolor;
	private BufferedImage noncolor_image;
	private JLabel noncolor_label;

	/**
	 * Solver sub-panels keyed by solver name, so a combo selection can be matched to its panel.
	 */
	private Map<String, OptionsPanel<?>> solver_panels;

	public GameSolverOptionsPanel() {
		this(null, true);
	}

	/**
	 * A null acceptance covers every condition. When visible is false, the combo boxes get a
	 * listener and only the selected solvers' panels are shown.
	 */
	public GameSolverOptionsPanel(AcceptanceCondition acceptance, boolean visible) {
		solvers = new HashMap<AcceptanceCondition, JComboBox<String>>();

		p0color = Colors.fromString(Preference
				.getPreference(SolutionColoring.O_PLAYER0_WINNING_REGION_COLOR));
		p0color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
		p0color_label = new JLabel(new ImageIcon(p0color_image));

		p1color = Colors.fromString(Preference
				.getPreference(SolutionColoring.O_PLAYER1_WINNING_REGION_COLOR));
		p1color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
		p1color_label = new JLabel(new ImageIcon(p1color_image));

		noncolor = Colors
				.fromString(Preference
						.getPreference(SolutionColoring.O_NONE_WINNING_REGION_COLOR));
		noncolor_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
		noncolor_label = new JLabel(new ImageIcon(noncolor_image));

		solver_panels = new TreeMap<String, OptionsPanel<?>>();

		initialize();

		setName("Game Solver");
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Box box = null;

		AcceptanceCondition accs[] = (acceptance == null) ? AcceptanceCondition
				.values() : new AcceptanceCondition[] { acceptance };

		for (AcceptanceCondition acc : accs) {
			// The solvers are copied into a list so their names can be read by index.
			List<GameSolver<?>> ss = new ArrayList<GameSolver<?>>(
					GameSolverRepository.get(acc));
			if (!ss.isEmpty()) {
				String names[] = new String[ss.size()];

				for (int i = 0; i < ss.size(); i++) {
					names[i] = ss.get(i).getName();
				}

				JComboBox<String> cbox = new JComboBox<String>(names);
				cbox.setMinimumSize(new Dimension(250, height));
				cbox.setPreferredSize(new Dimension(250, height));
				cbox.setMaximumSize(new Dimension(500, height));
				// In the default visible mode no listener is added, so every solver panel stays
				// shown and changing a selection toggles nothing.
				if (!visible) {
					cbox.addActionListener(this);
				}

				// Preselects the saved solver; a non-editable JComboBox ignores a name that is not
				// in its list and keeps its current selection.
				String name = Preference.getGameSolver(acc);
				if (name != null) {
					cbox.setSelectedItem(name);
				}

				solvers.put(acc, cbox);

				box = createXBox();
				box.add(new JLabel("Solver for " + acc.getDisplayString()
						+ " games:"));
				box.add(Box.createHorizontalGlue());
				box.add(cbox);
				add(box);

				add(Box.createVerticalStrut(padding));
			}
		}

		add(Box.createVerticalStrut(padding));

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Colors"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(panel);

		box = createXBox();
		box.add(new JLabel("Player 0 winner region color:"));
		// Each swatch is painted before it is added, so it shows the saved colour from the start.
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

		for (String name : repository.keySet()) {
			OptionsPanel<?> opanel = getOptionsPanel(name);
			solver_panels.put(name, opanel);
			add(opanel);
			add(Box.createVerticalStrut(padding));
		}
		add(Box.createVerticalGlue());

		// Runs once after every sub-panel is added, so the first display already hides the solvers
		// that are not selected.
		if (!visible) {
			updateSolverOptionsPanel();
		}
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		for (AcceptanceCondition acc : solvers.keySet()) {
			options.setProperty(Preference.getOptionNameOfGameSolver(acc),
					solvers.get(acc).getSelectedItem().toString());
		}

		// Colours are stored through Colors.toString; the constructor reads them back with
		// Colors.fromString.
		options.setProperty(SolutionColoring.O_PLAYER0_WINNING_REGION_COLOR,
				Colors.toString(p0color));
		options.setProperty(SolutionColoring.O_PLAYER1_WINNING_REGION_COLOR,
				Colors.toString(p1color));
		options.setProperty(SolutionColoring.O_NONE_WINNING_REGION_COLOR,
				Colors.toString(noncolor));

		for (OptionsPanel<?> panel : solver_panels.values()) {
			options.addProperties(panel.getOptions());
		}

		return options;
	}

	@Override
	public void reset() {
		// Restores the default values, not the saved preferences, and then lets each solver
		// sub-panel reset itself.
		for (AcceptanceCondition acc : solvers.keySet()) {
			solvers.get(acc).setSelectedItem(
					Preference.getDefault(Preference.getOptionNameOfGameSolver(acc)));
		}

		p0color = Colors.fromString(Preference.getDefault(SolutionColoring.O_PLAYER0_WINNING_REGION_COLOR));
		updateColorImage(p0color, p0color_image);

		p1color = Colors.fromString(Preference.getDefault(SolutionColoring.O_PLAYER1_WINNING_REGION_COLOR));
		updateColorImage(p1color, p1color_image);

		noncolor = Colors.fromString(Preference.getDefault(SolutionColoring.O_NONE_WINNING_REGION_COLOR));
		updateColorImage(noncolor, noncolor_image);

		for (OptionsPanel<?> panel : solver_panels.values()) {
			panel.reset();
		}
	}

	/**
	 * A null colour leaves the swatch unchanged. Otherwise the whole image is refilled, and
	 * repaint makes the label show the new pixels, because its icon wraps this same image.
	 */
	private void updateColorImage(Color color, BufferedImage image) {
		if (color == null) {
			return;
		}

		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();

		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Object src = e.getSource();

		// This listener is registered only on the three swatch labels, so one branch below matches
		// the source.
		Color color = null;
		BufferedImage image = null;

		if (src == p0color_label) {
			color = p0color;
			image = p0color_image;
		} else if (src == p1color_label) {
			color = p1color;
			image = p1color_image;
		} else if (src == noncolor_label) {
			color = noncolor;
			image = noncolor_image;
		}

		color = JColorChooser.showDialog(this, "Choose a color", color);
		// The chooser was cancelled; keep the current color.
		if (color == null) {
			return;
		}

		// Store the chosen color.
		if (src == p0color_label) {
			p0color = color;
		} else if (src == p1color_label) {
			p1color = color;
		} else if (src == noncolor_label) {
			noncolor = color;
		}

		updateColorImage(color, image);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Do nothing.
	}

	/**
	 * Hides every solver sub-panel, then shows each one whose name is selected in any combo box. A
	 * panel named by several combo boxes is simply shown again.
	 */
	private void updateSolverOptionsPanel() {
		for (OptionsPanel<?> panel : solver_panels.values()) {
			panel.setVisible(false);
		}

		for (JComboBox<String> box : solvers.values()) {
			String name = box.getSelectedItem().toString();
			if (solver_panels.containsKey(name)) {
				solver_panels.get(name).setVisible(true);
			}
		}

		// Walks up to the nearest java.awt.Window and packs it so the window resizes to the new
		// visible set; while the panel is not yet in a window, as during construction, nothing is
		// packed.
		Container parent = this;
		do {
			parent = parent.getParent();
		} while (parent != null && !(parent instanceof Window));

		if (parent instanceof Window) {
			((Window) parent).pack();
		}
	}

	/**
	 * In the game solver options panel, update the solver options panel if one
	 * of the solver selection combo box is selected.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JComboBox) {
			updateSolverOptionsPanel();
		}
	}
}
