/*
 * Reads the local version and the latest published version while a progress dialog shows each
 * stage, then hides that dialog and opens a modal dialog that compares the two. execute must
 * finish both reads before it builds the comparison dialog, because the dialog constructor needs
 * both strings. A version-format or I/O failure in either read is wrapped in ExecutionException,
 * so no comparison dialog appears. In that dialog, Get Updates tries to open the download page in
 * the system browser, and Close disposes the dialog.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.GOAL;
import org.pelrenex.goal.core.VersionFormatException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Menu action that compares the local version with the latest published one and shows the result
 * in a modal dialog. The Get Updates button is enabled only when the latest version is greater
 * than the local one.
 */
public class CheckUpdateAction extends WindowAction<Void> {
  private static final long serialVersionUID = -1804556145642722681L;

  /**
   * Used as the action name, the progress dialog title and the comparison dialog title.
   */
  private static final String TITLE = "Check For Updates";

  /** The download page; the system property goal.downloadUrl points it elsewhere (e.g. a local stand-in). */
  private static final String DOWNLOAD_URL = System.getProperty("goal.downloadUrl",
      "http://updates.example/wiki/doku.php?id=goal:download");

  public CheckUpdateAction(Window win) {
    super(win, TITLE);
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_U;
  }

  public String getToolTip() {
    return "Check if there are updates available.";
  }

  @Override
  protected boolean isProgressBarRequired() {
    return true;
  }

  @Override
  protected String getProgressBarTitle() {
    return TITLE;
  }

  @Override
  public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    String version = null;
    String latest = null;

    dialog.appendStageMessage("Reading the local version.\n");
    try {
      version = GOAL.getVersion();
    } catch (VersionFormatException e) {
      // Both checked exceptions become ExecutionException, so the caller sees one failure type,
      // and a failed local read means the latest version is never fetched.
      throw new ExecutionException(e);
    } catch (IOException e) {
      throw new ExecutionException(e);
    }

    dialog.appendStageMessage("Reading the latest version from the GOAL website.\n");
    try {
      latest = GOAL.getLatestVersion();
    } catch (VersionFormatException e) {
      throw new ExecutionException(e);
    } catch (IOException e) {
      throw new ExecutionException(e);
    }

    // The progress dialog is hidden before the modal dialog opens so the two do not stack. Because
    // the dialog is made modal in its constructor, setVisible(true) blocks until it is closed.
    dialog.setVisible(false);
    JDialog d = new CheckUpdateDialog(this.getWindow(), version, latest);
    d.setVisible(true);

    // The action yields no value; its visible result is the dialog shown above.
    return null;
  }

  class CheckUpdateDialog extends UIDialog implements ActionListener {

    private static final long serialVersionUID = 1831622374580437133L;
    private JButton get = new JButton("Get Updates");
    private JButton close = new JButton("Close");
    public CheckUpdateDialog(Window owner, String version, String latest) {
      super(owner, TITLE);

      Container container = this.getContentPane();
      container.setLayout(new BorderLayout());

      Box center = new Box(BoxLayout.Y_AXIS);

      JPanel north = new JPanel();
      north.setLayout(new GridLayout(0, 2));
      north.setBorder(createBorder());
      north.add(new JLabel("<html><b>Local version:</b></html>"));
      JTextField field = new JTextField(version);
      field.setEditable(false);
      north.add(field);
      north.add(new JLabel("<html><b>Latest version:</b></html>"));
      field = new JTextField(latest);
      field.setEditable(false);
      north.add(field);
      center.add(north);

      // The versions are compared part by part as numbers, a missing part counting as 0. For
      // example, "1.10" against "1.9" gives c > 0, which counts as an update.
      String[] l = latest.split("\\."), v = version.split("\\.");
      int c = 0;
      // The loop stops at the first part that differs, so later parts are never looked at. For
      // example, "2.0.5" against "1.9.9" stops at i = 0 with c > 0. "1.0" against "1" compares 0
      // with a missing part counted as 0, so c stays 0 and the versions count as equal.
      for (int i = 0; c == 0 && i < Math.max(l.length, v.length); i++) {
        c = Long.compare(i < l.length ? Long.parseLong(l[i]) : 0,
            i < v.length ? Long.parseLong(v[i]) : 0);
      }
      if (c > 0) {
        center.add(new JLabel("There is an update available."));
        get.setEnabled(true);
      } else if (c == 0) {
        center.add(new JLabel("The local version is the latest version."));
        get.setEnabled(false);
      } else {
        center.add(new JLabel("The local version is newer than the latest version!"));
        get.setEnabled(false);
      }
      center.add(Box.createVerticalStrut(10));

      get.addActionListener(this);
      close.addActionListener(this);
      // One listener serves both buttons, and actionPerformed tells them apart by event source.
      this.setDefaultButton(get);

      Box south = new Box(BoxLayout.X_AXIS);
      south.setBorder(createBorder());
      south.add(Box.createHorizontalGlue());
      south.add(get);
      south.add(Box.createHorizontalStrut(10));
      south.add(close);

      container.add(center, BorderLayout.CENTER);
      container.add(south, BorderLayout.SOUTH);

      // pack runs after every component is added so the size fits them. The location is set after
      // packing so that centering on the owner uses the final size.
      this.pack();
      this.setResizable(false);
      this.setLocationRelativeTo(owner);
      // Made modal here so that the caller's setVisible(true) blocks until the dialog is closed.
      this.setModal(true);
    }

    /**
     * Compares the event source by identity with the two buttons. Any exception from opening the
     * browser is caught, including a malformed URL or a platform without Desktop support, and the
     * message gives the URL so the user can open it by hand.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == get) {
        try {
          Desktop.getDesktop().browse(new URL(DOWNLOAD_URL).toURI());
        } catch (Exception ex) {
          JOptionPane.showMessageDialog(
              this,
              "Failed to open the download page. Please browse " + DOWNLOAD_URL + " manually.",
              "Failed to open the GOAL download page",
              JOptionPane.ERROR_MESSAGE);
        }
      } else if (e.getSource() == close) {
        this.dispose();
      }
    }

  }

}
