/*
 * Collects the formula, author and description in a form, with the formula prefilled from the
 * automaton when it has one. Pressing Upload checks that formula and author are not blank, then
 * post serializes the automaton, sends it and returns the server's text, which is shown before the
 * dialog closes. Any IOException is shown instead and the dialog stays open for another try. The
 * upload runs on the event thread, so the dialog waits for the server's answer.
 */
package org.pelrenex.goal.gui.repo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.repo.store.BuchiStore;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Dialog that uploads a Büchi automaton with its formula, author and
 * description to Büchi Store: a POST to the store's upload address with
 * formula, author and description as query parameters and the automaton (in
 * GFF) as the body; the store answers the name it files it under.
 */
public class BuchiStoreUploader extends UIDialog implements ActionListener {

	private static final long serialVersionUID = 6143025741203968124L;

	/**
	 * The automaton to upload; fixed at construction and serialized anew on each post.
	 */
	private final FSA aut;

	private JTextField formula = new JTextField(30);
	private JTextField author = new JTextField(30);
	private JTextArea description = new JTextArea(4, 30);
	private JButton upload = new JButton("Upload");
	private JButton cancel = new JButton("Cancel");

	public BuchiStoreUploader(Window win, FSA aut) {
		super(win, "Büchi Store Uploader", true);
		this.aut = aut;
		if (aut.getFormula() != null) {
			formula.setText(aut.getFormula());
		}
		description.setLineWrap(true);

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.NORTHWEST;
		String[] names = { "Formula", "Author", "Description" };
		java.awt.Component[] inputs = { formula, author,
				new JScrollPane(description) };
		// Row i holds the label in column 0 at its natural size and its input in column 1,
		// stretched horizontally.
		for (int i = 0; i < names.length; i++) {
			c.gridy = i;
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			form.add(new JLabel(names[i]), c);
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			form.add(inputs[i], c);
		}

		upload.addActionListener(this);
		cancel.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(upload);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(win);
	}

	/**
	 * Encodes the value as UTF-8 form data, so spaces, ampersands and equals signs in a formula
	 * cannot split the query; for example "a & b" gives formula=a+%26+b.
	 */
	private static String param(String name, String value) {
		return name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * Posts the automaton (in GFF) and returns the store's answer.
	 */
	private String post() throws IOException {
		// Serialized to memory first, so the body is complete before the connection is opened.
		ByteArrayOutputStream gff = new ByteArrayOutputStream();
		FileHandler.save(aut, gff);

		// Fields are trimmed here as in the check of actionPerformed, so what is checked is what
		// is sent.
		String query = param("formula", formula.getText().trim()) + "&"
				+ param("author", author.getText().trim()) + "&"
				+ param("description", description.getText().trim());
		HttpURLConnection conn = (HttpURLConnection) new URL(
				BuchiStore.getInstance().UPLOAD_URL + "?" + query).openConnection();
		// Required before getOutputStream, which otherwise refuses to write a request body.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/xml");
		try (OutputStream out = conn.getOutputStream()) {
			gff.writeTo(out);
		}
		// Any status but 200 becomes an IOException such as "The server answered 404 Not Found.",
		// which actionPerformed shows to the user.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("The server answered " + code + " "
					+ conn.getResponseMessage() + ".");
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == upload) {
			if (formula.getText().trim().isEmpty() || author.getText().trim().isEmpty()) {
				JOptionPane.showMessageDialog(this,
						"Please give the formula and the author.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				String answer = post();
				// An empty answer is replaced by "Uploaded." so the message box never shows blank.
				JOptionPane.showMessageDialog(this, answer.isEmpty() ? "Uploaded."
						: answer, "Büchi Store", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			} catch (IOException ee) {
				JOptionPane.showMessageDialog(this, "Failed to upload: "
						+ ee.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getSource() == cancel) {
			dispose();
		}
	}

}
