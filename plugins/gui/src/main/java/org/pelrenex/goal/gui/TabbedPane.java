package org.pelrenex.goal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.pelrenex.goal.core.UnsupportedException;

/**
 * A tabbed pane whose tabs can be reordered or moved between tabbed panes by
 * drag and drop. Files and URLs dropped onto it are opened in the owning
 * window.
 */
public class TabbedPane extends JTabbedPane implements Transferable,
		DragGestureListener, DragSourceListener, DropTargetListener {
	private static final long serialVersionUID = -5761117708116974294L;

	/**
	 * human presentable name of the data flavor carrying a {@link TabData}
	 */
	private static final String NAME = "x-java-jtabbedpane";

	/**
	 * The local-object MIME type means this flavor only carries a TabData between panes in the
	 * same JVM. Flavors are matched by the presentable name NAME, not by MIME type.
	 */
	private static final DataFlavor FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType, NAME);

	private static final int LINEWIDTH = 5;

	/**
	 * display configurations
	 */
	public static final int NO_IMAGE = 0;
	public static final int TAB_IMAGE = 1;
	public static final int TAB_THUMBNAIL = 2;

	private static double MAX_WIDTH = 350;
	private static double MAX_HEIGHT = 350;

	/**
	 * glass pane to display drop image
	 */
	private final ImageGlassPane glass_pane = new ImageGlassPane();

	/**
	 * a flag indicating the drop area
	 */
	private final Rectangle2D line_rect = new Rectangle2D.Double();

	/**
	 * color for the flag
	 */
	private final Color line_color = new Color(100, 100, 255);

	/**
	 * to whom this pane belongs
	 */
	private final Window window;

	/**
	 * stored tabs info
	 */
	private int drag_tab_index = -1;
	private Component drag_tab_component = null;
	private String drag_tab_title = null;

	/**
	 * display feature for a dragging tab
	 */
	private int display_mode = TAB_THUMBNAIL;

	/**
	 * class for data transferred for a successful drag&drop
	 */
	class TabData {
		private final Component component;
		private final String title;
		private final int index;
		private final Image image;

		public TabData(final Component component, final String title,
				final int index, final Image image) {
			this.component = component;
			this.title = title;
			this.index = index;
			this.image = image;
		}

		public Component getComponent() {
			return this.component;
		}

		public String getTitle() {
			return this.title;
		}

		public int getIndex() {
			return this.index;
		}

		public Image getImage() {
			return this.image;
		}
	}

	/**
	 * Imports dropped tabs, files and URLs into this pane.
	 */

	class TabTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 4790784578774676321L;

		/**
		 * Returns null instead of throwing, so the fallback loop in importData can go on to the
		 * next flavor.
		 */
		private Object getTransferData(final TransferSupport support,
				DataFlavor flavor) {
			try {
				return support.getTransferable().getTransferData(flavor);
			} catch (UnsupportedFlavorException | IOException e) {
				return null;
			}
		}

		@SuppressWarnings("unchecked")
		public boolean importData(TransferSupport support) {
			if (!support.isDrop()) {
				return false;
			}

			// Flavors are tried in a fixed order: a dragged tab first, then a file list, then
			// text. Only otherwise is every offered flavor tried until one yields non-null data.
			Object obj = null;
			if (support.isDataFlavorSupported(FLAVOR)) {
				obj = getTransferData(support, FLAVOR);
			} else if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				obj = getTransferData(support, DataFlavor.javaFileListFlavor);
			} else if (support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				obj = getTransferData(support, DataFlavor.stringFlavor);
			} else {
				for (DataFlavor flavor : support.getDataFlavors()) {
					obj = getTransferData(support, flavor);
					if (obj != null) {
						break;
					}
				}
			}

			if (obj instanceof TabData) {
				final TabData data = (TabData) obj;
				// The window listens to the tab component again, mirroring the removal done when
				// the drag started.
				data.getComponent().addPropertyChangeListener(window);
				// A tab dropped through the handler is always appended at the end, not at the
				// indicated position.
				addTab(data.getTitle(), data.getComponent());
				setSelectedIndex(getTabCount() - 1);
				return true;
			}

			StringBuffer sb = new StringBuffer();

			List<File> files = new ArrayList<File>();

			if (obj instanceof List) {
				files = (List<File>) obj;
			} else if (obj instanceof URL) {
				files.add(UIUtil.toFile((URL) obj));
			} else if (obj instanceof String) {
				String urls = (String) obj;
				// Each line of the text is parsed as its own URL. Lines that fail are collected
				// into the error message rather than aborting the import.
				String[] array = urls.split("\n");

				for (String url : array) {
					try {
						files.add(UIUtil.toFile(new URL(url)));
					} catch (MalformedURLException e) {
						sb.append("Unrecognized URL: " + url + "\n");
					}
				}
			}

			// When no file could be derived, this returns false, and any URL messages collected so
			// far are never shown.
			if (files.isEmpty()) {
				return false;
			}

			for (File file : files) {
				try {
					UIFileHandler.open(window, file.toString());
				} catch (UnsupportedException e) {
					sb.append("Unrecognized file: " + file + "\n");
				} catch (IOException e) {
					sb.append("Failed to open the file: " + file + "\n");
				}
			}

			// Errors from all files are reported together in one dialog. The import still counts
			// as done if at least one file was attempted.
			if (sb.length() > 0) {
				JOptionPane.showMessageDialog(window, sb.toString(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}

			return true;
		}

		public boolean canImport(TransferSupport support) {
			if (!support.isDataFlavorSupported(FLAVOR)
					&& !support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
					&& !support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Registers this pane as a drag source and its glass pane as a drop
	 * target.
	 */
	public TabbedPane(final Window win) {
		this.window = win;
		// Drags start on this pane, but drops are received by the glass pane, which lies over the
		// window during a drag. The transfer handler covers drops made directly on the pane.
		new DragSource().createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_MOVE, this);
		new DropTarget(this.glass_pane, DnDConstants.ACTION_MOVE, this, true);
		this.setTransferHandler(new TabTransferHandler());
	}

	public void setPaintTabImage(final int i) {
		this.display_mode = i;
	}

	/**
	 * Get the tab index of where the point of glass pane embraces.
	 * 
	 * @param glass_point
	 *            a point relative to the glass pane
	 * @return index of tab whose area contains the point
	 */
	private int getTargetTabIndex(final Point glass_point) {
		// Each tab's bounds are shifted back by half a tab. A point in the second half of tab i-1
		// or the first half of tab i then yields i, meaning "insert before tab i". For example, a
		// tab at x=100 of width 60 is tested against x 70..130.
		Point tab_point = SwingUtilities.convertPoint(this.glass_pane,
				glass_point, this);

		boolean horizontal = this.getTabPlacement() == JTabbedPane.TOP
				|| this.getTabPlacement() == JTabbedPane.BOTTOM;

		for (int i = 0; i < this.getTabCount(); i++) {
			Rectangle rect = this.getBoundsAt(i);

			if (horizontal) {
				rect.setRect(rect.x - rect.width / 2, rect.y, rect.width,
						rect.height);
			} else {
				rect.setRect(rect.x, rect.y - rect.height / 2, rect.width,
						rect.height);
			}

			if (rect.contains(tab_point)) {
				return i;
			}
		}

		// A point past the middle of the last tab yields getTabCount(), meaning append. Anywhere
		// else gives -1.
		if (this.getTabCount() > 0) {
			Rectangle rect = this.getBoundsAt(this.getTabCount() - 1);

			if (horizontal) {
				rect.setRect(rect.x + rect.width / 2, rect.y, rect.width,
						rect.height);
			} else {
				rect.setRect(rect.x, rect.y + rect.height / 2, rect.width,
						rect.height);
			}

			if (rect.contains(tab_point)) {
				return this.getTabCount();
			}
		}

		return -1;
	}

	/**
	 * Init vertical target line indicator (for tabs laid out horizontally)
	 * 
	 * @param index
	 *            index of the tab
	 */
	private void initTargetVerticalLine(final int index) {
		// A negative index collapses the indicator to an empty rectangle, which hides it.
		if (index < 0) {
			this.line_rect.setRect(0, 0, 0, 0);
		} else if (index == 0) {
			Rectangle rect = this.getBoundsAt(0);
			// -LINEWIDTH / 2 is -2, so the 5-pixel line is centred on the left edge at x=0 and
			// partly clipped.
			this.line_rect.setRect(-LINEWIDTH / 2, rect.y, LINEWIDTH,
					rect.height);
		} else {
			// For index 1..getTabCount() the line is centred on the trailing edge of tab index-1,
			// so appending puts it after the last tab.
			Rectangle rect = this.getBoundsAt(index - 1);
			this.line_rect.setRect(rect.x + rect.width - LINEWIDTH / 2,
					rect.y, LINEWIDTH, rect.height);
		}
	}

	/**
	 * Init horizontal target line indicator
	 * 
	 * @param index
	 *            index of the tab
	 */
	private void initTargetHorizontalLine(final int index) {
		if (index < 0) {
			this.line_rect.setRect(0, 0, 0, 0);
		} else if (index == 0) {
			Rectangle rect = this.getBoundsAt(0);
			this.line_rect.setRect(rect.x, -LINEWIDTH / 2, rect.width, LINEWIDTH);
		} else {
			Rectangle rect = this.getBoundsAt(index - 1);
			this.line_rect.setRect(rect.x, rect.y + rect.height - LINEWIDTH / 2,
					rect.width, LINEWIDTH);
		}
	}

	/**
	 * Create the image of a tab to display under the mouse cursor according to
	 * the display mode.
	 * 
	 * @param index
	 *            index of the tab to extract the image from
	 * @return an image or null if no image produced
	 */
	private Image getImageAt(final int index) {
		if (index < 0 || index >= this.getTabCount()) {
			return null;
		}

		// The whole pane is painted off-screen first, and the requested pieces are cut out of that
		// picture.
		BufferedImage whole = new BufferedImage(this.getWidth(),
				this.getHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics g = whole.getGraphics();
		this.paint(g);
		g.dispose();

		Image image = null;

		// The thumbnail places the dragged tab's header where the first tab sits, over the pane's
		// content area.
		if (this.display_mode == TAB_THUMBNAIL) {
			image = new BufferedImage(this.getWidth(), this.getHeight(),
					BufferedImage.TYPE_INT_ARGB);

			g = image.getGraphics();

			/* draw tab image first */
			Rectangle rect = this.getBoundsAt(index);
			Rectangle first = this.getBoundsAt(0);

			g.drawImage(whole.getSubimage(rect.x, rect.y, rect.width,
					rect.height), first.x, first.y, this);

			/* then draw background image */
			rect = this.getComponentAt(index).getBounds();
			g.drawImage(whole.getSubimage(rect.x, rect.y, rect.width,
					rect.height), rect.x, rect.y, this);
			g.dispose();

			int width = this.getWidth();
			int height = this.getHeight();
			double ratio = 1.0;

			// The longer side is capped at 350. For example, 700x400 gives ratio 0.5, so 350x200;
			// smaller panes keep ratio 1.
			if (width >= height) {
				if (width >= MAX_WIDTH) {
					ratio = MAX_WIDTH / width;
				}
			} else {
				if (height >= MAX_HEIGHT) {
					ratio = MAX_HEIGHT / height;
				}
			}

			image = image.getScaledInstance((int) (width * ratio),
					(int) (height * ratio), Image.SCALE_SMOOTH);
		} else if (this.display_mode == TAB_IMAGE) {
			Rectangle rect = this.getBoundsAt(index);
			image = whole.getSubimage(rect.x, rect.y, rect.width, rect.height);
		}

		return image;
	}

	/**
	 * init glass pane and create drag image for it
	 */
	private void initGlassPane(final Component c, final Point tab_point,
			final Image img) {
		this.getRootPane().setGlassPane(this.glass_pane);
		// This must run before the tab is removed in dragGestureRecognized, while drag_tab_index
		// still refers to the dragged tab.
		final Image image = (img == null) ? this.getImageAt(this.drag_tab_index)
				: img;
		this.glass_pane.setImage(image);
		final Point glass_point = SwingUtilities.convertPoint(c, tab_point,
				this.glass_pane);
		this.glass_pane.setImageLocation(glass_point);
		this.glass_pane.setVisible(true);
	}

	/**
	 * Get a bounding for the tab area, spanning the whole width of the pane
	 * down to the bottom of the last tab.
	 * 
	 * @return a bounding for the tab area
	 */
	private Rectangle getTabAreaBounds() {
		Rectangle rect;

		if (this.getTabCount() > 0) {
			rect = this.getUI().getTabBounds(this, this.getTabCount() - 1);
		} else
			rect = new Rectangle(0, 0, 0, 0);

		// Spans from the top of the pane to the bottom of the last tab. With no tabs the height is
		// 0, so nothing is inside.
		return new Rectangle(0, 0, this.getWidth(), rect.y + rect.height);
	}

	/**
	 * if a tab is currently being dragged, draw the drop-tab-indication
	 * indicator
	 */
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// drag_tab_index is non-negative only between a recognized gesture and the end of the
		// drag.
		if (this.drag_tab_index >= 0) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(this.line_color);
			g2.fill(this.line_rect);
		}
	}

	private void dragAndDropEnd(final int index) {
		// The tab is reinserted only when a full drag state exists and the target is valid. The
		// drag state is cleared in every case.
		if (this.drag_tab_index != -1 && this.drag_tab_component != null
				&& this.drag_tab_title != null && index >= 0) {
			this.drag_tab_component.addPropertyChangeListener(this.window);
			this.insertTab(this.drag_tab_title, null, this.drag_tab_component,
					null, index);
			this.setSelectedIndex(index);
		}
		this.drag_tab_index = -1;
		this.drag_tab_component = null;
		this.drag_tab_title = null;
	}

	/* Transferable */

	/**
	 * get the data being transferred
	 * 
	 * @param flavor
	 *            the requested flavor for the data
	 * @return the dragged tab data, or null if the flavor is not supported
	 * @see #getTransferDataFlavors
	 */
	public Object getTransferData(final DataFlavor flavor) {
		if (this.isDataFlavorSupported(flavor)) {
			return new TabData(this.drag_tab_component, this.drag_tab_title,
					this.drag_tab_index, this.getImageAt(this.drag_tab_index));
		}
		return null;
	}

	/**
	 * @see #getTransferData
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	/**
	 * test if the data flavor is supported or not
	 * 
	 * @exception NullPointerException
	 *                if flavor is null.
	 * @see #getTransferDataFlavors
	 */
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		// Only the presentable name is compared, so any flavor named NAME is accepted. A null
		// flavor throws here.
		return flavor.getHumanPresentableName().equals(NAME);
	}

	/* DragGestureListener */

	/**
	 * a Drag gesture has been recognized
	 */
	public void dragGestureRecognized(final DragGestureEvent e) {
		final Point tab_point = e.getDragOrigin();
		this.drag_tab_index = this.indexAtLocation(tab_point.x, tab_point.y);

		if (this.drag_tab_index < 0) {
			return;
		}

		// get image visible
		this.initGlassPane(e.getComponent(), e.getDragOrigin(), null);

		try {
			// The tab leaves this pane only after startDrag succeeds. If the drag cannot start,
			// the tab stays where it was.
			e.startDrag(DragSource.DefaultMoveDrop, this, this);
			this.drag_tab_component = this.getComponentAt(this.drag_tab_index);
			this.drag_tab_title = this.getTitleAt(this.drag_tab_index);
			this.drag_tab_component.removePropertyChangeListener(this.window);
			this.removeTabAt(this.drag_tab_index);
		} catch (InvalidDnDOperationException ee) {
			ee.printStackTrace();
			this.drag_tab_index = -1;
			this.glass_pane.setVisible(false);
			this.glass_pane.setImage(null);
		}
	}

	/* DragSourceListener */

	public void dragEnter(final DragSourceDragEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
		this.glass_pane.setVisible(true);
	}

	public void dragExit(final DragSourceEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		this.line_rect.setRect(0, 0, 0, 0);
		this.glass_pane.setVisible(false);
	}

	public void dragOver(final DragSourceDragEvent e) {
		final Point tab_point = e.getLocation();
		// The same screen location is converted twice, once for the tab-area test and once for the
		// glass-pane coordinates that getTargetTabIndex expects.
		SwingUtilities.convertPointFromScreen(tab_point, this);

		final Point glass_point = e.getLocation();
		SwingUtilities.convertPointFromScreen(glass_point, this.glass_pane);

		final int target_index = this.getTargetTabIndex(glass_point);
		if (this.getTabAreaBounds().contains(tab_point) && target_index >= 0) {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
		} else {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	public void dropActionChanged(final DragSourceDragEvent e) {
	}

	public void dragDropEnd(final DragSourceDropEvent e) {
		this.line_rect.setRect(0, 0, 0, 0);
		// On a failed drop the tab goes back to its original index.
		if (!e.getDropSuccess()) {
			this.dragAndDropEnd(this.drag_tab_index);
		}

		// In NO_IMAGE mode the glass pane is left as it is.
		if (this.display_mode != NO_IMAGE) {
			this.glass_pane.setVisible(false);
			this.glass_pane.setImage(null);
		}
	}

	/* DropTargetListener */

	/**
	 * check the validness of drag & drop
	 */
	private boolean isDragDropAcceptable(final Transferable t,
			final DataFlavor[] flavors) {
		if (t == null) {
			return false;
		}

		// Only the first offered flavor is checked. drag_tab_index >= 0 limits acceptance to drags
		// that started from this pane.
		if (t.isDataFlavorSupported(flavors[0]) && this.drag_tab_index >= 0) {
			return true;
		}

		return false;
	}

	private boolean isDragAcceptable(final DropTargetDragEvent e) {
		return this.isDragDropAcceptable(e.getTransferable(),
				e.getCurrentDataFlavors());
	}

	private boolean isDropAcceptable(final DropTargetDropEvent e) {
		return this.isDragDropAcceptable(e.getTransferable(),
				e.getCurrentDataFlavors());
	}

	public void dragEnter(final DropTargetDragEvent e) {
		if (this.isDragAcceptable(e)) {
			e.acceptDrag(e.getDropAction());
		} else {
			e.rejectDrag();
		}
	}

	public void dragExit(final DropTargetEvent e) {
		// Moving the image far off-screen hides it while the glass pane stays visible for a
		// possible re-entry.
		this.glass_pane.setImageLocation(new Point(-1000, -1000));
		this.glass_pane.repaint();
	}

	public void dropActionChanged(final DropTargetDragEvent e) {
	}

	public void dragOver(final DropTargetDragEvent e) {
		if (this.getTabPlacement() == JTabbedPane.TOP
				|| this.getTabPlacement() == JTabbedPane.BOTTOM)
			this.initTargetVerticalLine(this.getTargetTabIndex(e.getLocation()));
		else
			this.initTargetHorizontalLine(this.getTargetTabIndex(e.getLocation()));

		this.repaint();

		if (this.display_mode != NO_IMAGE) {
			this.glass_pane.setImageLocation(e.getLocation());
			this.glass_pane.repaint();
		}
	}

	public void drop(final DropTargetDropEvent e) {
		if (this.isDropAcceptable(e)) {
			e.acceptDrop(DnDConstants.ACTION_MOVE);
			// The drop location is relative to the glass pane, which is the coordinate space
			// getTargetTabIndex takes.
			final int index = this.getTargetTabIndex(e.getLocation());
			if (index < 0) {
				e.dropComplete(false);
			} else {
				this.dragAndDropEnd(index);
				e.dropComplete(true);
			}
		} else {
			e.dropComplete(false);
		}
		this.repaint();
	}
}
