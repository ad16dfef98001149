/*
 * Modal dialog that edits one setting: the folder the file choosers open in first. The text field
 * starts with the application's current path. 参照 opens a folder chooser that only changes the
 * text. OK runs apply, which stores the text and asks the virtual system to save its properties,
 * then closes the dialog. キャンセル closes it without storing anything. Components are built lazily by
 * their getters, and initialize lays them out, sizes the window and centres it on the application
 * frame.
 */
package jp.pribevel.emulator.jr100;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 設定 > 全般 で開くダイアログ。
 * インポート、エクスポート、再生、録音のファイル選択が最初に開くフォルダを設定する。
 */
public class ConfigurationDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The application frame is both the parent window and the holder of the path and the virtual
	 * system.
	 */
	private JR100Application gui = null;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JLabel jLabel = null;
	private JTextField jTextField = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;

	/**
	 * @param parent the application frame, which holds the settings
	 * @throws java.awt.HeadlessException
	 */
	public ConfigurationDialog(JR100Application parent) throws HeadlessException {
		// true makes the dialog modal, so the caller waits until it is disposed.
		super(parent, true);
		gui = parent;
		initialize();
	}

	private void initialize() {
		setTitle("全般");
		setContentPane(getJContentPane());
		// Enter triggers OK, which stores and saves the setting as well as closing.
		getRootPane().setDefaultButton(getJButton());
		// The caller only calls setVisible, so the size is set here.
		pack();
		// Called after pack, so the centring uses the final size.
		setLocationRelativeTo(gui);
	}

	/**
	 * Stores the folder and writes the settings file.
	 */
	private void apply() {
		// The text is passed as typed; this method neither trims it nor checks that the folder
		// exists.
		gui.setSystemLoadPath(jTextField.getText());
		// The folder is set before the save runs. A false return only shows an error box, and the
		// OK handler still closes the dialog afterwards.
		if (!gui.getVirtualSystem().saveProperties()) {
			JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.Y_AXIS));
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
			jLabel = new JLabel();
			jLabel.setText("ファイルを開くフォルダ");
			// The grid has one row: the label in column 0, the field in column 1 and the browse
			// button in column 2.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			// The field is the only cell with weight and horizontal fill, so it takes all extra
			// width when the dialog is resized.
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(10, 5, 0, 0);
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 0;
			// Every cell has a 10-pixel top gap. Only the last cell gets a 10-pixel right gap,
			// which matches the label's left gap.
			gridBagConstraints3.insets = new Insets(10, 5, 0, 10);
			jPanel.add(jLabel, gridBagConstraints1);
			jPanel.add(getJTextField(), gridBagConstraints2);
			jPanel.add(getJButton2(), gridBagConstraints3);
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
			jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// The glue pushes OK and キャンセル to the right edge, with a 5-pixel strut between them.
			jPanel1.add(Box.createHorizontalGlue());
			jPanel1.add(getJButton(), null);
			jPanel1.add(Box.createHorizontalStrut(5));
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
			// A width of 30 columns sets the preferred width that pack uses.
			jTextField = new JTextField(30);
			jTextField.setText(gui.getSystemLoadPath());
		}
		return jTextField;
	}

	/**
	 * OK: stores the folder and closes.
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("OK");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// apply runs before dispose, so the error box can appear while the dialog is
					// still open.
					apply();
					dispose();
				}
			});
		}
		return jButton;
	}

	/**
	 * キャンセル: closes without a change.
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("キャンセル");
			jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
		return jButton1;
	}

	/**
	 * 参照: picks a folder into the text field only; OK stores it.
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setText("参照...");
			jButton2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Browsing starts from whatever path is typed at that moment.
					JFileChooser fc = new JFileChooser(new File(jTextField.getText()));
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fc.setDialogTitle("フォルダの選択");
					// Using the content pane as parent places the chooser over this dialog.
					int selected = fc.showOpenDialog(getJContentPane());
					// On cancel or error the text is left unchanged.
					if (selected == JFileChooser.APPROVE_OPTION) {
						// The absolute path replaces the text, so a relative path typed earlier
						// becomes absolute after browsing.
						jTextField.setText(fc.getSelectedFile().getAbsolutePath());
					}
				}
			});
		}
		return jButton2;
	}
}
