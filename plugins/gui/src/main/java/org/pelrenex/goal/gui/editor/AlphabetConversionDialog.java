/*
 * Runs a modal dialog that converts an automaton's alphabet to the other alphabet type, using a
 * two-column table of old symbols and their replacements. Default fills the replacement column
 * from the target type's generated alphabet. OK checks that every row has a valid replacement and
 * builds an old-to-new map. It then converts the automaton, simplifies its transitions, records an
 * undo edit on the editor that was active when the dialog opened, and closes. A rejected
 * conversion leaves the dialog open with the error message.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.AlphabetConversionEdit;

public class AlphabetConversionDialog extends UIDialog 
					implements ActionListener {

	private static final long serialVersionUID = -6708171892373311853L;
	
	
	private class MapTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 6099442120500514940L;

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Column 0 holds the existing symbols and stays read-only; only the replacement column
			// can be edited.
			if (columnIndex > 0) {
				return true;
			}
			return false;
		}
	}

	private class MapTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -9087278187704125616L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean selected, boolean focus, int row,
				int column) {

			// Selection and focus highlighting are turned off for column 0, so its gray background
			// always shows.
			selected = selected && (column != 0);
			focus = focus && (column != 0);

			Component comp = super.getTableCellRendererComponent(table, value,
					selected, focus, row, column);

			if (column == 0) {
				comp.setBackground(new Color(0.90f, 0.90f, 0.90f));
			}

			return comp;
		}
	}

	private Automaton aut = null;
	
	private String[] column_names = new String[] {
			"Old Symbols",
			"New Symbols",
	};
	
	private JTable table = new JTable() {

		private static final long serialVersionUID = -5485452238921260614L;

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// A new renderer instance is returned on every call; only column 0 gets the gray
			// read-only look.
			if (column == 0) {
				return new MapTableCellRenderer();
			}
			else {
				return new DefaultTableCellRenderer();
			}
		}
	};
	
	private MapTableModel model = new MapTableModel();
	
	private JButton def = new JButton("Default");
	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	
	private AlphabetType type = null;
	
	/**
	 * Captured at construction, so the undo edit goes to the editor that was active when the
	 * dialog opened.
	 */
	private Editor<?> editor = null;
	
	public AlphabetConversionDialog(Window owner, Automaton a) {
		super(owner);
		this.aut = a;
		this.editor = owner.getActiveEditor();
		
		// PROPOSITIONAL converts to CLASSICAL, and any other type converts to PROPOSITIONAL.
		this.type = (aut.getAlphabetType() 
				== AlphabetType.PROPOSITIONAL)
				? AlphabetType.CLASSICAL 
				: AlphabetType.PROPOSITIONAL;

		setTitle(aut.getAlphabetType() + " \u2192 " + type);
		
		String[] alphabet = aut.getAlphabet();
		// Column 1 starts as null in every row, which the OK handler treats as not filled in.
		String[][] data =  new String[alphabet.length][2];
		for(int i = 0; i < alphabet.length; i++) {
			data[i][0] = alphabet[i];
		}
		model.setDataVector(data, column_names);
		table.setModel(model);
		
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);
		table.setRowHeight(30);
		
		JPanel up_panel = new JPanel();
		up_panel.setLayout(new BoxLayout(up_panel, BoxLayout.Y_AXIS));
		
		up_panel.add(new JScrollPane(table));
		
		up_panel.add(new JLabel("<html>Please fill in the mapping "
				+ "between symbols in two alphabet types.</html>"));
		
		up_panel.add(Box.createVerticalGlue());
		
		def.addActionListener(this);
		def.setMnemonic(KeyEvent.VK_D);
		
		ok.addActionListener(this);
		ok.setMnemonic(KeyEvent.VK_O);
		
		cancel.addActionListener(this);
		cancel.setMnemonic(KeyEvent.VK_C);
		
		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		
		but_panel.add(Box.createHorizontalGlue());
		but_panel.add(def);
		but_panel.add(Box.createHorizontalStrut(10));
		but_panel.add(ok);
		but_panel.add(Box.createHorizontalStrut(10));
		but_panel.add(cancel);
		
		but_panel.setBorder(createBorder());
		
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		container.add(up_panel, BorderLayout.CENTER);
		container.add(but_panel, BorderLayout.SOUTH);
		
		setMinimumSize(new Dimension(300, 300));
		setPreferredSize(new Dimension(300, 300));
		
		pack();
		setLocationRelativeTo(owner);
		setModal(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Ends an edit still in progress so the value being typed reaches the model before it is
		// read; otherwise that cell could still read as its old value or null.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		
		if(e.getSource() == def) {
			int size = model.getRowCount();
			// Asks for exactly one generated symbol per row, so row i gets the i-th generated
			// symbol.
			List<String> alphabet = type.genAlphabet(size);
			
			for(int i = 0; i < size; i++) {
				model.setValueAt(alphabet.get(i), i, 1);
			}
		}
		else if(e.getSource() == ok) {
			Map<String, String> map = new HashMap<String, String>();
			
			for(int i = 0; i < model.getRowCount(); i++) {
				String old_sym = model.getValueAt(i, 0).toString();				
				Object new_sym = model.getValueAt(i, 1);
				
				// Only a never-filled cell is null; an empty string passes this check and is left
				// to isValidSymbol.
				if(new_sym == null) {
					JOptionPane.showMessageDialog(this, "Please fill in the "
							+ "corresponding symbol for " + old_sym + ".",
							"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if(!type.isValidSymbol(new_sym.toString())) {
					JOptionPane.showMessageDialog(this, "The symbol is "
							+ "invalid.: " + new_sym.toString(), 
							"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				map.put(old_sym, new_sym.toString());
			}
			
			try {
				// The edit is built before convertFrom changes the automaton; if conversion throws
				// IllegalArgumentException, nothing is posted and the dialog stays open.
				AlphabetConversionEdit edit = new AlphabetConversionEdit(aut, type, map);
				type.convertFrom(aut, map);
				aut.simplifyTransitions();
				editor.postEdit(edit);
				dispose();
			} catch(IllegalArgumentException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), 
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(e.getSource() == cancel) {
			dispose();
		}
	}

}
