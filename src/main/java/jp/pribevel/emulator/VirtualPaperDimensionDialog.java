/*
 * Shows a modal dialog for changing the number of character columns and rows on the virtual paper.
 * The parent dialog must also be a VirtualPrinter, and it supplies the VirtualPapersView whose
 * current counts prefill the two text fields. The set button parses both fields, passes the values
 * to setDimension and closes the dialog; the cancel button only closes it. Each widget is created
 * by its getter on the first call and cached in a field, and initialize builds the whole tree once
 * through getJContentPane.
 */
package jp.pribevel.emulator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class VirtualPaperDimensionDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  private VirtualPrinter printer = null;
  private JPanel jContentPane = null;
  private JPanel jPanel = null;
  private JPanel jPanel1 = null;
  private JLabel jLabel = null;
  private JTextField jTextField = null;
  private JLabel jLabel1 = null;
  private JTextField jTextField1 = null;
  private JButton jButton = null;
  private JButton jButton1 = null;

  public VirtualPaperDimensionDialog(JDialog parent)
      throws HeadlessException {
    // Modal: the parent stays blocked until one of the two buttons calls dispose.
    super(parent, true);
    // The cast comes before initialize because the text-field getters read the counts through
    // printer.
    printer = (VirtualPrinter)parent;
    initialize();
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    // The title reads "character count setting", and the size is fixed in pixels.
    this.setTitle("文字数設定");
    this.setSize(201, 134);
    this.setContentPane(getJContentPane());
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    if (jContentPane == null) {
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      jContentPane = new JPanel();
      jContentPane.setLayout(new GridBagLayout());
      // The field panel takes grid row 0 and grows in both directions; the button row sits under
      // it at its natural size.
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 1.0D;
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      jContentPane.add(getJPanel(), gridBagConstraints);
      jContentPane.add(getJPanel1(), gridBagConstraints1);
    }
    return jContentPane;
  }

  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel() {
    if (jPanel == null) {
      jLabel1 = new JLabel();
      jLabel = new JLabel();
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
      jPanel = new JPanel();
      jPanel.setLayout(new GridBagLayout());
      // The labels read "columns" and "rows". Labels go in grid column 0 and text fields in column
      // 1, which alone takes the extra width; every cell gets 5-pixel top and left insets.
      jLabel.setText("列数");
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 0;
      gridBagConstraints2.insets = new Insets(5, 5, 0, 0);
      gridBagConstraints3.gridx = 1;
      gridBagConstraints3.gridy = 0;
      gridBagConstraints3.weightx = 1.0D;
      gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints3.insets = new Insets(5, 5, 0, 0);
      gridBagConstraints21.gridx = 0;
      gridBagConstraints21.gridy = 1;
      gridBagConstraints21.insets = new Insets(5, 5, 0, 0);
      jLabel1.setText("行数");
      gridBagConstraints31.gridx = 1;
      gridBagConstraints31.gridy = 1;
      gridBagConstraints31.weightx = 1.0D;
      gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints31.insets = new Insets(5, 5, 0, 0);
      jPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      jPanel.add(jLabel, gridBagConstraints2);
      jPanel.add(getJTextField(), gridBagConstraints3);
      jPanel.add(jLabel1, gridBagConstraints21);
      jPanel.add(getJTextField1(), gridBagConstraints31);
    }
    return jPanel;
  }

  /**
   * This method initializes jPanel1
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel1() {
    if (jPanel1 == null) {
      jPanel1 = new JPanel();
      // The two buttons sit side by side, left to right in the order they are added.
      jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));
      jPanel1.add(getJButton(), null);
      jPanel1.add(getJButton1(), null);
    }
    return jPanel1;
  }

  /**
   * This method initializes jTextField
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextField() {
    if (jTextField == null) {
      jTextField = new JTextField();
      // Numbers align to the trailing edge, which is the right side in a left-to-right layout.
      jTextField.setHorizontalAlignment(JTextField.TRAILING);
      // Prefilled with the view's current column count, read once when the field is first built;
      // the row field below works the same way with getRowCount.
      jTextField.setText(Integer.toString(printer.getVirtualPapersView()
          .getColumnCount()));
    }
    return jTextField;
  }

  /**
   * This method initializes jTextField1
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getJTextField1() {
    if (jTextField1 == null) {
      jTextField1 = new JTextField();
      jTextField1.setHorizontalAlignment(JTextField.TRAILING);
      jTextField1.setText(Integer.toString(printer.getVirtualPapersView()
          .getRowCount()));
    }
    return jTextField1;
  }

  /**
   * This method initializes jButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButton() {
    if (jButton == null) {
      jButton = new JButton();
      // The button label reads "set".
      jButton.setText("設定");
      jButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Integer.parseInt throws NumberFormatException on empty or non-numeric text, so
          // setDimension and dispose are skipped and the dialog stays open; any integer, including
          // zero or a negative number, is passed on as typed.
          printer.getVirtualPapersView().setDimension(
              Integer.parseInt(jTextField.getText()),
              Integer.parseInt(jTextField1.getText()));
          dispose();
        }
      });
    }
    return jButton;
  }

  /**
   * This method initializes jButton1
   * 
   * @return javax.swing.JButton
   */
  private JButton getJButton1() {
    if (jButton1 == null) {
      jButton1 = new JButton();
      // The button label reads "cancel"; this button closes the dialog without touching the view.
      jButton1.setText("キャンセル");
      jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      });
    }
    return jButton1;
  }

}
