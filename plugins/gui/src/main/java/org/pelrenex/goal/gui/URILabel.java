package org.pelrenex.goal.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A label drawn as blue underlined link text that opens its URI in the default browser when
 * clicked. It listens to its own mouse events.
 */
public class URILabel extends JLabel implements MouseListener {
	
	private static final long serialVersionUID = -1516045153718367313L;
	
	private URI uri = null;
	private Cursor cursor = null;

	/**
	 * Text passed to the constructors or to setText is wrapped in these, so getText returns the
	 * wrapped markup.
	 */
	private static final String prefix = "<html><font color='#0000FF'><u>";
	private static final String suffix = "</u></font></html>";
	
	/**
	 * Creates a <code>URILabel</code> instance with no image and with an
	 * empty string for the title. The label is centered vertically
	 * in its display area.
	 * The label's contents, once set, will be displayed on the leading edge
	 * of the label's display area.
	 */
	public URILabel() {
		super();
		init();
	}
	
	/**
	 * Creates a <code>URILabel</code> instance with the specified text.
	 * The label is centered vertically in its display area.
	 * The label's contents, once set, will be displayed on the leading edge
	 * of the label's display area.
	 *
	 * @param text  The text to be displayed by the label.
	 */
	public URILabel(String text) {
		super(text);
		init();
	}
	
	/**
	 * Creates a <code>URILabel</code> instance with the specified
	 * image.
	 * The label is centered vertically and horizontally
	 * in its display area.
	 *
	 * @param icon  The image to be displayed by the label.
	 */
	public URILabel(Icon icon) {
		super(icon);
		init();
	}
	
	/**
	 * Creates a <code>URILabel</code> instance with the specified
	 * text and horizontal alignment.
	 * The label is centered vertically in its display area.
	 *
	 * @param text  The text to be displayed by the label.
	 * @param horizontalAlignment One of the following constants
	 *           defined in <code>SwingConstants</code>:
	 *           <code>LEFT</code>,
	 *           <code>CENTER</code>,
	 *           <code>RIGHT</code>,
	 *           <code>LEADING</code> or
	 *           <code>TRAILING</code>.
	 */
	public URILabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		init();
	}
	
	/**
	 * Creates a <code>URILabel</code> instance with the specified
	 * image and horizontal alignment.
	 * The label is centered vertically in its display area.
	 *
	 * @param icon The image to be displayed by the label.
	 * @param horizontalAlignment One of the following constants
	 *           defined in <code>SwingConstants</code>:
	 *           <code>LEFT</code>,
	 *           <code>CENTER</code>,
	 *           <code>RIGHT</code>,
	 *           <code>LEADING</code> or
	 *           <code>TRAILING</code>.
	 */
	public URILabel(Icon icon, int horizontalAlignment) {
		super(icon, horizontalAlignment);
		init();
	}
	
	/**
	 * Creates a <code>URILabel</code> instance with the specified
	 * text, image, and horizontal alignment.
	 * The label is centered vertically in its display area.
	 *
	 * @param text  The text to be displayed by the label.
	 * @param icon  The image to be displayed by the label.
	 * @param horizontalAlignment One of the following constants
	 *           defined in <code>SwingConstants</code>:
	 *           <code>LEFT</code>,
	 *           <code>CENTER</code>,
	 *           <code>RIGHT</code>,
	 *           <code>LEADING</code> or
	 *           <code>TRAILING</code>.
	 */
	public URILabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		init();
	}
	
	private void init(){
		addMouseListener(this);
		setForeground(Color.BLUE);
	}
	
	@Override
	public void setText(String text){
		super.setText(text == null ? null : prefix + text + suffix);
	}
	
	public void setURI( URI u ){
		uri = u;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Without a URI a click does nothing.
		if(uri == null){
			return;
		}
		
		Desktop desktop = Desktop.getDesktop();
		try {
			// Only an IOException from browsing is reported to the user, in a dialog.
			desktop.browse(uri);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, 
					"Failed to open the URI " + uri + 
					" in client's browser.", 
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The original cursor is saved only once. A repeated enter event without an exit must not
		// overwrite it with the hand cursor.
		if(cursor == null){
			cursor = getCursor();
		}
		setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if(cursor != null){
			setCursor( cursor );
		}	
		// Cleared so the next enter captures the cursor afresh.
		cursor = null;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

}
