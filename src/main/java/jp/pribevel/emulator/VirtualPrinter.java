/*
 * Emulates a printer as a Swing dialog: printed characters and images go to a VirtualPapersView
 * shown in a scroll pane, and the user can print those pages on a real printer, save them as
 * images, delete them or change the zoom. The constructor builds the whole window, and the view is
 * created along the way. The owning VirtualSystem then calls initializeDevice, which creates the
 * display thread and the PrinterJob, and then startDevice. That thread sleeps on this object's
 * monitor and repaints each time it is notified. Image-saving settings come from the system's
 * Properties, with defaults used when a key is absent.
 */
package jp.pribevel.emulator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * プリンタのエミュレートをするクラス
 * 出力はVirtualPapersViewに描かれ、印刷は印刷装置に対して行う
 */
abstract public class VirtualPrinter extends JDialog
                                     implements VirtualDevice, PrintCharacterTarget, PrintImageTarget, Runnable {

    /**
     * Property keys read from VirtualSystem.getProperties() by the getPrinterImage* getters below.
     */
    public static final String PROPERTY_PRINTER_IMAGE_SAVEPATH =
            "printer.image.savepath";
    public static final String PROPERTY_PRINTER_IMAGE_FORMAT =
            "printer.image.format";
    public static final String PROPERTY_PRINTER_IMAGE_FILEPERPAGE =
            "printer.image.file_per_page";
    
    /**
     * The owning system; its Properties supply the image-saving settings.
     */
    protected VirtualSystem system;
    /**
     * Built lazily by getVirtualPapersView while the constructor lays out the window. Every print,
     * menu and status-field action works on this single instance.
     */
    protected VirtualPapersView papersView;
    protected byte[][] fonts;

    /**
     * Fallbacks used only when the matching property key is missing from the system's Properties.
     */
    private static final String DEFAULT_SAVEPATH =
            System.getProperty("user.home");
    private static final String DEFAULT_IMAGE_FORMAT =
            "png";
    private static final boolean DEFAULT_FILEPERPAGE =
            false;

    /**
     * Replaced with a new, unstarted Thread on every initializeDevice call.
     */
    private Thread thread;
    private JFrame parentFrame;

    private PrinterJob printerJob; // 印刷に使う
    /**
     * The page-setup handler compares this reference by identity to detect whether the page dialog
     * was cancelled.
     */
    private PageFormat pageFormat; // 用紙情報保存用

    /**
     * Swing components created on first use by the getJ* getters below and reused after that.
     */
    private JPanel jContentPane;
    private JPanel jPanel1;
    private JScrollPane jScrollPane;
    private JMenuBar jJMenuBar;
    private JMenu jMenu;
    private JMenu jMenu1;
    private JMenuItem jMenuItem;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem4;
    private JMenu jMenu2;
    private JRadioButtonMenuItem jRadioButtonMenuItem;
    private JRadioButtonMenuItem jRadioButtonMenuItem1;
    private JRadioButtonMenuItem jRadioButtonMenuItem2;
    private JRadioButtonMenuItem jRadioButtonMenuItem3;
    private JRadioButtonMenuItem jRadioButtonMenuItem4;
    private JPanel jPanel2;
    private JLabel jLabel2;
    private JTextField jTextField2;
    private JLabel jLabel3;
    private JTextField jTextField3;
    private JMenuItem jMenuItem3;
    private JRadioButtonMenuItem jRadioButtonMenuItem5;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;

    /**
     * コンストラクタ
     * 
     */
    public VirtualPrinter(VirtualSystem system) throws HeadlessException {
        this.system = system;
        // After initialize returns, papersView exists, which initializePrintJob relies on later
        // when it reads the view's default page format.
        initialize();
    }

    /**
     * このインスタンスが接続されたVirtualSystemを取得する
     *
     * @return VirtualSystemインスタンス
     */
    public VirtualSystem getVirtualSystem() {
        return this.system;
    }

    /**
     * このインスタンスを初期化する
     */
    public void initializeDevice() {
        // スレッドの作成
        this.thread = new Thread(this);
        // The thread is only created and named here, and it is started later by startDevice. Fonts
        // load next, then the PrinterJob and page format are set up. The page-setup and print menu
        // items use printerJob and pageFormat, so they need this method to have run first.
        this.thread.setName("Virutal Printer");
        // フォントセットの初期化
        initializeFonts();
        // 印刷ジョブの初期化
        initializePrintJob();
    }

    /**
     * このインスタンスのスレッドを開始する
     */    
    public void startDevice() {
        // A Thread can be started only once, so a second start needs another initializeDevice in
        // between, otherwise IllegalThreadStateException is thrown.
        this.thread.start();
    }

    /**
     * このインスタンスのスレッドを停止する
     */    
    public void stopDevice() {
    }

    /**
     * プリンタ表示のためのスレッドを処理
     *
     */ 
    public void run() {
        // The whole loop holds this object's monitor, which wait() requires. wait() releases the
        // monitor while it sleeps, so other threads can still synchronize on the printer to notify
        // it.
        synchronized (this) {
            for (;;) {
                try {
                    // Returns only when some code calls notify or notifyAll on this instance, or
                    // on an interrupt. The interrupt is swallowed and the loop waits again, so the
                    // thread never ends on its own.
                    this.wait();
                    // 再描画
                    this.repaint();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 各文字データの読込みを行う
     */   
    public abstract void initializeFonts();

    /**
     * 印刷に使用するPrinterJobを初期化する
     */
    private void initializePrintJob() {
        // Gets the platform's default print job, which is later used for the page dialog, the
        // print dialog and printing.
        this.printerJob = PrinterJob.getPrinterJob();
        // The starting page format comes from a VirtualPaper built on the current view. The
        // page-setup dialog begins from this format.
        this.pageFormat = (new VirtualPaper(this.papersView)).getPageFormat();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        this.setJMenuBar(getJJMenuBar());
        this.setTitle("仮想プリンタ");
        // Initial dialog size in pixels; setVisible() uses getSize() to keep the window on screen.
        this.setSize(518, 619);
        // Building the content pane also creates papersView, through getJPanel1 and
        // getJScrollPane.
        this.setContentPane(getJContentPane());
        // The dialog starts hidden. The no-argument setVisible() shows it next to the parent
        // frame.
        this.setVisible(false);
    }

    /**
     * 親となるJFrameを設定する
     *
     * @param parent 親とするJFrame
     */
    public void setParentFrame(JFrame parent) {
        this.parentFrame = parent;
    }

    /**
     * 親となるJFrameを取得する
     *
     * @return 親となるJFrame
     */
    public JFrame getParentFrame() {
        return this.parentFrame;
    }

    /**
     * Shows the dialog 300 px to the right of the parent frame's top-left corner, clamped so it
     * stays inside the screen. setParentFrame must have been called first, because the position is
     * read from parentFrame.
     */
    public void setVisible() {
        // 親ウィンドウの位置に対して適切な位置を計算して、
        // このダイアログを表示する
        Point p = this.parentFrame.getLocationOnScreen();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Example: with the parent at x=1000, a 518 px dialog and a 1280 px screen, x becomes
        // 1300. Since 1300+518 is greater than 1280, the check below moves it to 762.
        int x = p.x + 300;
        int y = p.y;

        // Clamping pulls the dialog back so its right and bottom edges sit exactly on the screen
        // edge. If the dialog is larger than the screen, the coordinate can become negative.
        if (x + this.getSize().width > d.width) {
            x = d.width - this.getSize().width;
        }
        if (y + this.getSize().height > d.height) {
            y = d.height - this.getSize().height;
        }
        this.setLocation(x, y);

        // Calls JDialog's boolean overload; the no-argument method in this class is a separate
        // method, not an override.
        super.setVisible(true);
    }

    public void setInvisible() {
        super.setVisible(false);
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            // Row 1 holds the paper area and takes all extra space in both directions. Row 2 holds
            // the status bar, which only stretches horizontally.
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.weightx = 1.0D;
            gridBagConstraints3.weighty = 1.0D;
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 2;
            gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
            // jPanel1 must be built before jPanel2. Building jPanel1 creates papersView, and
            // jPanel2's size field reads that view's page format.
            jContentPane.add(getJPanel1(), gridBagConstraints3);
            jContentPane.add(getJPanel2(), gridBagConstraints12);
        }
        return jContentPane;
    }

    /**
     * This method initializes jPanel1
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            // The scroll pane fills the whole panel so the paper view can grow with the dialog.
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.weightx = 1.0D;
            gridBagConstraints4.weighty = 1.0D;
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            jPanel1.add(getJScrollPane(), gridBagConstraints4);
        }
        return jPanel1;
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    public JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            // The view placed in the viewport is the one getVirtualPapersView creates, so the
            // scroll pane and papersView refer to the same object.
            jScrollPane.setViewportView(getVirtualPapersView());
        }
        return jScrollPane;
    }

    /**
     * This method initializes papersView
     * 
     * @return VirtualPapersView
     */
    public VirtualPapersView getVirtualPapersView() {
        if (papersView == null) {
            // The view receives this printer, so it can refer back to the dialog.
            papersView = new VirtualPapersView(this);
            // The inner call finds papersView already set and returns it without creating another
            // view. It copies the view's current size into its preferred size.
            papersView.setPreferredSize(getVirtualPapersView().getSize());
            papersView.addMouseListener(new java.awt.event.MouseAdapter() {   
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    // A click selects the page under the pointer. The whole dialog is then
                    // repainted so the selection shows.
                    papersView.selectPage(e.getPoint());
                    repaint();
                }
            });
        }
        // On each call the current size is copied into the preferred size, which JScrollPane uses
        // to size the scrollable area, for example after scaling changes.
        papersView.setPreferredSize(papersView.getSize());
        return papersView;
    }

    /**
     * This method initializes jJMenuBar  
     * 
     * @return javax.swing.JMenuBar 
     */
    private JMenuBar getJJMenuBar() {
        if (jJMenuBar == null) {
            jJMenuBar = new JMenuBar();
            // Menu bar order: the file menu first, then the settings menu.
            jJMenuBar.add(getJMenu());
            jJMenuBar.add(getJMenu1());
        }
        return jJMenuBar;
    }

    /**
     * This method initializes jMenu    
     * 
     * @return javax.swing.JMenu    
     */
    private JMenu getJMenu() {
        if (jMenu == null) {
            jMenu = new JMenu();
            jMenu.setText("ファイル(F)");
            jMenu.setMnemonic(KeyEvent.VK_F);
            // The file menu holds delete-selected and delete-all, then image export, then page
            // setup and print, then close, with separators between the groups.
            jMenu.add(getJMenuItem6());
            jMenu.add(getJMenuItem5());
            jMenu.addSeparator();
            jMenu.add(getJMenuItem2());
            jMenu.addSeparator();
            jMenu.add(getJMenuItem());
            jMenu.add(getJMenuItem1());
            jMenu.addSeparator();
            jMenu.add(getJMenuItem3());
        }
        return jMenu;
    }

    /**
     * This method initializes jMenu1    
     * 
     * @return javax.swing.JMenu    
     */
    private JMenu getJMenu1() {
        if (jMenu1 == null) {
            jMenu1 = new JMenu();
            jMenu1.setText("設定(C)");
            jMenu1.setMnemonic(KeyEvent.VK_C);
            // The settings menu holds the rows/columns dialog and the zoom submenu.
            jMenu1.add(getJMenuItem4());
            jMenu1.add(getJMenu2());
        }
        return jMenu1;
    }

    /**
     * This method initializes jMenuItem    
     * 
     * @return javax.swing.JMenuItem    
     */
    private JMenuItem getJMenuItem() {
        if (jMenuItem == null) {
            jMenuItem = new JMenuItem();
            jMenuItem.setText("ページ設定");
            jMenuItem.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // PrinterJob.pageDialog returns the same object when the user cancels. The
                    // identity test therefore runs the update only when a new format was chosen.
                    PageFormat old = pageFormat;
                    pageFormat = printerJob.pageDialog(pageFormat);
                    if (pageFormat != old) {
                        // The new format goes to both the print job and the view. The current page
                        // is then skipped, and getJTextField2 is called only to refresh the
                        // paper-size text.
                        printerJob.setPrintable(papersView, pageFormat);
                        papersView.setPageFormat(pageFormat);
                        papersView.skipCurrentPage();
                        getJTextField2();
                    }
                }
            });
        }
        return jMenuItem;
    }

    /**
     * This method initializes jMenuItem1   
     * 
     * @return javax.swing.JMenuItem 
     */
    private JMenuItem getJMenuItem1() {
        if (jMenuItem1 == null) {
            jMenuItem1 = new JMenuItem();
            jMenuItem1.setText("印刷");
            jMenuItem1.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The whole paper view is handed over as a Pageable, so every page is printed.
                    // A failed job is reported with the exception's message.
                    printerJob.setPageable(papersView);
                    // printDialog returns false when the user cancels, and then nothing is
                    // printed.
                    if (printerJob.printDialog()) {
                        try {
                            printerJob.print();
                        } catch (PrinterException ex) {
                            /* The job did not successfully complete */
                            JOptionPane.showMessageDialog(VirtualPrinter.this, ex.getMessage(),
                                    "エラー", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });
        }
        return jMenuItem1;
    }

    /**
     * This method initializes jMenuItem2   
     * 
     * @return javax.swing.JMenuItem 
     */
    private JMenuItem getJMenuItem2() {
        if (jMenuItem2 == null) {
            jMenuItem2 = new JMenuItem();
            jMenuItem2.setText("画像ファイル変換");
            jMenuItem2.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // A new save dialog is built on every click, with this printer as its owner.
                    VirtualPaperSaveDialog d =
                            new VirtualPaperSaveDialog(VirtualPrinter.this);
                    d.setVisible(true);
                }
            });
        }
        return jMenuItem2;
    }

    /**
     * This method initializes jMenuItem4   
     * 
     * @return javax.swing.JMenuItem 
     */
    private JMenuItem getJMenuItem4() {
        if (jMenuItem4 == null) {
            jMenuItem4 = new JMenuItem();
            jMenuItem4.setText("行数・列数");
            jMenuItem4.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // A new rows/columns dialog is built on every click.
                    VirtualPaperDimensionDialog d =
                            new VirtualPaperDimensionDialog(VirtualPrinter.this);
                    d.setVisible(true);

                    // 文字数の表示を変更
                    getJTextField3();

                    // 現在のページを送る
                    papersView.skipCurrentPage();
                }
            });
        }
        return jMenuItem4;
    }

    /**
     * 画像保存先パスを取得する
     *
     * @return 画像保存先パス
     */
    public String getPrinterImageSavePath() {
        // Looks up the key on each call, so a property changed at run time takes effect on the
        // next call. A missing key gives the user's home directory.
        Properties props = this.system.getProperties();
        String savepath = props.getProperty(PROPERTY_PRINTER_IMAGE_SAVEPATH);
        if (savepath == null) {
            savepath = DEFAULT_SAVEPATH;
        }
        return savepath;
    }

    /**
     * 画像フォーマットを取得する
     *
     * @return 画像フォーマット
     */
    public String getPrinterImageFormat() {
        // A missing key gives "png". Any other value is returned as it is, without checking.
        Properties props = this.system.getProperties();
        String format = props.getProperty(PROPERTY_PRINTER_IMAGE_FORMAT);
        if (format == null) {
            return DEFAULT_IMAGE_FORMAT;
        }
        return format;
    }

    /**
     * ページ毎に画像を保存するかどうかを取得する
     *
     * @return ページ毎に画像を保存するかどうか
     */
    public boolean getPrinterImageFilePerPage() {
        // A missing key gives false. Boolean.valueOf yields true only for "true" in any letter
        // case, so a value such as "yes" or "1" also counts as false.
        Properties props = this.system.getProperties();
        String per = props.getProperty(PROPERTY_PRINTER_IMAGE_FILEPERPAGE);
        if (per == null) {
            return DEFAULT_FILEPERPAGE;
        }
        return Boolean.valueOf(per).booleanValue();
    }

    /**
     * キャリッジ・リターン（印字位置の復帰）の処理を行う
     */
    public void carriageReturn() {
        // Carriage return, tab and image printing are all handed straight to the paper view, which
        // keeps the print position.
        this.papersView.carriageReturn();
    }

    /**
     * タブ文字の処理をする
     */
    public void moveToNextTab() {
        this.papersView.moveToNextTab();
    }
  
    /**
     * 指定したImageを用紙に印刷する
     *
     * @param image 印刷したいImage
     */
    public void printImage(BufferedImage image) {
        // The image is drawn by the view at its current print position.
        this.papersView.printImage(image);
    }

    /**
     * This method initializes jMenu2   
     * 
     * @return javax.swing.JMenu 
     */
    private JMenu getJMenu2() {
        if (jMenu2 == null) {
            jMenu2 = new JMenu();
            jMenu2.setText("拡大表示");

            // 拡大表示のグループを作成
            ButtonGroup dispGrp = new ButtonGroup();

            // Menu order is 33, 50, 67, 100, 200, 300%. The order items join the group does not
            // affect behaviour.
            jMenu2.add(getJRadioButtonMenuItem());
            jMenu2.add(getJRadioButtonMenuItem1());
            jMenu2.add(getJRadioButtonMenuItem5());
            jMenu2.add(getJRadioButtonMenuItem2());
            jMenu2.add(getJRadioButtonMenuItem3());
            jMenu2.add(getJRadioButtonMenuItem4());

            dispGrp.add(getJRadioButtonMenuItem());
            dispGrp.add(getJRadioButtonMenuItem1());
            dispGrp.add(getJRadioButtonMenuItem2());
            dispGrp.add(getJRadioButtonMenuItem3());
            dispGrp.add(getJRadioButtonMenuItem4());
            dispGrp.add(getJRadioButtonMenuItem5());
        }
        return jMenu2;
    }

    /**
     * This method initializes jRadioButtonMenuItem 
     * 
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem() {
        if (jRadioButtonMenuItem == null) {
            jRadioButtonMenuItem = new JRadioButtonMenuItem();
            jRadioButtonMenuItem.setText("33%");
            jRadioButtonMenuItem.addItemListener(new java.awt.event.ItemListener() { 
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // 選択状態になった時のみScalingを変更する
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // 1/3 scale, shown as 33%.
                        papersView.setScaling(1.0D / 3.0D);
                    }
                }
            });
        }
        return jRadioButtonMenuItem;
    }

    /**
     * This method initializes jRadioButtonMenuItem1    
     * 
     * @return javax.swing.JRadioButtonMenuItem  
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem1() {
        if (jRadioButtonMenuItem1 == null) {
            jRadioButtonMenuItem1 = new JRadioButtonMenuItem();
            jRadioButtonMenuItem1.setText("50%");
            jRadioButtonMenuItem1.addItemListener(new java.awt.event.ItemListener() { 
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // 選択状態になった時のみScalingを変更する
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        papersView.setScaling(0.5D);
                    }
                }
            });
        }
        return jRadioButtonMenuItem1;
    }

    /**
     * This method initializes jRadioButtonMenuItem2    
     * 
     * @return javax.swing.JRadioButtonMenuItem  
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem2() {
        if (jRadioButtonMenuItem2 == null) {
            jRadioButtonMenuItem2 = new JRadioButtonMenuItem();
            jRadioButtonMenuItem2.setText("100%");
            // 100% is marked selected before its listener is attached. Setting this default
            // therefore does not call setScaling.
            jRadioButtonMenuItem2.setSelected(true);
            jRadioButtonMenuItem2.addItemListener(new java.awt.event.ItemListener() { 
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // 選択状態になった時のみScalingを変更する
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // Scale 1.0 matches the item that is selected at startup.
                        papersView.setScaling(1.0D);
                    }
                }
            });
        }
        return jRadioButtonMenuItem2;
    }

    /**
     * This method initializes jRadioButtonMenuItem3    
     * 
     * @return javax.swing.JRadioButtonMenuItem  
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem3() {
        if (jRadioButtonMenuItem3 == null) {
            jRadioButtonMenuItem3 = new JRadioButtonMenuItem();
            jRadioButtonMenuItem3.setText("200%");
            jRadioButtonMenuItem3.addItemListener(new java.awt.event.ItemListener() { 
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // 選択状態になった時のみScalingを変更する
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        papersView.setScaling(2.0D);
                    }
                }
            });
        }
        return jRadioButtonMenuItem3;
    }

    /**
     * This method initializes jRadioButtonMenuItem4    
     * 
     * @return javax.swing.JRadioButtonMenuItem  
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem4() {
        if (jRadioButtonMenuItem4 == null) {
            jRadioButtonMenuItem4 = new JRadioButtonMenuItem();
            jRadioButtonMenuItem4.setText("300%");
            jRadioButtonMenuItem4.addItemListener(new java.awt.event.ItemListener() { 
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // 選択状態になった時のみScalingを変更する
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        papersView.setScaling(3.0D);
                    }
                }
            });
        }
        return jRadioButtonMenuItem4;
    }

    /**
     * This method initializes jPanel2  
     * 
     * @return javax.swing.JPanel   
     */
    private JPanel getJPanel2() {
        if (jPanel2 == null) {
            jLabel3 = new JLabel();
            jLabel2 = new JLabel();
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
            jPanel2 = new JPanel();
            jPanel2.setLayout(new GridBagLayout());
            // A lowered bevel marks the status bar off from the paper area.
            jPanel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            jLabel2.setText("用紙サイズ");
            // The two text fields (columns 1 and 3) take the extra width. The labels keep their
            // natural size.
            gridBagConstraints22.gridx = 1;
            gridBagConstraints22.gridy = 0;
            gridBagConstraints22.weightx = 1.0D;
            gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints31.gridx = 2;
            gridBagConstraints31.gridy = 0;
            jLabel3.setText("文字数");
            gridBagConstraints42.gridx = 3;
            gridBagConstraints42.gridy = 0;
            gridBagConstraints42.weightx = 1.0D;
            gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
            // Default constraints use a relative position, so the paper-size label comes first in
            // the row.
            jPanel2.add(jLabel2, new GridBagConstraints());
            jPanel2.add(getJTextField2(), gridBagConstraints22);
            jPanel2.add(jLabel3, gridBagConstraints31);
            jPanel2.add(getJTextField3(), gridBagConstraints42);
        }
        return jPanel2;
    }

    /**
     * This method initializes jTextField2  
     * 
     * @return javax.swing.JTextField    
     */
    private JTextField getJTextField2() {
        // The field is created once, but its text is recomputed on every call. That is why the
        // page-setup handler calls this getter to refresh the display.
        if (jTextField2 == null) {
            jTextField2 = new JTextField();
        }
        // Uses the view's current page format, so papersView must already exist.
        PageFormat pf = papersView.getCurrentPageFormat();
        // 用紙サイズはポイント(1/72インチ)単位なのでmmに変換しておく
        jTextField2.setText(
                (Integer.toString((int)(pf.getWidth() / 72.0D * 25.4D)))
                + "mm" + " x " +
                (Integer.toString((int)(pf.getHeight() / 72.0D * 25.4D)))
                + "mm");
        // Read-only, with a white background so it looks like a display field.
        jTextField2.setEditable(false);
        jTextField2.setBackground(Color.white);
        return jTextField2;
    }

    /**
     * This method initializes jTextField3  
     * 
     * @return javax.swing.JTextField    
     */
    private JTextField getJTextField3() {
        if (jTextField3 == null) {
            jTextField3 = new JTextField();
            jTextField3.setEditable(false);
            jTextField3.setBackground(Color.white);
        }
        // Rewritten on every call from the view's counts, shown as columns then rows, for example
        // "80 x 66".
        jTextField3.setText(
                Integer.toString(papersView.getColumnCount())
                + " x " + Integer.toString(papersView.getRowCount()));
        return jTextField3;
    }

    /**
     * This method initializes jMenuItem3   
     * 
     * @return javax.swing.JMenuItem 
     */
    private JMenuItem getJMenuItem3() {
        if (jMenuItem3 == null) {
            jMenuItem3 = new JMenuItem();
            jMenuItem3.setText("閉じる");
            jMenuItem3.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // dispose() frees the window's native resources. The display thread and the
                    // pages in the view are left as they are.
                    dispose();
                }
            });
        }
        return jMenuItem3;
    }

    /**
     * This method initializes jRadioButtonMenuItem5    
     * 
     * @return javax.swing.JRadioButtonMenuItem  
     */
    private JRadioButtonMenuItem getJRadioButtonMenuItem5() {
        if (jRadioButtonMenuItem5 == null) {
            jRadioButtonMenuItem5 = new JRadioButtonMenuItem();
            jRadioButtonMenuItem5.setText("67%");
            jRadioButtonMenuItem5.addItemListener(new java.awt.event.ItemListener() { 
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // 選択状態になった時のみScalingを変更する
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // 2/3 scale, shown as 67%.
                        papersView.setScaling(2.0D / 3.0D);
                    }
                }
            });
        }
        return jRadioButtonMenuItem5;
    }

    /**
     * This method initializes jMenuItem5   
     * 
     * @return javax.swing.JMenuItem 
     */
    private JMenuItem getJMenuItem5() {
        if (jMenuItem5 == null) {
            jMenuItem5 = new JMenuItem();
            jMenuItem5.setText("全ページ削除");
            jMenuItem5.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Removes every page from the view.
                    papersView.removeAllPages();
                }
            });
        }
        return jMenuItem5;
    }

    /**
     * This method initializes jMenuItem6   
     * 
     * @return javax.swing.JMenuItem 
     */
    private JMenuItem getJMenuItem6() {
        if (jMenuItem6 == null) {
            jMenuItem6 = new JMenuItem();
            jMenuItem6.setText("選択されたページの削除");
            jMenuItem6.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Removes only the pages chosen by clicking. The dialog is then repainted so
                    // they disappear.
                    papersView.removePages();
                    repaint();
                }
            });
        }
        return jMenuItem6;
    }

}
