/*
 * Each Window is a top-level frame that holds a tabbed pane of tabs, a strip of toolboxes and a
 * status bar. Every Window records itself in a static registry keyed by id, and the lookups and
 * the next/previous window cycling use that registry. The constructor runs onInit, which takes the
 * next id, builds the layout and connects the close, focus, tab-change and drop listeners. Tabs
 * are added and removed under a lock on the tabbed pane, and each tab's stored index is kept equal
 * to its position. Closing goes through onExit: it closes tabs one at a time, and the last window
 * to close saves preferences before it exits or disposes.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TooManyListenersException;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.gui.action.NextWindowAction;
import org.pelrenex.goal.gui.action.PreviousWindowAction;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.tool.ToolBox;
import org.pelrenex.goal.gui.tool.ToolBoxRepository;

public class Window extends JFrame implements PropertyChangeListener,
		WindowFocusListener, DropTargetListener {
	private static final long serialVersionUID = -462864642993508430L;

	/**
	 * Counter behind window ids. onInit pre-increments it, so the first id is 1, and nothing
	 * decrements it, so an id is not handed out twice.
	 */
	private static int WINDOW_ID = 0;
	/**
	 * Insertion order of this LinkedHashMap is creation order, and getAllWindows, getNextWindow
	 * and getPreviousWindow depend on it. onExit removes entries.
	 */
	private static LinkedHashMap<Integer, Window> windows = new LinkedHashMap<Integer, Window>();

	private TabbedPane tab_pane = new TabbedPane(this);
	private Set<TabSwitchedListener> switch_listeners = new HashSet<TabSwitchedListener>();

	private int wid = -1;

	private ArrayList<JToolBar> toolboxes = new ArrayList<JToolBar>();

	private StatusBar status_bar = new StatusBar();

	/**
	 * Set only in windowGainedFocus, so it stays null until some window gains focus.
	 */
	private static Window active_window = null;

	public Window() {
		onInit();
	}

	public static Window getActiveWindow() {
		return active_window;
	}

	public int getWindowID() {
		return wid;
	}

	/**
	 * Get the window next to this window.
	 * 
	 * @return Get the next window.
	 */
	public Window getNextWindow() {
		List<Window> wins = new ArrayList<Window>(windows.values());
		// Wraps around: with three windows, the one at index 2 gives (2+1)%3 = 0, the first. A
		// window already removed from the registry has indexOf -1, which gives index 0.
		int i = (wins.indexOf(this) + 1) % wins.size();
		return wins.get(i);
	}

	/**
	 * Get the window previous to this window.
	 * 
	 * @return Get the previous window.
	 */
	public Window getPreviousWindow() {
		List<Window> wins = new ArrayList<Window>(windows.values());
		// With three windows, the one at index 0 gives -1, which becomes -1+3 = 2, the last.
		int i = wins.indexOf(this) - 1;
		if (i < 0) {
			i += wins.size();
		}
		return wins.get(i);
	}

	/**
	 * Get the window based on an id.
	 * 
	 * @param wid
	 *            An id of a window. No window id should be zero or negative.
	 * @return The window based on an id. If the given id is zero or negative,
	 *         id is not found, or the window is closed, <code>null</code> is
	 *         returned.
	 */
	public static Window getWindowById(int wid) {
		// Linear scan of open windows. onExit removes a window when it closes, so a closed
		// window's id finds nothing.
		for (Window win : getAllWindows()) {
			if (win.getWindowID() == wid) {
				return win;
			}
		}
		return null;
	}

	public static Window getWindowByTab(Tab tab) {
		for (Window win : getAllWindows()) {
			if (win.containsTab(tab)) {
				return win;
			}
		}
		return null;
	}

	public static Window getWindowByActiveEditor(Editor<?> editor) {
		for (Window win : getAllWindows()) {
			// Checks every Tab component in each window's pane, not only the selected one, and
			// compares editors by identity.
			for (Component comp : win.tab_pane.getComponents()) {
				if (comp instanceof Tab) {
					Tab tab = (Tab) comp;
					if (tab.getEditor() == editor) {
						return win;
					}
				}
			}
		}
		return null;
	}

	public static Window getWindowByEditor(Editor<?> editor) {
		// Matches only when the editor's top-level ancestor is one of the registered windows. A
		// detached editor gives no match.
		Component root = SwingUtilities.getRoot(editor);
		for (Window win : getAllWindows()) {
			if (root == win) {
				return win;
			}
		}
		return null;
	}

	/**
	 * @return All open windows, in the order they were created.
	 */
	public static Collection<Window> getAllWindows() {
		return windows.values();
	}

	private void onInit() {
		this.setIconImage(UIPlugin.getImageIcon("soccer_ball_32x32.png")
				.getImage());

		wid = ++WINDOW_ID;
		this.setTitle("GOAL - #" + wid);
		windows.put(wid, this);

		// Menu-shortcut plus Right or Left switches to the next or previous registered window.
		UIUtil.bindKeyStroke(this.getRootPane(), new NextWindowAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
						UIUtil.getMenuShortcutKeyMask(), false));
		UIUtil.bindKeyStroke(this.getRootPane(), new PreviousWindowAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
						UIUtil.getMenuShortcutKeyMask(), false));

		getContentPane().setLayout(new BorderLayout());
		JMenuBar bar = new MenuBar(this);
		setJMenuBar(bar);

		JPanel toolbar_panel = new JPanel();
		// The width of 0 does not matter, because BorderLayout.NORTH stretches the panel across.
		// Only the 32-pixel height takes effect.
		toolbar_panel.setPreferredSize(new Dimension(0, 32));

		toolbar_panel
				.setLayout(new BoxLayout(toolbar_panel, BoxLayout.X_AXIS));

		// Each box is also kept in toolboxes, which getToolBoxes returns.
		for (ToolBox box : ToolBoxRepository.getToolBoxes(this)) {
			box.setFloatable(Preference.FloatableToolbar);
			toolbar_panel.add(box);
			toolboxes.add(box);
		}

		this.getContentPane().add(toolbar_panel, BorderLayout.NORTH);
		this.getContentPane().add(tab_pane, BorderLayout.CENTER);
		this.getContentPane().add(status_bar, BorderLayout.SOUTH);

		// With DO_NOTHING_ON_CLOSE set below, the close button does nothing by itself. Every close
		// goes through onExit(true), so a tab that refuses to close keeps the window open.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onExit(true);
			}
		});
		this.addWindowFocusListener(this);

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Bounds come from the saved preference values, and the preferred size is the default
		// size.
		setLocation(Preference.getLastWindowLocation());
		setSize(Preference.getLastWindowSize());

		setPreferredSize(Preference.DefaultWindowSize);

		tab_pane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Reacts only to events from this window's own pane and refreshes listeners and
				// the status bar each time the selection changes.
				if (e.getSource() == tab_pane) {
					fireActiveTabSwitched();
				}
			}
		});

		// A TooManyListenersException is ignored, which leaves the window without drop handling.
		try {
			setDropTarget(new DropTarget());
			getDropTarget().addDropTargetListener(this);
		} catch (TooManyListenersException e) {
		}

		// Fired once at start so listeners receive the initial (null) tab and the status bar shows
		// "Ready".
		fireActiveTabSwitched();
	}

	public void onExit(boolean terminate) {
		onExit(terminate, true);
	}

	/**
	 * The save flag is passed to removeTab, so when it is false no tab is asked through
	 * prepareExit.
	 */
	public void onExit(boolean terminate, boolean save) {
		// Close all tabs; stop if a tab refuses to close.
		while (this.getActiveTab() != null) {
			if (removeTab(this.getActiveTab(), save) == null) {
				return;
			}
		}

		int size = 0;

		// The removal and the size read happen under the same lock, so size is the count of
		// windows left after this one.
		synchronized (windows) {
			windows.remove(wid);
			size = windows.size();
		}

		// If other windows remain, this one is only disposed. The last window saves its bounds
		// when that preference is on, then saves preferences and exits or disposes.
		if (size > 0) {
			this.dispose();
		} else {
			if (Preference.getRememberLastWindowLocation()) {
				Preference.setPreference("LastWindowLocationX",
						getLocation().x + "");
				Preference.setPreference("LastWindowLocationY",
						getLocation().y + "");
				Preference.setPreference("LastWindowWidth", getWidth() + "");
				Preference.setPreference("LastWindowHeight", getHeight() + "");
			}

			try {
				Preference.save();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this,
						"Failed to save the user preference: "
								+ e.getLocalizedMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}

			if (terminate) {
				// Ends the whole JVM, not just this frame.
				System.exit(0);
			} else {
				this.dispose();
			}
		}
	}

	public ToolBox[] getToolBoxes() {
		// Returns a new array, so changing it does not change this window's list.
		return toolboxes.toArray(new ToolBox[0]);
	}

	public void addTabSwitchedListener(TabSwitchedListener l) {
		if (l != null) {
			switch_listeners.add(l);
		}
	}

	public Collection<TabSwitchedListener> getTabSwitchedListeners() {
		// Returns the live set, so any changes made through it also change which listeners
		// fireActiveTabSwitched calls.
		return switch_listeners;
	}

	@Override
	public void setExtendedState(int state) {
		// When maximizing, the screen insets are subtracted from the bounds. For example, a
		// 1920x1080 screen with a 40-pixel bottom inset gives Rectangle(0,0,1920,1040), so the
		// frame does not cover that area.
		if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
			Insets screenInsets = getToolkit().getScreenInsets(
					getGraphicsConfiguration());

			Rectangle screenSize = getGraphicsConfiguration().getBounds();
			Rectangle maxBounds = new Rectangle(
					screenInsets.left, screenInsets.top, screenSize.width
							- screenInsets.right - screenInsets.left,
					screenSize.height - screenInsets.bottom - screenInsets.top);

			super.setMaximizedBounds(maxBounds);
		}

		super.setExtendedState(state);
	}

	/**
	 * Wraps the object in a new EditorTab, adds and selects it, then asks for focus on it.
	 */
	public Tab addEditable(Editable obj) {
		EditorTab tab = new EditorTab();
		tab.setEditable(obj);
		addTab(tab);
		tab.requestFocusInWindow();
		return tab;
	}

	public int addTab(Tab tab) {
		if (tab == null) {
			return -1;
		}
		int index = -1;
		// Selecting the new tab fires the pane's change listener, which calls
		// fireActiveTabSwitched. The index stored in the tab is its selected position, which is
		// the last one.
		synchronized (tab_pane) {
			tab_pane.addTab(tab.getName(), tab);
			tab_pane.setSelectedComponent(tab);
			tab.addPropertyChangeListener(this);
			index = tab_pane.getSelectedIndex();
			tab.setIndex(index);
		}
		return index;
	}

	public Tab removeTab(Tab tab, boolean save) {
		if (tab == null) {
			return null;
		}
		// When save is true, prepareExit may veto. The null result is how onExit knows to stop.
		if (save && !tab.prepareExit()) {
			return null;
		}

		synchronized (tab_pane) {
			int index = tab_pane.indexOfComponent(tab);
			tab_pane.remove(tab);
			tab.removePropertyChangeListener(this);

			// Renumber the tabs that followed the removed one.
			for (int i = index; i < getTabs().size(); i++) {
				getTabAt(i).setIndex(i);
			}
			return tab;
		}
	}

	public Tab getTabAt(int index) {
		synchronized (tab_pane) {
			// The cast assumes every component in the pane is a Tab.
			return (Tab) tab_pane.getComponentAt(index);
		}
	}

	public Collection<Tab> getTabs() {
		synchronized (tab_pane) {
			List<Tab> al = new ArrayList<Tab>();
			for (Component comp : tab_pane.getComponents()) {
				if (comp instanceof Tab) {
					al.add((Tab) comp);
				}
			}
			return al;
		}
	}

	public Tab getActiveTab() {
		synchronized (tab_pane) {
			Component comp = tab_pane.getSelectedComponent();
			if (comp == null) {
				return null;
			}
			return (Tab) comp;
		}
	}

	public Tab removeActiveTab(boolean save) {
		Tab tab = null;
		synchronized (tab_pane) {
			Component comp = tab_pane.getSelectedComponent();
			// The selected tab is returned even when removeTab refuses to remove it, so a non-null
			// result does not prove that the tab was removed.
			if (comp instanceof Tab) {
				tab = (Tab) comp;
				removeTab(tab, save);
			}
		}
		return tab;
	}

	public Editor<?> getActiveEditor() {
		synchronized (tab_pane) {
			Tab tab = getActiveTab();
			return tab == null ? null : tab.getEditor();
		}
	}

	public void setActiveTab(Tab tab) {
		// JTabbedPane throws IllegalArgumentException for a tab that is not in this pane. It is
		// swallowed, which leaves the selection unchanged.
		try {
			synchronized (tab_pane) {
				tab_pane.setSelectedComponent(tab);
			}
		} catch (IllegalArgumentException e) {
		}
	}

	public boolean containsTab(Tab tab) {
		synchronized (tab_pane) {
			for (Component comp : tab_pane.getComponents()) {
				if (comp == tab) {
					return true;
				}
			}
			return false;
		}
	}

	public Editable getActiveObject() {
		Tab tab = null;
		synchronized (tab_pane) {
			tab = getActiveTab();
		}
		if (tab == null) {
			return null;
		}
		return tab.getObject();
	}

	public void nextTab() {
		int i = tab_pane.getSelectedIndex();
		if (i == -1) {
			return;
		}
		// From the last tab this wraps to index 0. With no selection (-1), nothing happens.
		tab_pane.setSelectedIndex((++i) % tab_pane.getTabCount());
	}

	public void previousTab() {
		int i = tab_pane.getSelectedIndex();
		if (i == -1) {
			return;
		}
		// From the first tab this wraps to the last one.
		if (--i < 0) {
			i += tab_pane.getTabCount();
		}
		tab_pane.setSelectedIndex(i);
	}

	public void updateStatusBar() {
		Tab tab = this.getActiveTab();
		if (tab != null && tab.getEditor() != null) {
			status_bar.setText(tab.getEditor().getSimpleDescription());
		} else {
			status_bar.setText("Ready");
		}
	}

	public void fireActiveTabSwitched() {
		Tab tab = getActiveTab();

		// Listeners receive null when no tab is selected. HashSet gives no fixed calling order.
		for (TabSwitchedListener l : switch_listeners) {
			l.tabSwitched(tab);
		}

		updateStatusBar();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof Tab) {
			Tab tab = (Tab) evt.getSource();

			// The tab is retitled at its current position, with "*" in front when it is dirty. For
			// example, a dirty tab named "goal1" shows "*goal1".
			if (evt.getPropertyName().equals("name")
					|| evt.getPropertyName().equals("index")
					|| evt.getPropertyName().equals("dirty")) {
				int index = tab_pane.indexOfComponent(tab);
				String name = (tab.isDirty() ? "*" : "") + tab.getName();
				tab_pane.setTitleAt(index, name);
			} else if (evt.getPropertyName().equalsIgnoreCase("editor")) {
				if (tab == getActiveTab()) {
					fireActiveTabSwitched();
				}
			}
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		active_window = this;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}

	@Override
	public String toString() {
		return "Window #" + wid;
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// The drop is accepted before the data is read, and dropComplete(true) is reported even
		// when reading fails or no files are found.
		dtde.acceptDrop(dtde.getDropAction());
		Transferable transferable = dtde.getTransferable();

		List<File> files = new ArrayList<File>();

		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				files = (List<File>) transferable
						.getTransferData(DataFlavor.javaFileListFlavor);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(transferable.isDataFlavorSupported(DataFlavor.stringFlavor)){
			try {
				// Text is taken as URLs, one per line, each turned into a File by UIUtil.toFile. A
				// malformed line throws MalformedURLException, an IOException, which skips the
				// remaining lines but keeps the files already added.
				String urls = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				for(String url : urls.split("\n")){
					files.add(UIUtil.toFile(new URL(url)));
				}
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		dtde.dropComplete(true);

		// Failures are collected for each file and reported together in one dialog after every
		// file has been tried.
		StringBuffer sb = new StringBuffer();
		for (File file : files) {
			try {
				UIFileHandler.open(this, file);
			} catch (UnsupportedException e) {
				sb.append("Unrecognized file: " + file.getAbsolutePath() + "\n");
			} catch (IOException e) {
				sb.append("Failed to open the file: " + file.getAbsolutePath() + "\n");
			}
		}
		
		if(sb.length() > 0){
			JOptionPane.showMessageDialog(this, sb.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
}
