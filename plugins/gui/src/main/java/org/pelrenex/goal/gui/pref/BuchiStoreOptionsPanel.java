/*
 * Builds the "Remote Repository" preferences panel from two parts. Three grouped radio buttons
 * pick the QPTL operator format. A cache section shows the disk space used by the cache kept for
 * BuchiStoreBrowser and offers a button to clear it. The radio buttons start from the stored
 * BuchiStore.O_QPTL_FORMAT value; getOptions maps the selected button back to its format constant,
 * and reset restores the default. The cache field is set once in the constructor and read by
 * updateCacheSize, which refreshes the size and unit labels at the end of construction and after
 * each attempt to clear.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.repo.store.BuchiStore;
import org.pelrenex.goal.core.util.Cache;
import org.pelrenex.goal.gui.repo.BuchiStoreBrowser;

public class BuchiStoreOptionsPanel extends OptionsPanel<Properties> implements
		ActionListener {
	private static final long serialVersionUID = 4029376651290027305L;

	private final JRadioButton format1 = new JRadioButton("Format 1: ~, /\\, \\/, -->, <-->, (), <>, [], U, W, R, (-), (~), <->, [-], S, B, T, E, A");
	
	private final JRadioButton format2 = new JRadioButton("Format 2: !, &&, ||, ->, <->, X, F, G, U, W, R, Y, Z, O, H, S, B, T, E, A");
	
	private final JRadioButton unicode = new JRadioButton("Unicode Format: !, \u2227, \u2228, \u2192, \u2194, X, F, G, U, W, R, Y, Z, O, H, S, B, T, \u2203, \u2200");

	private final JButton clear = new JButton("Clear");
	
	/**
	 * Stays null when Cache.create fails; every use of this field checks for null, so the panel
	 * still opens without a cache and then reports a size of 0.
	 */
	private Cache cache = null;
	
	private JLabel size_label = new JLabel();
	
	private JLabel unit_label = new JLabel();
	
	public BuchiStoreOptionsPanel() {
		setName("Remote Repository");
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		// An IOException is swallowed here and only leaves cache null.
		try {
			cache = Cache.create(BuchiStoreBrowser.class);
		} catch (IOException e){
			
		}
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(format1);
		bg.add(format2);
		bg.add(unicode);
		clear.addActionListener(this);
		// Clearing is offered only when a cache object exists and reports that it holds content.
		clear.setEnabled(cache != null && cache.hasCache());
		
		Box format_box = Box.createVerticalBox();
		format_box.setAlignmentX(0.0f);
		format_box.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Format of QPTL operators:"), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));
		format_box.add(format1);
		format_box.add(format2);
		format_box.add(unicode);
		add(format_box);
		
		add(Box.createVerticalStrut(10));
		
		Box cache_box = Box.createHorizontalBox();
		cache_box.setAlignmentX(0.0f);
		cache_box.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Cache:"), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));
		cache_box.add(new JLabel("Space occupied by the cached files: "));
		cache_box.add(Box.createRigidArea(new Dimension(10, 0)));
		cache_box.add(size_label);
		cache_box.add(Box.createRigidArea(new Dimension(5, 0)));
		cache_box.add(unit_label);
		cache_box.add(Box.createHorizontalGlue());
		cache_box.add(clear, BorderLayout.EAST);
		add(cache_box);
		
		// A stored value that matches none of the three constants leaves all buttons unselected.
		int opt = Preference.getPreferenceAsInteger(BuchiStore.O_QPTL_FORMAT);
		format1.setSelected(opt == BuchiStore.QPTL_FORMAT1);
		format2.setSelected(opt == BuchiStore.QPTL_FORMAT2);
		unicode.setSelected(opt == BuchiStore.QPTL_UNICODE);
		
		add(Box.createVerticalGlue());
		
		updateCacheSize();
	} 
	
	/**
	 * Scales the used space by steps of 1000, not 1024, up to MB at most, and prints three
	 * decimals. For example, 2,500,000 bytes becomes 2500 KB after the first step and is shown as
	 * "2.500" MB after the second, while 800 stays "800.000" bytes; 5,000,000,000 bytes shows
	 * "5000.000" MB.
	 */
	private void updateCacheSize(){
		double size = (cache == null)? 0 : cache.getUsedSpace();
		
		String unit = "bytes";
		if(size > 1000){
			size = size / 1000.0;
			unit  = "KB";
		}
		// This test sees the value already divided once, so it moves KB on to MB.
		if(size > 1000){
			size = size / 1000.0;
			unit = "MB";
		}
		
		this.size_label.setText(String.format("%.3f", size));
		this.unit_label.setText(unit);
	}

	/**
	 * If no button is selected, the result holds no format key at all.
	 */
	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		if (format1.isSelected()) {
			options.setProperty(BuchiStore.O_QPTL_FORMAT, BuchiStore.QPTL_FORMAT1);
		}
		if(format2.isSelected()){
			options.setProperty(BuchiStore.O_QPTL_FORMAT, BuchiStore.QPTL_FORMAT2);
		}
		if(unicode.isSelected()){
			options.setProperty(BuchiStore.O_QPTL_FORMAT, BuchiStore.QPTL_UNICODE);
		}
		
		return options;
	}

	@Override
	public void reset() {
		int opt = Preference.getDefaultAsInteger(BuchiStore.O_QPTL_FORMAT);
		format1.setSelected(opt == BuchiStore.QPTL_FORMAT1);
		format2.setSelected(opt == BuchiStore.QPTL_FORMAT2);
		unicode.setSelected(opt == BuchiStore.QPTL_UNICODE);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The button is turned off first, so it stays off after a successful clear. The clear runs
		// on a Cache newly created for the same class, and the labels are then measured through
		// the cache field.
		if (e.getSource() == clear){
			try {
				clear.setEnabled(false);
				Cache cache = Cache.create(BuchiStoreBrowser.class);
				cache.clear();
				updateCacheSize();
			} catch (IOException e1) {
				clear.setEnabled(cache != null && cache.hasCache());
				updateCacheSize();
				JOptionPane.showMessageDialog(this, "Could not clear the cache: " + e1.getMessage(),
						"Cache", JOptionPane.ERROR_MESSAGE);
			}
		}
		
	}
}
