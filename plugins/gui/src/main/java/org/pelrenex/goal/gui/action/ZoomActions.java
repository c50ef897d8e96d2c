/*
 * Defines zoom actions, each a subclass of AbstractZoomAction given a fixed percentage, with 0
 * standing for the adaptive "Auto" level. CustomZoomAction instead asks for a level in preProcess,
 * which WindowAction runs before execute. It shows a slider over 0 to MAX_ZOOM, previews each move
 * through adjustZoomLevel, and on OK or cancel leaves the result in the inherited level field for
 * the later stages to apply.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class ZoomActions {

	public static class ZoomAutoAction extends AbstractZoomAction {
		private static final long serialVersionUID = 198782542437871150L;

		public ZoomAutoAction(Window win) {
			super(win, 0);
		}
	}

	public static class Zoom50Action extends AbstractZoomAction {
		private static final long serialVersionUID = -7261303809022449360L;

		public Zoom50Action(Window win) {
			super(win, 50);
		}
	}

	public static class Zoom75Action extends AbstractZoomAction {
		private static final long serialVersionUID = -2712684953237541990L;

		public Zoom75Action(Window win) {
			super(win, 75);
		}
	}

	public static class Zoom100Action extends AbstractZoomAction {
		private static final long serialVersionUID = -540814156705103371L;

		public Zoom100Action(Window win) {
			super(win, 100);
		}
	}

	public static class Zoom125Action extends AbstractZoomAction {
		private static final long serialVersionUID = 5014841499227946131L;

		public Zoom125Action(Window win) {
			super(win, 125);
		}
	}

	public static class Zoom150Action extends AbstractZoomAction {
		private static final long serialVersionUID = -3977521375993613069L;

		public Zoom150Action(Window win) {
			super(win, 150);
		}
	}

	public static class Zoom175Action extends AbstractZoomAction {
		private static final long serialVersionUID = 7027274209105029655L;

		public Zoom175Action(Window win) {
			super(win, 175);
		}
	}

	public static class Zoom200Action extends AbstractZoomAction {
		private static final long serialVersionUID = 4206517577766879235L;

		public Zoom200Action(Window win) {
			super(win, 200);
		}
	}

	public static class CustomZoomAction extends AbstractZoomAction {

		private static final long serialVersionUID = 8320601100803295314L;

		/**
		 * Upper end of the slider, in percent; tick and label spacing are derived from it.
		 */
		private static final int MAX_ZOOM = 500;

		public CustomZoomAction(Window win) {
			// The 0 passed here is only a starting value; preProcess always overwrites level.
			super(win, 0);

			putValue(NAME, "Custom");
		}

		@Override
		public String getToolTip() {
			return "Zoom in with a custom level.";
		}

		@Override
		public void preProcess(ProgressDialog dialog) throws Exception {
			super.preProcess(dialog);

			JPanel panel = new JPanel();
			final JLabel label = new JLabel();

			AutomatonCanvas<?> canvas = ((AutomatonEditor) getWindow()
					.getActiveEditor()).getAutomatonCanvas();

			// Starting slider value: 0 when the canvas is adaptive, else the scale factor as a
			// truncated percentage, e.g. 1.25 gives 125.
			final int curr = canvas.isAdaptive() ? 0 : (int) (canvas
					.getScaleFactor() * 100);

			final JSlider slider = new JSlider(0, MAX_ZOOM);
			// With MAX_ZOOM at 500, minor ticks fall every 25 and major ticks every 100.
			slider.setMinorTickSpacing(MAX_ZOOM / 20);
			slider.setMajorTickSpacing(MAX_ZOOM / 5);
			slider.setExtent(0);
			slider.setPaintLabels(true);
			slider.setPaintTicks(true);

			Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
			labelTable.put(0, new JLabel("Auto"));
			// Labels go at 100, 200, 300, 400 and 500, next to "Auto" at 0.
			for (int i = MAX_ZOOM / 5; i <= MAX_ZOOM; i += MAX_ZOOM / 5) {
				labelTable.put(i, new JLabel(String.valueOf(i)));

			}

			slider.setLabelTable(labelTable);
			slider.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					if (e.getSource() == slider) {
						int l = slider.getValue();
						if (l == 0) {
							label.setText("Auto");
						} else {
							label.setText(String.valueOf(l) + "%");
						}
						// Each slider move is applied at once, so the user sees the zoom before
						// confirming.
						adjustZoomLevel(l);
					}
				}
			});

			// Set after the listener is added so the change fires it, filling the label and
			// applying curr; if curr equals the slider's default of 250, no change event occurs.
			slider.setValue(curr);

			panel.setLayout(new BorderLayout());
			panel.add(label, BorderLayout.NORTH);
			panel.add(slider, BorderLayout.SOUTH);

			int ret = JOptionPane.showConfirmDialog(getWindow(), panel,
					"Custom Zoom Level", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);

			if (ret == JOptionPane.OK_OPTION) {
				this.level = slider.getValue();
			} else {
				// On cancel the level returns to the value read before the dialog, undoing the
				// previews made while sliding.
				this.level = curr;
			}
		}
	}
}
