/*
 * Builds a modal, fixed-size dialog that shows the core plugin's about.html page above a read-only
 * table of every registered plugin's id, vendor and version. The constructor fetches the core
 * plugin through the plugin manager, and only if that works loads the page from the core doc
 * folder. When a step fails, it adds a label inside the editor pane instead of throwing. Link
 * clicks in the page come back to hyperlinkUpdate, which opens the link's URL in the desktop
 * browser.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.PluginDescriptor;
import org.pelrenex.goal.core.CorePlugin;

public class AboutWindow extends UIDialog implements HyperlinkListener {
	private static final long serialVersionUID = -2928641683677951607L;
	
	private DefaultTableModel model;
	
	public AboutWindow(Frame owner) {
		super(owner);
		
		setModal(true);
		setTitle("About GOAL");
		
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		pane.setPreferredSize(new Dimension(450, 330));
		
		// One manager serves both the core-plugin lookup and the registry listing below, so the
		// plugin table is filled even when the core plugin could not be fetched.
		PluginManager pm = PluginManager.lookup(this);
		CorePlugin p = null;
		try{
			p = (CorePlugin)pm.getPlugin("org.pelrenex.goal.core");
		}catch(PluginLifecycleException e){
			pane.add(new JLabel("Error: Failed to get the core plugin."));
		}
		
		File about = null;

		// p is still null when getPlugin threw, so the page load is skipped and only a failure
		// label is shown.
		if (p != null) {
			about = new File(CorePlugin.getDocFolder(), "about.html");
			
			try {
				pane.setPage(about.toURI().toURL());
			} catch (IOException e) {
				pane.add(new JLabel("Failed to open the file about.html in " + CorePlugin.getDocFolder()));
			}
		} else {
			pane.add(new JLabel("Failed to get the core plugin."));
		}

		
		Collection<PluginDescriptor> plugins = pm.getRegistry().getPluginDescriptors();
		
		String[] names = new String[]{"Plugin", "Vendor", "Version"};
		// There is one row per descriptor, sized before the loop, and i counts rows in the
		// collection's iteration order.
		String[][] values = new String[plugins.size()][3];
		
		int i = 0;
		for(PluginDescriptor plugin : plugins){
			values[i][0] = plugin.getId();
			values[i][1] = plugin.getVendor();
			values[i][2] = String.valueOf(plugin.getVersion());	
			i++;
		}
		
		// Returning false from isCellEditable makes every cell read-only, while rows can still be
		// selected.
		model = new DefaultTableModel(values, names){
			private static final long serialVersionUID = 5517787719474943511L;

			@Override
			public boolean isCellEditable(int row, int column){
				return false;
			}
		};
		
		JTable table = new JTable(model);
		table.setBackground(Color.WHITE);

		JScrollPane scroll_pane = new JScrollPane(table);
		scroll_pane.setPreferredSize(new Dimension(450, 100));
		scroll_pane.setBackground(Color.WHITE);
		
		JPanel south_pane = new JPanel();
		south_pane.setBorder(BorderFactory.createTitledBorder("Plugins"));
		south_pane.add(scroll_pane);
		south_pane.setBackground(Color.WHITE);
		
		JPanel container = (JPanel)getContentPane();
		container.setLayout(new BorderLayout());
		container.add(pane, BorderLayout.CENTER);
		container.add(south_pane, BorderLayout.SOUTH);
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
	}
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only ACTIVATED events (clicks) open a link, so hover events such as ENTERED and EXITED
		// do nothing.
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)	return;

		if (!Desktop.isDesktopSupported())	return;
		
		// A failure from the browser call or from the URL-to-URI conversion is only printed, and
		// the dialog stays open.
		try {
			Desktop.getDesktop().browse(e.getURL().toURI());
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}
}
