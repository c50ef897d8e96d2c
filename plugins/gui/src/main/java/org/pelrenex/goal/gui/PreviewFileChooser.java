package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import org.pelrenex.goal.core.io.Codec;

/**
 * File chooser with one file filter per codec and a preview of the first lines
 * of the selected file. The codec of the chosen filter is the selected codec.
 */
public class PreviewFileChooser extends JFileChooser implements
		PropertyChangeListener {

	private static final long serialVersionUID = -6270513849372520418L;

	private static final int PREVIEW_LINES = 20;

	private Map<FileFilter, Codec> codecs = new HashMap<FileFilter, Codec>();

	private JTextArea preview = new JTextArea();

	public PreviewFileChooser() {
		preview.setEditable(false);
		JScrollPane pane = new JScrollPane(preview);
		pane.setPreferredSize(new Dimension(200, 200));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Preview"));
		panel.add(pane, BorderLayout.CENTER);
		setAccessory(panel);
		addPropertyChangeListener(SELECTED_FILE_CHANGED_PROPERTY, this);
	}

	public void addCodec(final Codec codec) {
		// The codecs give their suffix with its dot (".gff"), some none at all.
		final String suffix = codec.getSuffix() == null ? "" : codec.getSuffix().toLowerCase();
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
			}

			@Override
			public String getDescription() {
				return codec.getDescription() + " (*" + suffix + ")";
			}
		};
		codecs.put(filter, codec);
		addChoosableFileFilter(filter);
	}

	@Override
	public void resetChoosableFileFilters() {
		super.resetChoosableFileFilters();
		if (codecs != null) {
			codecs.clear();
		}
	}

	/**
	 * Selects the filter of the given codec; null selects the filter accepting
	 * all files.
	 */
	public void setDefaultCodec(Codec codec) {
		for (Map.Entry<FileFilter, Codec> e : codecs.entrySet()) {
			if (e.getValue() == codec) {
				setFileFilter(e.getKey());
				return;
			}
		}
		setFileFilter(getAcceptAllFileFilter());
	}

	/**
	 * The codec of the chosen filter, or null when the filter accepting all
	 * files is chosen.
	 */
	public Codec getSelectedCodec() {
		return codecs.get(getFileFilter());
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		File file = getSelectedFile();
		StringBuilder sb = new StringBuilder();
		if (file != null && file.isFile()) {
			try (BufferedReader in = new BufferedReader(new FileReader(file))) {
				String line;
				for (int i = 0; i < PREVIEW_LINES && (line = in.readLine()) != null; i++) {
					sb.append(line).append('\n');
				}
			} catch (IOException ee) {
				sb.append(ee.getLocalizedMessage());
			}
		}
		preview.setText(sb.toString());
		preview.setCaretPosition(0);
	}

}
