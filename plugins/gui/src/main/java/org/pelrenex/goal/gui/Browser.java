package org.pelrenex.goal.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A plain built-in HTML browser window that follows the links of the pages it
 * shows.
 */
public class Browser extends JFrame implements HyperlinkListener {

	private static final long serialVersionUID = -8207436502197712960L;

	private JEditorPane pane = new JEditorPane();

	public Browser(URL url) {
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		getContentPane().add(new JScrollPane(pane));
		setPreferredSize(new Dimension(800, 600));
		pack();
		setPage(url);
	}

	public void setPage(URL url) {
		try {
			pane.setPage(url);
		} catch (IOException e) {
			pane.setText("Failed to open " + url + ": " + e.getLocalizedMessage());
		}
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			setPage(e.getURL());
		}
	}

	/**
	 * Opens the URL in the system's browser.
	 * 
	 * @return false if the system has no browser Java can start or it failed.
	 */
	public static boolean openOnClient(URL url) {
		if (!Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return false;
		}
		try {
			Desktop.getDesktop().browse(url.toURI());
			return true;
		} catch (IOException e) {
			return false;
		} catch (URISyntaxException e) {
			return false;
		}
	}

}
