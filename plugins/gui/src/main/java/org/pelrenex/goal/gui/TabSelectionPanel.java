/*
 * Lets the user pick one open tab, paired with its window, from the tabs accepted by a filter
 * rule, using a combo box under a settable description. An optional options component is shown
 * below inside a titled border. The getters unwrap whichever pair is selected.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;

public class TabSelectionPanel extends JPanel {

	private static final long serialVersionUID = -3582480034845436639L;

	private JLabel description = new JLabel();
	private JComboBox<Pair<Window, Tab>> tabs_box = null;

	public TabSelectionPanel(FilterRule<Editable> rule){
		this(rule, null);
	}

	public TabSelectionPanel(FilterRule<Editable> rule, Component options) {
		setLayout(new BorderLayout());
		// The combo box holds a snapshot taken here; tabs opened later are not added.
		List<Pair<Window, Tab>> tabs = UIUtil.getAccetpedEditable(rule);

		JPanel north = new JPanel();
		north.setLayout(new BorderLayout());
		north.add(description, BorderLayout.NORTH);
		tabs_box = new JComboBox<Pair<Window, Tab>>(tabs.toArray(new Pair[0]));

		north.add(tabs_box, BorderLayout.SOUTH);
		add(north, BorderLayout.NORTH);

		if(options != null){
			JPanel center = new JPanel();
			center.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(10, 10, 10, 10),
					BorderFactory.createTitledBorder("Options")));
			center.setLayout(new BorderLayout());

			center.add(options, BorderLayout.CENTER);

			add(center, BorderLayout.CENTER);
		}
	}

	/**
	 * Exposed so callers can listen to or adjust the combo box directly.
	 */
	public JComboBox<Pair<Window, Tab>> getSelectionComponent(){
		return tabs_box;
	}

	public void setDescription(String desc) {
		description.setText(desc);
	}

	public Window getSelectedWindow(){
		Pair<Window, Tab> pair = (Pair<Window, Tab>)
				tabs_box.getSelectedItem();
		// Null when no item is selected, e.g. when no tab passed the filter rule.
		if(pair != null) return pair.getLeft();
		else return null;
	}

	public Tab getSelectedTab(){
		Pair<Window, Tab> pair = (Pair<Window, Tab>)
				tabs_box.getSelectedItem();
		if(pair != null) return pair.getRight();
		else return null;
	}
}
