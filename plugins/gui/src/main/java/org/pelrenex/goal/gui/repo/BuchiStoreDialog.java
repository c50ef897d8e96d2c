/*
 * A modal dialog that lists automaton entries fetched from a remote store, lets the user sort them
 * by length or lexical order, and shows details and a preview image for the selected entry. The
 * constructor builds the layout and at once starts a Reloader thread, while a click or key release
 * in the list starts a Selector thread. Both threads disable the controls, run a LabelUpdater that
 * animates the loading label, and re-enable the controls when done. After a reload the repository
 * is the list's model, and its data events make the dialog re-sort with the current comparator.
 * Pressing Open with an entry selected stores that entry and disposes the dialog, so callers read
 * it through getSelectedEntry afterwards.
 */
package org.pelrenex.goal.gui.repo;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.repo.BuchiStore;
import org.pelrenex.goal.core.repo.Entry;
import org.pelrenex.goal.core.repo.EntryCellRender;
import org.pelrenex.goal.core.repo.EntryLengthComparator;
import org.pelrenex.goal.core.repo.EntryLexiOrderComparator;
import org.pelrenex.goal.core.repo.RemoteEntry;
import org.pelrenex.goal.core.repo.Repository;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.UIDialog;
import org.xml.sax.SAXParseException;

public class BuchiStoreDialog extends UIDialog implements ActionListener,
	ListDataListener, MouseListener, KeyListener, HyperlinkListener
{

    private static final long serialVersionUID = 3624167463324755066L;
    
    /**
     * Makes the two sort toggles mutually exclusive, so only one sort order appears pressed.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    
    /**
     * Holds the fetched entries; it is also installed as the list's model after each reload, and
     * this dialog listens to its data events.
     */
    private Repository repository = new Repository();
    
    private JList list = new JList();
    
    private JButton open_button = new JButton("Open");
    
    private JButton reload_button = new JButton("Reoad");
    
    private JToggleButton lexical_button = new JToggleButton("Lexico. Order");
    
    private JToggleButton length_button = new JToggleButton("   Length   ");
    
    /**
     * Current sort order; it starts as length order to match length_button being selected in the
     * constructor, and it is reapplied whenever entries are added.
     */
    private Comparator<Entry> comparator = new EntryLengthComparator();
    
    /**
     * Set only when Open is triggered with an entry selected; stays null if the dialog is closed
     * any other way.
     */
    private Entry selected = null;
    
    private JLabel preview = new JLabel();
    
    /**
     * Preview bounds in pixels; the preview label is fixed to this size and larger images are
     * scaled down to fit it.
     */
    private final int preview_width = 250;
    
    private final int preview_height = 250;
    
    private final JLabel rank_label = new JLabel();
    
    private final JLabel author_label = new JLabel();
    
    private final JLabel states_label = new JLabel();
    
    private final JLabel trans_label = new JLabel();
    
    private final JLabel hierarchy_label = new JLabel();
    
    private final JLabel pattern_label = new JLabel();
    
    private final JLabel determinable_label = new JLabel();
    
    private final JLabel date_label = new JLabel();
    
    private final JLabel loading_label = new JLabel("Loading");
    
    /**
     * An HTML pane is used so the link can be clicked; hyperlinkUpdate handles activation.
     */
    private final JEditorPane link_pane = new JEditorPane(
	    "text/html",
	    "<html>Powered by <a href=\"http://buchi.im.ntu.edu.tw/\">B\u00fcchi Store</a></html>");
    
    public BuchiStoreDialog(JFrame parent) {
	// The true flag makes the dialog modal, so a caller that shows it blocks until it is disposed.
	super(parent, "Remote Repository", true);
	this.setDefaultButton(open_button);
	this.setResizable(false);
	list.setCellRenderer(new EntryCellRender());
	
	this.getContentPane().setLayout(new BorderLayout(10, 10));
	
	list.addKeyListener(this);
	list.addMouseListener(this);
	
	repository.addListDataListener(this);
	
	// Sorts once before any entries exist; later sorts come from intervalAdded.
	repository.sort(comparator);
	
	JPanel sort_panel = new JPanel();
	sort_panel.setLayout(new GridLayout(1, 3, 10, 0));
	sort_panel.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(5, 5, 5, 5),
		BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
			BorderFactory.createEmptyBorder(5, 5, 5, 5))));
	JLabel sortLabel = new JLabel("Sort by");
	
	length_button.addActionListener(this);
	lexical_button.addActionListener(this);
	// The initial toggle state must agree with the initial EntryLengthComparator.
	length_button.setSelected(true);
	
	buttonGroup.add(length_button);
	buttonGroup.add(lexical_button);
	
	sort_panel.add(sortLabel);
	sort_panel.add(length_button);
	sort_panel.add(lexical_button);
	
	JPanel entries_panel = new JPanel();
	entries_panel.setLayout(new BorderLayout());
	JScrollPane jsp = new JScrollPane(list);
	jsp.setPreferredSize(new Dimension(200, 300));
	entries_panel.add(jsp, BorderLayout.CENTER);
	entries_panel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
	
	Box buttons_box = new Box(BoxLayout.X_AXIS);
	buttons_box.setBorder(createBorder());
	
	link_pane.setEditable(false);
	link_pane.setOpaque(false);
	link_pane.addHyperlinkListener(this);
	buttons_box.add(link_pane);
	
	buttons_box.add(Box.createHorizontalGlue());
	
	reload_button.addActionListener(this);
	reload_button.setMnemonic(KeyEvent.VK_R);
	buttons_box.add(reload_button);
	
	buttons_box.add(Box.createHorizontalStrut(10));
	
	open_button.addActionListener(this);
	open_button.setMnemonic(KeyEvent.VK_O);
	buttons_box.add(open_button);
	
	JPanel info_panel = new JPanel();
	info_panel.setLayout(new BorderLayout());
	info_panel.setBorder(new EmptyBorder(new Insets(10, 5, 5, 5)));
	
	Box info_box = new Box(BoxLayout.Y_AXIS);
	info_panel.add(info_box, BorderLayout.NORTH);
	
	Box box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Author:"));
	box.add(Box.createHorizontalGlue());
	box.add(author_label);
	info_box.add(box);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Rank:"));
	box.add(Box.createHorizontalGlue());
	box.add(rank_label);
	info_box.add(box);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Number of States:"));
	box.add(Box.createHorizontalGlue());
	box.add(states_label);
	info_box.add(box);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Number of Transitions:"));
	box.add(Box.createHorizontalGlue());
	box.add(trans_label);
	info_box.add(box);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Temporal Hierarchy:"));
	box.add(Box.createHorizontalGlue());
	box.add(hierarchy_label);
	info_box.add(box);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Spec Pattern:"));
	box.add(Box.createHorizontalGlue());
	box.add(pattern_label);
	info_box.add(box);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Semantically Deterministic:"));
	box.add(Box.createHorizontalGlue());
	box.add(determinable_label);
	info_box.add(box);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(new JLabel("Date:"));
	box.add(Box.createHorizontalGlue());
	box.add(date_label);
	info_box.add(box);
	
	preview.setPreferredSize(new Dimension(preview_width, preview_height));
	preview.setMinimumSize(new Dimension(preview_width, preview_height));
	preview.setMaximumSize(new Dimension(preview_width, preview_height));
	info_panel.add(preview, BorderLayout.CENTER);
	
	box = new Box(BoxLayout.X_AXIS);
	box.add(loading_label);
	box.add(Box.createHorizontalGlue());
	info_panel.add(box, BorderLayout.SOUTH);
	
	JPanel formulae_panel = new JPanel();
	formulae_panel.setLayout(new BorderLayout());
	formulae_panel.add(sort_panel, BorderLayout.NORTH);
	formulae_panel.add(entries_panel, BorderLayout.CENTER);
	formulae_panel.add(buttons_box, BorderLayout.SOUTH);
	
	this.getContentPane().add(info_panel, BorderLayout.WEST);
	this.getContentPane().add(formulae_panel, BorderLayout.CENTER);
	
	this.pack();
	this.setLocationRelativeTo(parent);
	
	// Loading starts as soon as the dialog is built, before it is shown, and runs on its own
	// thread.
	reload();
    }
    
    /**
     * Disables or re-enables every control that could start another reload, sort or open while a
     * background thread is working.
     */
    private void editable(boolean b) {
	open_button.setEnabled(b);
	reload_button.setEnabled(b);
	lexical_button.setEnabled(b);
	length_button.setEnabled(b);
    }
    
    /**
     * Animates the loading label by appending zero to nine dots, updating every 200 ms until
     * terminate is called, then blanks the label.
     */
    private class LabelUpdater extends Thread {
	/**
	 * Volatile so that the flag set by terminate on another thread is seen by the loop.
	 */
	private volatile boolean running = true;
	
	private int max = 10;
	
	private int cur = 0;
	
	public void terminate() {
	    running = false;
	}
	
	@Override
	public void run() {
	    while (running) {
		String str = "Loading";
		// With max 10, cur runs 1, 2, ..., 9, 0, 1, so the label shows one to nine dots and then
		// plain "Loading" before repeating.
		cur = (cur + 1) % max; // 0 ~ max -1
		for (int i = 0; i < cur; i++) {
		    str = str + ".";
		}
		loading_label.setText(str);
		
		try {
		    // Interruptions are ignored; only the running flag ends the loop.
		    Thread.sleep(200);
		} catch (InterruptedException e) {
		}
	    }
	    // Runs after the loop exits, so the label is cleared once the work it tracked has
	    // finished.
	    loading_label.setText("");
	}
    }
    
    /**
     * Refetches all entries: clears the selection and details, empties the list and the
     * repository, loads entries from the store, then shows the repository again.
     */
    private class Reloader extends Thread {
	@Override
	public void run() {
	    editable(false);
	    list.clearSelection();
	    clearInformation();
	    LabelUpdater updater = new LabelUpdater();
	    updater.start();
	    
	    // Gives the list an empty model so it shows nothing while the repository is cleared and
	    // refilled.
	    list.setListData(new Object[0]);
	    repository.clear();
	    try {
		// Adding entries fires intervalAdded, which re-sorts them with the current comparator.
		repository.addEntries(BuchiStore.getEntries());
	    } catch (SAXParseException e) {
		JOptionPane.showMessageDialog(BuchiStoreDialog.this,
			"Failed to connect to the Buchi Store.",
			"Connection Failure", JOptionPane.ERROR_MESSAGE);
	    } catch (Throwable e) {
		String msg = CoreUtil.getExceptionMessage(e);
		JOptionPane.showMessageDialog(BuchiStoreDialog.this, msg, e
			.getClass().getCanonicalName(),
			JOptionPane.ERROR_MESSAGE);
	    }
	    
	    // Reattaches the repository as the model whether or not loading succeeded.
	    list.setModel(repository);
	    updater.terminate();
	    editable(true);
	}
    }
    
    /**
     * Loads details for the current selection: it uses the entry's cached image, else fetches a
     * thumbnail from the store, else opens the entry as an automaton and renders it locally,
     * caching each result on the entry.
     */
    private class Selector extends Thread {
	@Override
	public void run() {
	    editable(false);
	    clearInformation();
	    LabelUpdater updater = new LabelUpdater();
	    updater.start();
	    
	    // An index of -1 means nothing is selected; then only the clearing and the loading
	    // animation happen.
	    int index = list.getSelectedIndex();
	    if (index != -1) {
		// The cast to RemoteEntry gives access to the cached image, the cached automaton and the
		// store metadata.
		RemoteEntry e = (RemoteEntry) repository.getEntry(index);
		
		Image image = e.getImageCache();
		if (image == null) {
		    image = BuchiStore.getThumbnail(e);
		    // Stores the fetched thumbnail on the entry so later selections of the same entry skip
		    // the fetch.
		    e.setImageCache(image);
		}
		// no thumbnail available: render the automaton locally
		if (image == null) {
		    Automaton aut = e.getAutomatonCache();
		    if (aut == null) {
			aut = Repository.openAsAutomaton(e);
			if (aut != null) {
			    // Simplification happens before caching, so the cached automaton and the rendered
			    // image both use the simplified transitions.
			    aut.simplifyTransitions();
			    e.setAutomatonCache(aut);
			}
		    }
		    
		    try {
			image = aut == null ? null : Automaton2Image.convert(aut);
			// An automaton that cannot be read or converted leaves image null, and the details are
			// shown without a preview.
			e.setImageCache(image);
		    } catch (UnsupportedException ex) {
		    }
		}
		// Runs even when no image was obtained; updateInformation then leaves the preview empty.
		updateInformation(e, image);
		
	    }
	    updater.terminate();
	    editable(true);
	}
    }
    
    /**
     * Returns at once; the fetch happens on a new Reloader thread.
     */
    public void reload() {
	new Reloader().start();
    }
    
    /**
     * Null until an entry has been opened.
     */
    public Entry getSelectedEntry() {
	return selected;
    }
    
    /**
     * Blanks every detail label and the preview icon and text; called before each reload and each
     * selection load.
     */
    private void clearInformation() {
	rank_label.setText("");
	author_label.setText("");
	states_label.setText("");
	trans_label.setText("");
	date_label.setText("");
	hierarchy_label.setText("");
	pattern_label.setText("");
	determinable_label.setText("");
	
	preview.setIcon(null);
	preview.setText("");
	
	this.repaint();
    }
    
    /**
     * Fills the labels from the entry's metadata and shows the image, scaled down if its larger
     * side exceeds the preview size.
     */
    private void updateInformation(RemoteEntry e, Image image) {
	rank_label.setText(String.valueOf(e.getRank()));
	author_label.setText(e.getAuthor());
	states_label.setText(String.valueOf(e.getStateSize()));
	trans_label.setText(String.valueOf(e.getTransitionSize()));
	date_label.setText(e.getDate());
	hierarchy_label.setText(e.getTemporalHierarchy().toString());
	pattern_label.setText(e.getSpecPattern().toString());
	determinable_label.setText(e.getSemanticallyDeterministic().toString());
	
	if (image == null) {
	    preview.setIcon(null);
	    preview.setText("");
	} else {
	    // AWT returns -1 while a dimension is not yet known, and then neither scaling branch is
	    // taken.
	    int width = image.getWidth(preview);
	    int height = image.getHeight(preview);
	    
	    // Scales along the larger side and passes -1 for the other so the aspect ratio is kept; a
	    // 500x300 image becomes 250 wide and 150 high, while a 200x100 image is shown unscaled.
	    if (width >= height && width > preview_width) {
		image = image.getScaledInstance(preview_width, -1,
			Image.SCALE_SMOOTH);
	    } else if (height >= width && height > preview_height) {
		image = image.getScaledInstance(-1, preview_height,
			Image.SCALE_SMOOTH);
	    }
	    preview.setIcon(new ImageIcon(image));
	}
	this.repaint();
    }
    
    /**
     * Starts a fresh Selector thread on each call.
     */
    private void updateSelection() {
	new Selector().start();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
	// Switching order re-sorts the repository and remembers the comparator so later reloads use it
	// too.
	if (e.getSource() == lexical_button) {
	    comparator = new EntryLexiOrderComparator();
	    repository.sort(comparator);
	} else if (e.getSource() == length_button) {
	    comparator = new EntryLengthComparator();
	    repository.sort(comparator);
	}
	else if (e.getSource() == open_button) {
	    // Open closes the dialog only when something is selected; otherwise it does nothing.
	    selected = (Entry) list.getSelectedValue();
	    if (selected != null) {
		this.dispose();
	    }
	}
	
	else if (e.getSource() == reload_button) {
	    reload();
	}
	
    }
    
    @Override
    public void contentsChanged(ListDataEvent e) {
    }
    
    @Override
    public void intervalAdded(ListDataEvent e) {
	// Entries added during a reload end up in the chosen order; changes and removals need no
	// handling.
	repository.sort(comparator);
    }
    
    @Override
    public void intervalRemoved(ListDataEvent e) {
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
	// Every click on the list reloads the details, and a double click also acts as pressing Open.
	if (e.getSource() == list) {
	    updateSelection();
	    if (e.getClickCount() >= 2) {
		// The synthesized event has open_button as its source, so it goes through the same branch
		// as the button.
		actionPerformed(new ActionEvent(open_button, ActionEvent.ACTION_PERFORMED, null));
	    }
	}
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
	// Runs on key release, after the list has moved its selection in response to the key.
	updateSelection();
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
    }
    
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
	// Only activation opens the browser; hover events are ignored.
	if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
	    Desktop desktop = Desktop.getDesktop();
	    try {
		// If browsing is unsupported nothing happens; an exception from browse or the URI
		// conversion shows a message with the link's address instead.
		if (desktop.isSupported(Desktop.Action.BROWSE)) {
		    desktop.browse(e.getURL().toURI());
		}
	    } catch (Exception ee) {
		JOptionPane
			.showMessageDialog(
				this,
				"Failed to open the browser.  Please visit "
					+ e.getURL().toString()
					+ " in your favorite browser.",
				"Failed to Launch Browser",
				JOptionPane.PLAIN_MESSAGE);
	    }
	}
    }
}
