package jp.pribevel.emulator.jr100;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ヘルプ > JR100エミュレータについて で開くダイアログ。
 * タイトル、リビジョン、著作権表示を出す。
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JFrame parentFrame = null;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JButton jButton = null;

	/**
	 * @param parent the frame; its title is shown as the program's name
	 * @throws java.awt.HeadlessException
	 */
	public AboutDialog(JFrame parent) throws HeadlessException {
		// Passing true makes the dialog modal, so the caller's setVisible(true) blocks until
		// dispose.
		super(parent, true);
		parentFrame = parent;
		initialize();
	}

	private void initialize() {
		setTitle("JR100エミュレータについて");
		setResizable(false);
		setContentPane(getJContentPane());
		// With OK as the default button, Enter closes the dialog.
		getRootPane().setDefaultButton(getJButton());
		// The caller only calls setVisible, so the size is set here.
		pack();
		// This runs after pack, so centring uses the final size.
		setLocationRelativeTo(parentFrame);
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
			// The title is read once, when the panel is built; parentFrame must not be null here.
			jLabel.setText(parentFrame.getTitle());
			// The font is scaled by 1.5, e.g. 12 points become 18.
			jLabel.setFont(jLabel.getFont().deriveFont(jLabel.getFont().getSize2D() * 1.5f));
			// A vertical BoxLayout honours alignmentX, so each label is centred across the panel.
			jLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			jLabel1 = new JLabel();
			jLabel1.setText("リビジョン " + JR100Application.REVISION_STRING);
			jLabel1.setAlignmentX(Component.CENTER_ALIGNMENT);
			jLabel2 = new JLabel();
			jLabel2.setText(JR100Application.COPYRIGHT_STRING);
			jLabel2.setAlignmentX(Component.CENTER_ALIGNMENT);
			jPanel = new JPanel();
			jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
			// Empty margins of 15 top, 20 left, 10 bottom and 20 right pixels.
			jPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
			jPanel.add(jLabel, null);
			jPanel.add(Box.createVerticalStrut(10));
			jPanel.add(jLabel1, null);
			jPanel.add(Box.createVerticalStrut(5));
			jPanel.add(jLabel2, null);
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
			// Only a 10-pixel bottom margin; the panel's default layout centres the button.
			jPanel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			jPanel1.add(getJButton(), null);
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
			jButton.setText("OK");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// dispose also ends the modal wait in the caller.
					dispose();
				}
			});
		}
		return jButton;
	}
}
