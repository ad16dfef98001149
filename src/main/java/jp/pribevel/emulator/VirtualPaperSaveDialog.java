/*
 * Shows a modal dialog that writes the pages printed by the owning virtual printer to image files
 * and stores the chosen directory, format and page mode as properties. Widgets are built lazily by
 * getter methods, starting from initialize through getJContentPane, and the getters for the path
 * field and the radio panel reload their values from the printer each time they run. The fields
 * format and filePerPage are kept current by the combo box and radio listeners, and the save
 * button's handler reads them. That handler builds the target file names, asks before overwriting,
 * and writes either one image per page or one image with all pages stacked vertically. It then
 * saves the properties and closes the dialog.
 */
package jp.pribevel.emulator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class VirtualPaperSaveDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	// 親のプリンタ
	private VirtualPrinter printer = null;

	// フォーマットリスト
	private ComboBoxModel formatModel;

	// 選択されているフォーマット
	private String format = null;

	// ファイル処理
	private boolean filePerPage = false;
	/**
	 * Groups the two page-mode radio buttons so that selecting one deselects the other.
	 */
	private ButtonGroup pageProcess = null;

	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	private JLabel jLabel = null;
	private JTextField jTextField = null;
	private JButton jButton2 = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JTextField jTextField1 = null;
	private JLabel jLabel3 = null;
	private JTextArea jTextArea = null;
	private JLabel jLabel4 = null;
	private JComboBox jComboBox = null;
	private JPanel jPanel2 = null;
	private JRadioButton jRadioButton = null;
	private JRadioButton jRadioButton1 = null;

	/**
	 * Creates the dialog as a modal child of the printer dialog
	 */
	public VirtualPaperSaveDialog(JDialog parent) throws HeadlessException {
		super(parent,true);
		// The cast throws ClassCastException when the parent is not a VirtualPrinter, and every
		// later method dereferences printer, so it must be set before initialize runs.
		printer = (VirtualPrinter)parent;

		initialize();
	}

	private void initialize() {
		this.setTitle("画像ファイル保存");
		this.setSize(458,242);

		this.setContentPane(getJContentPane());
	}

	/**
	 * Copies the path field, the combo box's selected item and filePerPage into the system's
	 * shared Properties object, then persists it and reports an error if saveProperties returns
	 * false.
	 */
	private void saveProperty() {
		VirtualSystem sys = printer.getVirtualSystem();
		Properties pp = sys.getProperties();
		pp.setProperty(VirtualPrinter.PROPERTY_PRINTER_IMAGE_SAVEPATH,jTextField.getText());
		pp.setProperty(VirtualPrinter.PROPERTY_PRINTER_IMAGE_FORMAT,(String)formatModel.getSelectedItem());
		pp.setProperty(VirtualPrinter.PROPERTY_PRINTER_IMAGE_FILEPERPAGE,Boolean.toString(filePerPage));
		if (sys.saveProperties() == false) {
			JOptionPane.showMessageDialog(null,"設定ファイルが存在しません。",
					"エラー",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Stacks the form panel above the row of action buttons.
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BoxLayout(jContentPane,
					BoxLayout.Y_AXIS));
			jContentPane.add(getJPanel(),null);
			jContentPane.add(getJPanel1(),null);
		}
		return jContentPane;
	}

	/**
	 * Lays out the form on a grid with the path row at 0, page mode at 1, format at 2, file name
	 * at 3, a spacer at rows 4 to 5 and the note at row 6. Column 1 has weightx 1.0, so it absorbs
	 * extra width.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel4 = new JLabel();
			jLabel3 = new JLabel();
			jLabel2 = new JLabel();
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
			jLabel.setText("パス名");
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints2.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.insets = new Insets(5, 5, 0, 0);
			jLabel1.setText("ページ処理");
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 3;
			gridBagConstraints7.insets = new Insets(5, 5, 0, 0);
			jLabel2.setText("ファイル名");
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridy = 3;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridwidth = 1;
			gridBagConstraints8.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.gridy = 4;
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.gridheight = 2;
			// The empty label spans two columns and two rows and only reserves space between the
			// file name row and the note.
			jLabel3.setText("");
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 6;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.weighty = 1.0D;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridwidth = 1;
			gridBagConstraints11.insets = new Insets(5, 5, 5, 0);
			// The note has weighty 1.0 and is anchored north, so extra height goes below it
			// instead of between rows.
			gridBagConstraints11.anchor = GridBagConstraints.NORTH;
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 2;
			gridBagConstraints12.insets = new Insets(5, 5, 0, 0);
			jLabel4.setText("ファイル形式");
			gridBagConstraints14.gridx = 1;
			gridBagConstraints14.gridy = 2;
			gridBagConstraints14.weightx = 1.0D;
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints15.gridx = 1;
			gridBagConstraints15.gridy = 1;
			jPanel.add(jLabel, gridBagConstraints1);
			jPanel.add(getJTextField(),gridBagConstraints2);
			jPanel.add(getJButton2(), gridBagConstraints3);
			jPanel.add(jLabel1, gridBagConstraints4);
			jPanel.add(jLabel2, gridBagConstraints7);
			jPanel.add(getJTextField1(), gridBagConstraints8);
			jPanel.add(jLabel3, gridBagConstraints9);
			jPanel.add(getJTextArea(), gridBagConstraints11);
			jPanel.add(jLabel4, gridBagConstraints12);
			jPanel.add(getJComboBox(), gridBagConstraints14);
			jPanel.add(getJPanel2(), gridBagConstraints15);
		}
		return jPanel;
	}

	private JPanel getJPanel1() {
		if(jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BoxLayout(jPanel1,
					BoxLayout.X_AXIS));
			jPanel1.add(getJButton(), null);
			jPanel1.add(getJButton1(), null);
		}
		return jPanel1;
	}

	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("保存");
			// Handles saving by checking for pages and a file name, building names, confirming
			// overwrites, writing images, and then saving settings and closing.
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// 上書き確認のためのダイアログコンポーネント
					Object[] options = {"はい", "いいえ"};
					// Holds the option index from JOptionPane: 0 for the first button, 1 for the
					// second and CLOSED_OPTION (-1) when the box is closed. Only 0 counts as
					// consent.
					int select = 1;

					/* 保存確認
					 * 印刷されたページが無い場合は保存するか確認する
					 */
					if (printer.getVirtualPapersView().getNumberOfPages() == 0) {
						select = JOptionPane.showOptionDialog(null,
								"保存する画像がありません。設定のみ保存しますか?",
								"設定保存の確認",JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,options,options[1]);
						// Settings are saved only on an explicit first-button answer, but the
						// dialog closes in every case.
						if (select == 0) {
							saveProperty();
						}
						dispose();
						return;
					}
					/* ファイル名チェック
					 * ファイル名が指定されていない場合警告を表示して処理中断
					 */
					if ("".equals(jTextField1.getText())) {
						// Returns without dispose, so the dialog stays open and the user can enter
						// a name.
						JOptionPane.showMessageDialog(null,
								"ファイル名が指定されていません。",
								"エラー",JOptionPane.ERROR_MESSAGE);
						return;
					}
					/* ファイルの存在をチェックする
					 * 印刷されたページ数によってファイル数は異なる
					 */
					String basename = new File(jTextField.getText(),
							jTextField1.getText()).getPath();
					// basename joins the directory field and the file name through File, and each
					// output name then adds an optional page suffix and the format as its
					// extension.
					StringBuffer fn[];
					File file[];
					if (filePerPage == true) {
						// ファイル分割の場合のファイル数を設定する
						fn = new StringBuffer[printer.getVirtualPapersView().
										getNumberOfPages()];
						file = new File[fn.length];
						// Pages are numbered from 0. For example, basename out, format png and 3
						// pages give out_0.png, out_1.png and out_2.png.
						for (int i = 0;i < fn.length;i++) {
							fn[i] = new StringBuffer();
							fn[i].append(basename);
							fn[i].append("_");
							fn[i].append(Integer.toString(i));
							fn[i].append(".");
							fn[i].append(format);
							System.out.println(fn[i]);
							file[i] = new File(fn[i].toString());
						}
					}
					else {
						// ファイル分割しない場合のファイル数を設定する
						fn = new StringBuffer[1];
						file = new File[1];
						fn[0] = new StringBuffer();
						fn[0].append(basename);
						fn[0].append(".");
						fn[0].append(format);
						System.out.println(fn[0]);
						file[0] = new File(fn[0].toString());
					}
					// ファイルが存在する場合の確認を行う
					for (int i = 0;i < fn.length;i++) {
						// Each file gets its own answer, so declining one page does not skip the next.
						select = 0;
						// A file that does not exist keeps select at 0, so it is written without a
						// prompt.
						if (file[i].exists()) {
							select = JOptionPane.showOptionDialog(null,
									fn[i] + "は存在します。上書きしますか?",
									"上書きの確認",JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE,
									null,options,options[1]);
						}
						/* ファイルを保存する
						 * 中断選択の場合はファイルを保存しない
						 */
						if (filePerPage == true && select == 0) {
							// In per-page mode each file is written inside this loop. A write
							// error is reported for that file only, and the remaining pages are
							// still processed.
							try {
								VirtualPaper vp = (VirtualPaper)printer.
									getVirtualPapersView().getPrintable(i);
								if (filePerPage == true) {
									ImageIO.write(vp.getBufferedImage(), format,
											file[i]);
								}
							}
							catch (IOException ex) {
								JOptionPane.showMessageDialog(null,
										fn[i] + "出力中にエラーが発生しました。",
										"エラー",JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					// 出力処理
					if (filePerPage == false && select == 0) {
						/* ページの合成処理を行う
						 * 全体のサイズ取得
						 */
						int sx = 0;
						int sy = 0;
						// The combined width is the widest page and the height is the sum of all
						// pages. For example, pages of 800x1000 and 600x1200 give an 800x2200
						// image.
						for (int i = 0;i < printer.getVirtualPapersView().
								getNumberOfPages();i++) {
							VirtualPaper vp = (VirtualPaper)printer.
								getVirtualPapersView().getPrintable(i);
							if (vp.getBufferedImage().getWidth() > sx) {
								sx = vp.getBufferedImage().getWidth();
							}
							sy += vp.getBufferedImage().getHeight();
						}
						/* バッファ生成
						 * 生成後にグラフィックを呼び出し描き込み
						 */
						BufferedImage bin = new BufferedImage(sx,sy,
								BufferedImage.TYPE_INT_RGB);
						// Pages narrower than the widest one leave the right part of their band at
						// the new image's initial pixel value.
						Graphics2D g2d = bin.createGraphics();
						// y is the running top edge. In the example, page 0 is drawn at y 0 and
						// page 1 at y 1000.
						int y = 0;
						for (int i = 0;i < printer.getVirtualPapersView().
								getNumberOfPages();i++) {
							VirtualPaper vp = (VirtualPaper)printer.
								getVirtualPapersView().getPrintable(i);
							g2d.drawImage(vp.getBufferedImage(), 0, y,
								null);
							y += vp.getBufferedImage().getHeight();
						}
						try {
							// The single combined image always goes to file[0], which has no page
							// suffix.
							ImageIO.write(bin, format, file[0]);
						}
						catch (IOException ex) {
							JOptionPane.showMessageDialog(null,
									fn[0] + "出力中にエラーが発生しました。",
									"エラー",JOptionPane.ERROR_MESSAGE);
						}
					}
					// 設定書き込み
					saveProperty();
					// 処理完了
					dispose();
				}
			});
		}
		return jButton;
	}

	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("キャンセル");
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Closes without writing images or saving settings.
					dispose();
				}
			});
		}
		return jButton1;
	}

	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
		}
		// Runs on every call, so calling this getter again replaces any typed path with the
		// printer's saved one.
		jTextField.setText(printer.getPrinterImageSavePath());

		return jTextField;
	}

	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setText("詳細");
			jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// ファイル選択ダイアログを開き保存先パスを設定する
					JFileChooser fc = new JFileChooser
						(new File(printer.getPrinterImageSavePath()));
					// Only folders can be chosen, because the field holds the directory and the
					// file name is typed separately.
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int selected = fc.showOpenDialog(getJContentPane());
					if(selected == JFileChooser.APPROVE_OPTION) {
						// On approval the field gets the absolute path. Cancel or an error leaves
						// the field as it was.
						jTextField.setText(fc.getSelectedFile().
							getAbsolutePath());
					}
					else if (selected == JFileChooser.CANCEL_OPTION) {
						// キャンセルボタンが選択された場合、何処へも振らな
						// いようにNOP行を設定しておく
						return;
					}
				}
			});
		}
		return jButton2;
	}

	private JTextField getJTextField1() {
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
		}
		return jTextField1;
	}

	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			// Explains to the user that per-page mode appends an underscore and the page number to
			// the file name.
			jTextArea.setText("(注) 1ページ1ファイルの場合はファイル名の末尾に\n\"_<ページ番号>\"が付く。");
			jTextArea.setLineWrap(true);
			jTextArea.setEditable(false);
			jTextArea.setFont(new Font("SansSerif",Font.PLAIN,12));
			jTextArea.setBackground(new Color(204,204,204));
		}
		return jTextArea;
	}

	private JComboBox getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new JComboBox();
			Vector items = new Vector();
			// png is the only format offered, and the format string is used both as the ImageIO
			// format name and as the file extension.
			items.add("png");
			formatModel = new DefaultComboBoxModel(items);
			jComboBox.setModel(formatModel);
			// format starts from the printer's stored value and afterwards follows the combo box
			// listener.
			format = printer.getPrinterImageFormat();
			formatModel.setSelectedItem(format);
			jComboBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Deselection events for the previous item are ignored, so format changes only
					// when a new item becomes selected.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						format = (String)formatModel.getSelectedItem();
					}
				}
			});
		}
		return jComboBox;
	}

	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setLayout(new BoxLayout(jPanel2,
					BoxLayout.X_AXIS));
			jPanel2.add(getJRadioButton(), null);
			jPanel2.add(getJRadioButton1(), null);
			pageProcess = new ButtonGroup();
			pageProcess.add(getJRadioButton());
			pageProcess.add(getJRadioButton1());
		}
		// Runs on every call and overrides the false set when the first radio button is created.
		// Selecting a button fires its item listener, which sets filePerPage to the same value.
		filePerPage = printer.getPrinterImageFilePerPage();
		if (filePerPage == true) {
			jRadioButton1.setSelected(true);
		}
		else {
			jRadioButton.setSelected(true);
		}
		return jPanel2;
	}

	private JRadioButton getJRadioButton() {
		if (jRadioButton == null) {
			jRadioButton = new JRadioButton();
			jRadioButton.setText("全ページ1ファイル");
			jRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						filePerPage = false;
					}
				}
			});
			// The initial default applies only until getJPanel2 loads the printer's stored mode.
			filePerPage = false;
		}
		return jRadioButton;
	}

	private JRadioButton getJRadioButton1() {
		if (jRadioButton1 == null) {
			jRadioButton1 = new JRadioButton();
			jRadioButton1.setText("1ページ1ファイル");
			jRadioButton1.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Only the SELECTED event changes the mode. The deselect event is ignored,
					// because the other button's listener sets the opposite value.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						filePerPage = true;
					}
				}
			});
		}
		return jRadioButton1;
	}
}
