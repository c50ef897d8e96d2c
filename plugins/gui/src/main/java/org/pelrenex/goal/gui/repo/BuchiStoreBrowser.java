/*
 * Builds the dialog, then a background thread fetches the formulae and automaton types and hands
 * them to the event thread. Choosing a formula or a type calls loadAutomata, and choosing an
 * automaton enables Open and calls loadImage. Each of these starts a thread that queries the store
 * and applies its result on the event thread only if the same items are still selected, so a slow
 * older answer never overwrites a newer choice. Store failures are reported through showError. The
 * two selected_ fields are written only by the Open and Cancel buttons.
 */
package org.pelrenex.goal.gui.repo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.pelrenex.goal.core.repo.store.AutomatonBean;
import org.pelrenex.goal.core.repo.store.AutomatonTypeBean;
import org.pelrenex.goal.core.repo.store.BuchiStore;
import org.pelrenex.goal.core.repo.store.FormulaBean;
import org.pelrenex.goal.core.util.Cache;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Modal dialog browsing Büchi Store: a formula and an automaton type select
 * the automata of the formula's language, and the thumbnail of the chosen
 * automaton is shown (kept in this class' cache). Open closes the dialog with
 * the chosen automaton and formula; otherwise both stay null. The store is
 * queried on background threads.
 */
public class BuchiStoreBrowser extends UIDialog implements ActionListener,
		ListSelectionListener {

	private static final long serialVersionUID = -1393386927508547316L;

	/**
	 * Queried only from the background threads started in the constructor, loadAutomata and
	 * loadImage.
	 */
	private final BuchiStore store = BuchiStore.getInstance();

	private JList<FormulaBean> formulae = new JList<FormulaBean>();
	private JComboBox<AutomatonTypeBean> types = new JComboBox<AutomatonTypeBean>();
	private JList<AutomatonBean> automata = new JList<AutomatonBean>();
	/**
	 * Shows the thumbnail of the selected automaton, or the text "No image." when none could be
	 * got.
	 */
	private JLabel image = new JLabel("", JLabel.CENTER);
	private JButton open = new JButton("Open");
	private JButton cancel = new JButton("Cancel");

	/**
	 * Null until Open or Cancel is pressed; the caller reads it through the getters once the modal
	 * dialog is closed.
	 */
	private AutomatonBean selected_automaton = null;
	private FormulaBean selected_formula = null;

	public BuchiStoreBrowser(Window win) {
		super(win, "Büchi Store", true);

		formulae.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formulae.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean sel, boolean focus) {
				// Shows the formula's Unicode form instead of its toString; any other value, such
				// as null, passes through unchanged.
				Object text = value instanceof FormulaBean ? ((FormulaBean) value)
						.getUnicode() : value;
				return super.getListCellRendererComponent(list, text, index, sel, focus);
			}
		});
		formulae.addListSelectionListener(this);
		types.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean sel, boolean focus) {
				Object text = value instanceof AutomatonTypeBean ? ((AutomatonTypeBean) value)
						.getFullName() : value;
				return super.getListCellRendererComponent(list, text, index, sel, focus);
			}
		});
		types.addActionListener(this);
		automata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		automata.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean sel, boolean focus) {
				Object text = value;
				if (value instanceof AutomatonBean) {
					AutomatonBean a = (AutomatonBean) value;
					// For example, an automaton with ID 7, 3 states and 5 transitions shows as "#7
					// <type>, 3 states, 5 transitions, by <author>".
					text = "#" + a.getID() + " " + a.getTypeName() + ", "
							+ a.getStateSize() + " states, "
							+ a.getTransitionSize() + " transitions, by "
							+ a.getAuthorName();
				}
				return super.getListCellRendererComponent(list, text, index, sel, focus);
			}
		});
		automata.addListSelectionListener(this);

		JPanel left = new JPanel(new BorderLayout(5, 5));
		left.add(new JScrollPane(formulae), BorderLayout.CENTER);
		left.setBorder(BorderFactory.createTitledBorder("Formulae"));

		JPanel right = new JPanel(new BorderLayout(5, 5));
		right.add(types, BorderLayout.NORTH);
		right.add(new JScrollPane(automata), BorderLayout.CENTER);
		JScrollPane img = new JScrollPane(image);
		img.setPreferredSize(new Dimension(300, 200));
		right.add(img, BorderLayout.SOUTH);
		right.setBorder(BorderFactory.createTitledBorder("Automata"));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		split.setResizeWeight(0.5);

		// Open stays disabled until valueChanged sees a selected automaton.
		open.setEnabled(false);
		open.addActionListener(this);
		cancel.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(open);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(800, 600));
		pack();
		setLocationRelativeTo(win);

		// The formulae and types are fetched off the event thread so the dialog can appear while
		// the store answers, and the widgets are filled on the event thread. Adding the first type
		// to the empty combo box selects it and fires an action event, which calls loadAutomata.
		new Thread() {
			public void run() {
				try {
					final FormulaBean[] fs = store.getFormulae();
					final AutomatonTypeBean[] ts = store.getAutomatonTypes();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							formulae.setListData(fs);
							for (AutomatonTypeBean t : ts) {
								types.addItem(t);
							}
						}
					});
				} catch (IOException e) {
					// Both queries share one try, so if either fails neither list is filled.
					showError(e);
				}
			}
		}.start();
	}

	/**
	 * Callable from any thread, because the message box is always shown on the event thread.
	 */
	private void showError(final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(BuchiStoreBrowser.this,
						"Failed to connect to Büchi Store: " + e.getLocalizedMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Loads the automata of the selected formula's language and type.
	 */
	private void loadAutomata() {
		final FormulaBean f = formulae.getSelectedValue();
		final AutomatonTypeBean t = (AutomatonTypeBean) types.getSelectedItem();
		// Clearing first means a stale list or thumbnail never stays visible while the new query
		// runs, or when no formula or type is selected.
		automata.setListData(new AutomatonBean[0]);
		image.setIcon(null);
		if (f == null || t == null) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					final AutomatonBean[] as = store.getAutomata(f.getLanguage(), t.getID());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Reference comparison with the current selection drops the answer if
							// the user picked another formula or type meanwhile.
							if (f == formulae.getSelectedValue()
									&& t == types.getSelectedItem()) {
								automata.setListData(as);
							}
						}
					});
				} catch (IOException e) {
					showError(e);
				}
			}
		}.start();
	}

	/**
	 * The thumbnail comes from the cache if it holds it, else from the store
	 * (and then it is cached).
	 */
	private void loadImage(final AutomatonBean a) {
		image.setIcon(null);
		new Thread() {
			public void run() {
				// The cache entry name is the automaton's file name plus the store's thumbnail
				// extension, so each automaton has one entry.
				String name = a.getFilename() + BuchiStore.THUMBNAIL_EXTENSION;
				BufferedImage img = null;
				Cache cache = null;
				try {
					cache = Cache.create(BuchiStoreBrowser.class);
					// A cache that cannot be created or read leaves img null, so the thumbnail is
					// fetched from the store instead; if creation failed, cache stays null and
					// nothing is written back.
					if (cache.read(name).isFile()) {
						img = cache.readImage(name);
					}
				} catch (IOException e) {
				}
				if (img == null) {
					img = store.getAutomatonImage(a);
					if (img != null && cache != null) {
						try {
							cache.write(name, img);
						} catch (IOException e) {
						}
					}
				}
				final BufferedImage shown = img;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Applied only if this automaton is still selected, so thumbnails arriving
						// out of order are dropped.
						if (a == automata.getSelectedValue()) {
							image.setIcon(shown == null ? null : new ImageIcon(shown));
							image.setText(shown == null ? "No image." : "");
						}
					}
				});
			}
		}.start();
	}

	public AutomatonBean getSelectedAutomaton() {
		return selected_automaton;
	}

	public FormulaBean getSelectedFormula() {
		return selected_formula;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events of a selection still in progress, such as a mouse drag, so
		// each choice starts one query.
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (e.getSource() == formulae) {
			loadAutomata();
		} else if (e.getSource() == automata) {
			AutomatonBean a = automata.getSelectedValue();
			// When loadAutomata replaces the list, its selection is cleared, and this event then
			// disables Open again.
			open.setEnabled(a != null);
			if (a != null) {
				loadImage(a);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == types) {
			loadAutomata();
		} else if (e.getSource() == open) {
			// Both values are read at click time; dispose then closes the modal dialog and returns
			// control to the code that opened it.
			selected_automaton = automata.getSelectedValue();
			selected_formula = formulae.getSelectedValue();
			dispose();
		} else if (e.getSource() == cancel) {
			selected_automaton = null;
			selected_formula = null;
			dispose();
		}
	}

}
