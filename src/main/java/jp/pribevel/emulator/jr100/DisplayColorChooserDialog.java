/*
 * Modal dialog for choosing the two display colours. It shows a MiniDisplay preview with sample
 * text, plus a swatch and a colour-chooser button for each of colour indexes 0 and 1, above a row
 * of three buttons. The chooser buttons change colours on the preview only; apply stores the
 * preview's IndexColorModel in colorModel, and the caller reads it through getDisplayColorModel
 * once the modal dialog closes. Every component is built once by a lazy getter, starting from
 * getJContentPane in initialize.
 */
package jp.pribevel.emulator.jr100;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.IndexColorModel;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class DisplayColorChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The parent frame, which must be a JR100Application; it supplies the virtual system for the
	 * preview.
	 */
	private JR100Application gui = null;
	/**
	 * Stays null until apply runs, so closing with the dispose-only button before any apply leaves
	 * getDisplayColorModel returning null.
	 */
	private IndexColorModel colorModel = null;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JPanel jPanel2 = null;
	private JPanel jPanel3 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JButton jButton3 = null;
	private JButton jButton4 = null;

	/**
	 * @param parent
	 * @throws java.awt.HeadlessException
	 */
	public DisplayColorChooserDialog(JFrame parent) throws HeadlessException {
		// Modal, so showing the dialog blocks the caller until dispose, after which
		// getDisplayColorModel holds the result.
		super(parent, true);
		// This cast throws ClassCastException for any JFrame that is not a JR100Application.
		gui = (JR100Application)parent;
		initialize();
	}

	private void initialize() {
		setTitle("");
		setContentPane(getJContentPane());
	}
	
	private void apply() {
		// Takes whatever model the preview reports at this moment, so pressing an apply button
		// again after more picks replaces the earlier result.
		colorModel = ((MiniDisplay)jPanel2).getDisplayColorModel();
	}
	
	public IndexColorModel getDisplayColorModel() {
		return colorModel;
	}
	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		// Each getter builds its component on the first call and returns the cached one
		// afterwards, so the chooser buttons can call this repeatedly to get a dialog parent.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.Y_AXIS));
			// Preview area on top, button row below, stacked along the Y axis.
			jContentPane.add(getJPanel(), null);
			jContentPane.add(getJPanel1(), null);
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
			jPanel = new JPanel();
			jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.X_AXIS));
			jPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			// jPanel2 is created here before jPanel3, which matters because the swatch icons in
			// jPanel3 read their colours from jPanel2 when painted.
			jPanel.add(getJPanel2(), null);
			jPanel.add(getJPanel3(), null);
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
			jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));
			// Glue takes the free width on the left, pushing the three buttons to the right edge.
			jPanel1.add(Box.createHorizontalGlue());
			jPanel1.add(getJButton(), null);
			jPanel1.add(getJButton1(), null);
			jPanel1.add(getJButton2(), null);
		}
		return jPanel1;
	}
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Stores the current preview colours, then closes the dialog.
					apply();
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
			jButton1.setText("");
			jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Closes without calling apply, so colorModel keeps its previous value.
					dispose();
				}
			});
		}
		return jButton1;
	}
	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setText("");
			jButton2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Stores the current preview colours but leaves the dialog open for further
					// changes.
					apply();
				}
			});
		}
		return jButton2;
	}
	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			// Preview built on the application's virtual system, then cleared and filled with
			// sample lines so colour changes show on real text.
			jPanel2 = new MiniDisplay(gui.getVirtualSystem(), 20, 7, 8, 8, 8, 64);
			((MiniDisplay)jPanel2).clearDisplay();
			((MiniDisplay)jPanel2).print(0, 0, "JR BASIC 1.0");
			((MiniDisplay)jPanel2).print(1, 0, "FREE BYTES 15800");
			((MiniDisplay)jPanel2).print(2, 0, "READY");
			((MiniDisplay)jPanel2).print(3, 0, "");
			jPanel2.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		}
		return jPanel2;
	}
	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			jLabel3 = new JLabel(new Icon() {
				public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
					// Swatch for colour index 1, filled from the preview's colour at each paint,
					// so it follows later setColor calls whenever it is repainted.
					g.setColor(((MiniDisplay)jPanel2).getColor(1));
					g.fillRect(x, y, getIconWidth(), getIconHeight());
				}

				public int getIconWidth() {
					return 40;
				}

				public int getIconHeight() {
					return 20;
				}});
			jLabel2 = new JLabel(new Icon() {
				public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
					// Swatch for colour index 0, filled the same way from the preview at paint
					// time.
					g.setColor(((MiniDisplay)jPanel2).getColor(0));
					g.fillRect(x, y, getIconWidth(), getIconHeight());
				}

				public int getIconWidth() {
					return 40;
				}

				public int getIconHeight() {
					return 20;
				}});
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			// Column 0 holds the two text labels, column 1 the swatches and column 2 the chooser
			// buttons, so row 0 covers colour index 0 and row 1 covers index 1; every cell has a
			// 5-pixel top and left inset.
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
			jLabel.setText("");
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.insets = new Insets(5, 5, 0, 0);
			jLabel1.setText("");
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(5, 5, 0, 0);
			jLabel2.setText("");
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.insets = new Insets(5, 5, 0, 0);
			jLabel3.setText("");
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints6.gridx = 2;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.insets = new Insets(5, 5, 0, 0);
			jPanel3.add(jLabel, gridBagConstraints1);
			jPanel3.add(jLabel1, gridBagConstraints2);
			jPanel3.add(jLabel2, gridBagConstraints3);
			jPanel3.add(jLabel3, gridBagConstraints4);
			jPanel3.add(getJButton3(), gridBagConstraints5);
			jPanel3.add(getJButton4(), gridBagConstraints6);
		}
		return jPanel3;
	}
	/**
	 * This method initializes jButton3	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton();
			jButton3.setText("");
			jButton3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// showDialog returns null when the user cancels, so the null check leaves
					// colour 0 unchanged; a pick only touches the preview until apply stores its
					// model.
					Color c = JColorChooser.showDialog(getJContentPane(), "背景色の選択", ((MiniDisplay)jPanel2).getColor(0));
					if(c != null) ((MiniDisplay)jPanel2).setColor(0, c);
				}
			});
		}
		return jButton3;
	}
	/**
	 * This method initializes jButton4	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton4() {
		if (jButton4 == null) {
			jButton4 = new JButton();
			jButton4.setText("");
			jButton4.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same flow for colour index 1, starting from its current preview colour.
					Color c = JColorChooser.showDialog(getJContentPane(), "文字色の選択", ((MiniDisplay)jPanel2).getColor(1));
					if(c != null) ((MiniDisplay)jPanel2).setColor(1, c);
				}
			});
		}
		return jButton4;
	}

}
