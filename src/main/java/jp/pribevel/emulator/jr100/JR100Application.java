/*
 * Hosts the emulated JR100 machine in a Swing window. The constructor calls initialize, which
 * creates the JR100 system, builds the menu bar and content pane through lazy getters, loads the
 * properties file, syncs the radio items with the display's saved settings, and then the
 * constructor starts the system. Any getter that reaches a device needs the system object, so the
 * system must exist before the content pane is built. Each top-level menu suspends the display
 * while it is open. Menu actions hand work to the interpreter (BASIC text import and export), the
 * IOProcessor device (cassette files) and the display (size and color), saving properties after
 * each display change.
 */
package jp.pribevel.emulator.jr100;

import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

import jp.pribevel.emulator.IOProcessor;
import jp.pribevel.emulator.VirtualPrinter;

/**
 * メインアプリケーションプログラム。
 * JR100エミュレータのウィンドウ制御を司る。主に規定の大きさへのリサイズやメニュー押下時
 * の停止信号などを担当する。
 */
public final class JR100Application extends JFrame
{
  private static final long serialVersionUID = 1;

  public static final String REVISION_STRING = "1.0.0";
  public static final String COPYRIGHT_STRING = "Copyright (C) 2002-2006 "
      + "Taro Example";
  /**
   * Properties key for the folder that every file chooser opens in; read and defaulted by
   * getSystemLoadPath.
   */
  public static final String PROPERTY_SYSTEM_LOADPATH = "system.loadpath";
  /**
   * Handed to the system in initialize before loadProperties runs, so the system knows which file
   * to load and later save.
   */
  private static final String PROPERTIES_FILE_NAME = "jr100emulator.ini";
  /**
   * File chooser filter for cassette images: it shows folders and files whose extension is prg, in
   * any letter case.
   */
  public static class FileOpenFilter extends FileFilter
  {
    final JR100Application application;
    public FileOpenFilter(JR100Application application)
    {
      this.application = application;
    }
    /**
     * Folders are accepted so the user can still move through the tree while other files are
     * hidden.
     */
    public boolean accept(File f)
    {
      if (f.isDirectory())
      {
        return true;
      }
      String ext = null;
      String s = f.getName();
      // The extension is whatever follows the last dot. For "game.PRG" i is 4, the extension "prg"
      // passes. ".prg" (dot at index 0) and "game." (dot at the end) both fail the bounds check
      // and are rejected.
      int i = s.lastIndexOf('.');
      if (i > 0 && i < s.length() - 1)
      {
        ext = s.substring(i + 1).toLowerCase();
        if (ext.equals("prg"))
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      return false;
    }
    public String getDescription()
    {
      return "JR100プログラムファイル (*.prg)";
    }
  }
  /**
   * Same rule as FileOpenFilter, but it matches the txt extension; used by both import and export
   * of BASIC text.
   */
  public static class FileImportFilter extends FileFilter
  {
    final JR100Application application;
    public FileImportFilter(JR100Application application)
    {
      this.application = application;
    }
    public boolean accept(File f)
    {
      if (f.isDirectory())
      {
        return true;
      }
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');
      if (i > 0 && i < s.length() - 1)
      {
        ext = s.substring(i + 1).toLowerCase();
        if (ext.equals("txt"))
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      return false;
    }
    public String getDescription()
    {
      return "JR100プログラムファイル(テキスト形式) (*.txt)";
    }
  }

  /**
   * Read once when the class loads; used whenever the properties hold no load path.
   */
  private static final String DEFAULT_LOADPATH = System.getProperty("user.home");
  /**
   * The emulated machine; every menu action and the display lookup go through it, so it must be
   * set before any device getter runs.
   */
  JR100 system = null;
  /**
   * Reset from the stored load path each time a file dialog opens; the folder the user picks is
   * not written back here.
   */
  private File loadPath = null;
  private javax.swing.JPanel jContentPane = null;
  private javax.swing.JMenuBar jJMenuBar = null;
  private javax.swing.JMenu jMenu = null;
  private javax.swing.JMenu jMenu2 = null;
  private javax.swing.JMenu jMenu3 = null;
  private javax.swing.JMenuItem jMenuItem = null;
  private javax.swing.JMenuItem jMenuItem1 = null;
  private javax.swing.JMenuItem jMenuItem2 = null;
  private javax.swing.JMenuItem jMenuItem3 = null;
  private javax.swing.JPanel jPanel = null;
  private javax.swing.JPanel jPanel1 = null;
  private javax.swing.JMenuItem jMenuItem4 = null;
  private javax.swing.JMenuItem jMenuItem5 = null;
  private javax.swing.JMenu jMenu1 = null;
  private javax.swing.JMenuItem jMenuItem6 = null;
  private javax.swing.JMenu jMenu4 = null;
  private javax.swing.JMenuItem jMenuItem7 = null;
  private javax.swing.JMenu jMenu5 = null;
  /**
   * Kept as a field, unlike the magnification group, because the custom-color action must clear
   * the preset selection.
   */
  private javax.swing.ButtonGroup colorModelButtonGroup = null;
  private javax.swing.JMenuItem jMenuItem8 = null;
  private javax.swing.JMenuItem jMenuItem9 = null;
  private javax.swing.JMenu jMenu6 = null;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItem = null;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItem1 = null;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItem2 = null;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItem3 = null;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItem4 = null;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuItem5 = null;
  private javax.swing.JMenuItem jMenuItem10 = null;
  /**
   * Taken from the frame in initialize before the content pane is built, because getJPanel adds
   * the display to it.
   */
  private javax.swing.JLayeredPane layeredPane = null;

  /**
   * Menus appear left to right as File, Tools, Settings, Help. Every getter builds its component
   * only on the first call, so later calls return the same instance.
   */
  private JMenuBar getJJMenuBar() {
     if (jJMenuBar == null) {
        jJMenuBar = new JMenuBar();
        jJMenuBar.add(getJMenu());
        jJMenuBar.add(getJMenu2());
        jJMenuBar.add(getJMenu4());
        jJMenuBar.add(getJMenu3());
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
        jMenu.add(getJMenuItem1());
        jMenu.add(getJMenuItem2());
        jMenu.addSeparator();
        jMenu.add(getJMenuItem());
        // Opening or closing this menu must not run beside display updates, so the listener pauses
        // and resumes the display device around the popup.
        jMenu.addMenuListener(new javax.swing.event.MenuListener() {
           public void menuDeselected(javax.swing.event.MenuEvent e) {
              ((JR100Display) system.getDevice("JR100Display")).sendResumeRequest();
              repaint();
           }
           // Opening the menu suspends the display and then blocks the event thread until the
           // display has notified this observer, even if it did so before the wait began. The popup
           // is only painted after that. An interrupt ends the wait early, and the menu then opens
           // without that confirmation.
           public void menuSelected(javax.swing.event.MenuEvent e) {
              // The display is fetched on each event by its device name rather than cached, so it
              // is always the instance the system currently holds.
              JR100Display display = ((JR100Display) system.getDevice("JR100Display"));
              Object observer = new Object();
              // The observer is passed to the display so it can notify on that object; the wait
              // below must hold the same monitor, or wait throws IllegalMonitorStateException.
              display.sendSuspendRequest(observer);
              synchronized (observer)
              {
                try
                {
                  while (!display.isSuspendNotified()) observer.wait();
                }
                catch (InterruptedException exception)
                {
                  // do nothing
                }
              }
           }
           public void menuCanceled(javax.swing.event.MenuEvent e) {
           }
        });
     }
     return jMenu;
  }

  /**
   * This method initializes jMenu2   
   *   
   * @return javax.swing.JMenu  
   */    
  private JMenu getJMenu2() {
     if (jMenu2 == null) {
        jMenu2 = new JMenu();
        jMenu2.setText("ツール(T)");
        jMenu2.setMnemonic(KeyEvent.VK_T);
        jMenu2.add(getJMenuItem9());
        jMenu2.add(getJMenu1());
        jMenu2.add(getJMenuItem6());
        // Same suspend handshake as the File menu: closing resumes the display and repaints,
        // opening blocks until the display reports it has suspended.
        jMenu2.addMenuListener(new javax.swing.event.MenuListener() {
           public void menuDeselected(javax.swing.event.MenuEvent e) {
              ((JR100Display) system.getDevice("JR100Display")).sendResumeRequest();
              repaint();
           }
           public void menuSelected(javax.swing.event.MenuEvent e) {
              // Blocks the event thread until isSuspendNotified is true. The loop re-checks the
              // flag, so a notify that came before the wait does not hang here.
              JR100Display display = ((JR100Display) system.getDevice("JR100Display"));
              Object observer = new Object();
              display.sendSuspendRequest(observer);
              synchronized (observer)
              {
                try
                {
                  while (!display.isSuspendNotified()) observer.wait();
                }
                catch (InterruptedException exception)
                {
                  // do nothing
                }
              }
           }
           public void menuCanceled(javax.swing.event.MenuEvent e) {
           }
        });
     }
     return jMenu2;
  }

  /**
   * This method initializes jMenu3   
   *   
   * @return javax.swing.JMenu  
   */    
  private JMenu getJMenu3() {
     if (jMenu3 == null) {
        jMenu3 = new JMenu();
        jMenu3.setText("ヘルプ(H)");
        jMenu3.setMnemonic(KeyEvent.VK_H);
        jMenu3.add(getJMenuItem10());
        jMenu3.add(getJMenuItem3());
        // The Help menu uses the same pause and resume around its popup as the other three menus.
        jMenu3.addMenuListener(new javax.swing.event.MenuListener() {
           public void menuDeselected(javax.swing.event.MenuEvent e) {
              ((JR100Display) system.getDevice("JR100Display")).sendResumeRequest();
              repaint();
           }
           public void menuSelected(javax.swing.event.MenuEvent e) {
              JR100Display display = ((JR100Display) system.getDevice("JR100Display"));
              Object observer = new Object();
              display.sendSuspendRequest(observer);
              synchronized (observer)
              {
                try
                {
                  while (!display.isSuspendNotified()) observer.wait();
                }
                catch (InterruptedException exception)
                {
                  // do nothing
                }
              }
           }
           public void menuCanceled(javax.swing.event.MenuEvent e) {
           }
        });
     }
     return jMenu3;
  }

  /**
   * This method initializes jMenuItem   
   *   
   * @return javax.swing.JMenuItem  
   */      
  private JMenuItem getJMenuItem() {
     if (jMenuItem == null) {
        jMenuItem = new JMenuItem();
        jMenuItem.setText("終了");
        // Ends the whole JVM with status 0, the same effect as closing the frame, which is set to
        // EXIT_ON_CLOSE.
        jMenuItem.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
              System.exit(0);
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
        jMenuItem1.setText("インポート");
        // Replaces the interpreter's BASIC program with lines read from a text file. It is refused
        // while a program runs, and the chooser opens at the stored load path with the txt filter.
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
              loadPath = new File(getSystemLoadPath());
              JFileChooser fc = new JFileChooser(loadPath);
              fc.addChoosableFileFilter(new FileImportFilter(JR100Application.this));
              int returnVal = fc.showOpenDialog(getJContentPane());
              /* ユーザーが[開く]ボタンを押下した場合 */
              if (returnVal == JFileChooser.APPROVE_OPTION) {
                try
                {
                  File file = fc.getSelectedFile();
                  JR100Interpreter i = (JR100Interpreter) system.getSystemSoftware();
                  // This check comes after the file is chosen, so a running program is only
                  // reported once the user has picked a file.
                  if (i.isRunning())
                  {
                    JOptionPane.showMessageDialog(null, "プログラムが実行中のためインポートできません。", "ERROR", JOptionPane.ERROR_MESSAGE);
                    return;
          
                  }
                  // The current program is cleared before the importer runs, so the imported lines
                  // land in an empty program.
                  i.clearProgram();
                  BasicImporter loader = new BasicImporter(i, file);
                  loader.execute(i.getBasicProgram());
                }
                catch (FileNotFoundException exception)
                {
                  JOptionPane.showMessageDialog(null, "ファイルが見つかりません。", "ERROR", JOptionPane.ERROR_MESSAGE);
                  return;
                }
                catch (BasicError exception)
                {
                  JOptionPane.showMessageDialog(null, exception.toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
                }
              }
              /* ユーザーが[キャンセル]ボタンを押下した場合 */
              else if (returnVal == JFileChooser.CANCEL_OPTION) {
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
        jMenuItem2.setText("エクスポート");
        // Writes the current BASIC program as text. Unlike import, the running check happens
        // before any dialog is shown.
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
             JR100Interpreter i = (JR100Interpreter) system.getSystemSoftware();
             if (i.isRunning())
             {
               JOptionPane.showMessageDialog(null, "プログラムが実行中のためエクスポートできません。", "ERROR", JOptionPane.ERROR_MESSAGE);
               return;
     
             }
              loadPath = new File(getSystemLoadPath());
              JFileChooser fc = new JFileChooser(loadPath);
              fc.addChoosableFileFilter(new FileImportFilter(JR100Application.this));
              int returnVal = fc.showSaveDialog(getJContentPane());
              /* ユーザーが[保存]ボタンを押下した場合 */
              if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                String s = file.getName();
                String ext = null;
                int t = s.lastIndexOf('.');
                // Forces a txt extension: "prog" becomes "prog.txt", "prog.bas" becomes
                // "prog.bas.txt", "prog.TXT" is kept as is.
                if (t > 0 && t < s.length() - 1)
                {
                  ext = s.substring(t + 1).toLowerCase();
                  if (!ext.equals("txt"))
                  {
                    file = new File(file.getAbsolutePath().concat(".txt"));
                  }
                }
                else
                {
                  file = new File(file.getAbsolutePath().concat(".txt"));
                }
                /* ファイルがすでに存在している場合、警告する */
                if (file.exists())
                {
                  Object[] options = {"はい", "いいえ"};
                  // Index 0 is "はい" (yes); "いいえ" (no) is the default button. Closing the dialog
                  // returns CLOSED_OPTION (-1), which falls to default and abandons the export.
                  int status = JOptionPane.showOptionDialog(null,
                    "同名のファイルが存在します。上書きしても良いですか?",
                    "上書きの確認",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,     //do not use a custom Icon
                    options,  //the titles of buttons
                    options[1]); //default button title
                  switch (status)
                  {
                    case 0:
                      break;
                    default:
                      return;
                  }
                }
                try
                {
                  // IOException covers failures while writing the file; BasicError covers errors
                  // from the exporter itself.
                  BasicExporter saver = new BasicExporter(i, file);
                  saver.execute(i.getBasicProgram());
                }
                catch (IOException exception)
                {
                  JOptionPane.showMessageDialog(null, "ファイルの出力中にエラーが発生しました。", "ERROR", JOptionPane.ERROR_MESSAGE);
                }
                catch (BasicError exception)
                {
                  JOptionPane.showMessageDialog(null, exception.toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
                }
              }
              /* ユーザーが[キャンセル]ボタンを押下した場合 */
              else if (returnVal == JFileChooser.CANCEL_OPTION) {
              }
            }
        });
     }
     return jMenuItem2;
  }

  /**
   * This method initializes jMenuItem3   
   *   
   * @return javax.swing.JMenuItem  
   */      
  private JMenuItem getJMenuItem3() {
     if (jMenuItem3 == null) {
        jMenuItem3 = new JMenuItem();
        jMenuItem3.setText("JR100エミュレータについて");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
              AboutDialog d = new AboutDialog(JR100Application.this);
              d.setVisible(true);
           }
        });
     }
     return jMenuItem3;
  }

  /**
   * This method initializes jPanel   
   *   
   * @return javax.swing.JPanel  
   */    
  private JPanel getJPanel() {
     if (jPanel == null) {
        JR100Display display = (JR100Display) system.getDevice("JR100Display");
        layeredPane.add(display, new Integer(-40000));
        jPanel = display;
     }
     return jPanel;
  }

  public JR100 getVirtualSystem()
  {
    return system;
  }

  /**
   * This method initializes jPanel1   
   *   
   * @return javax.swing.JPanel  
   */    
  private JPanel getJPanel1() {
     if (jPanel1 == null) {
        jPanel1 = new JPanel();
        jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
     }
     return jPanel1;
  }

  /**
   * This method initializes jMenuItem4   
   *   
   * @return javax.swing.JMenuItem  
   */    
  private JMenuItem getJMenuItem4() {
     if (jMenuItem4 == null) {
        jMenuItem4 = new JMenuItem();
        jMenuItem4.setText("再生");
        // Feeds a prg file to a LOAD that the emulated program is already waiting on. The
        // interpreter must be idle and the IOProcessor must report inUse, otherwise an error
        // dialog explains why and nothing else happens.
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
             JR100Interpreter i = (JR100Interpreter) system.getSystemSoftware();
             if (i.isRunning())
             {
               JOptionPane.showMessageDialog(null, "プログラムが実行中のためロードできません。", "ERROR", JOptionPane.ERROR_MESSAGE);
               return;
     
             }
             IOProcessor p = (IOProcessor) system.getDevice("IOProcessor");
             // inUse is false when no LOAD statement has started cassette input, and then there is
             // nowhere to deliver a file.
             if (!p.inUse())
             {
               JOptionPane.showMessageDialog(null, "LOAD文が実行されていません。", "ERROR", JOptionPane.ERROR_MESSAGE);
               return;
             }
              loadPath = new File(getSystemLoadPath());
              JFileChooser fc = new JFileChooser(loadPath);
              fc.addChoosableFileFilter(new FileOpenFilter(JR100Application.this));
              int returnVal = fc.showOpenDialog(getJContentPane());
              /* ユーザーが[開く]ボタンを押下した場合 */
              if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                
                // The chooser can return a typed name that does not exist, so existence is checked
                // before the path goes to the device.
                if (!file.exists())
                {
                  JOptionPane.showMessageDialog(null, "ファイルが見つかりません。", "ERROR", JOptionPane.ERROR_MESSAGE);
                  return;
                }
  
                // The target path must be set before kick, which starts the transfer on the
                // IOProcessor.
                p.setIOTarget(file.getAbsolutePath());
                p.kick();
              }
              /* ユーザーが[キャンセル]ボタンを押下した場合 */
              else if (returnVal == JFileChooser.CANCEL_OPTION) {
              }
           }
        });
     }
     return jMenuItem4;
  }

  /**
   * This method initializes jMenuItem5   
   *   
   * @return javax.swing.JMenuItem  
   */    
  private JMenuItem getJMenuItem5() {
     if (jMenuItem5 == null) {
        jMenuItem5 = new JMenuItem();
        jMenuItem5.setText("録音");
        // Saves cassette output from a waiting SAVE to a prg file, with the same idle and inUse
        // checks as the play action.
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
             JR100Interpreter i = (JR100Interpreter) system.getSystemSoftware();
             if (i.isRunning())
             {
               JOptionPane.showMessageDialog(null, "プログラムが実行中のためセーブできません。", "ERROR", JOptionPane.ERROR_MESSAGE);
               return;
     
             }
             IOProcessor p = (IOProcessor) system.getDevice("IOProcessor");
             if (!p.inUse())
             {
               JOptionPane.showMessageDialog(null, "SAVE文が実行されていません。", "ERROR", JOptionPane.ERROR_MESSAGE);
               return;
             }
              loadPath = new File(getSystemLoadPath());
              JFileChooser fc = new JFileChooser(loadPath);
              fc.addChoosableFileFilter(new FileOpenFilter(JR100Application.this));
              int returnVal = fc.showSaveDialog(getJContentPane());
              /* ユーザーが[保存]ボタンを押下した場合 */
              if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                String s = file.getName();
                String ext = null;
                int t = s.lastIndexOf('.');
                // Forces a prg extension the same way export forces txt: "data" becomes
                // "data.prg", "data.bin" becomes "data.bin.prg".
                if (t > 0 && t < s.length() - 1)
                {
                  ext = s.substring(t + 1).toLowerCase();
                  if (!ext.equals("prg"))
                  {
                    file = new File(file.getAbsolutePath().concat(".prg"));
                  }
                }
                else
                {
                  file = new File(file.getAbsolutePath().concat(".prg"));
                }
                /* ファイルがすでに存在している場合、警告する */
                if (file.exists())
                {
                  Object[] options = {"はい", "いいえ"};
                  int status = JOptionPane.showOptionDialog(null,
                    "同名のファイルが存在します。上書きしても良いですか?",
                    "上書きの確認",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,     //do not use a custom Icon
                    options,  //the titles of buttons
                    options[1]); //default button title
                  // Only the yes button (index 0) sets the target and kicks the device. Any other
                  // answer, including closing the dialog, returns with the device still waiting.
                  switch (status)
                  {
                    case 0:
                      p.setIOTarget(file.getAbsolutePath());
                      p.kick();
                      break;
                    default:
                      return;
                  }
                }
                else
                {
                  // New file: no confirmation is needed, so the transfer starts at once.
                  p.setIOTarget(file.getAbsolutePath());
                  p.kick();
                }
              }
              /* ユーザーが[キャンセル]ボタンを押下した場合 */
              else if (returnVal == JFileChooser.CANCEL_OPTION) {
              }
           }
        });
     }
     return jMenuItem5;
  }

  /**
   * This method initializes jMenu1   
   *   
   * @return javax.swing.JMenu  
   */    
  private JMenu getJMenu1() {
     // Submenu of Tools grouping the cassette play (LOAD) and record (SAVE) items.
     if (jMenu1 == null) {
        jMenu1 = new JMenu();
        jMenu1.setText("カセット");
        jMenu1.add(getJMenuItem4());
        jMenu1.add(getJMenuItem5());
     }
     return jMenu1;
  }

  /**
   * This method initializes jMenuItem6   
   *   
   * @return javax.swing.JMenuItem  
   */    
  private JMenuItem getJMenuItem6() {
     if (jMenuItem6 == null) {
        jMenuItem6 = new JMenuItem();
        jMenuItem6.setText("仮想プリンタ");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
              // The printer is given this frame as its parent before it is shown, on every click,
              // so its window is tied to the main window.
              VirtualPrinter printer = (VirtualPrinter) system.getDevice("JR100VirtualPrinter");
              printer.setParentFrame(JR100Application.this);
              printer.setVisible();
            }
        });
     }
     return jMenuItem6;
  }

  /**
   * This method initializes jMenu4   
   *   
   * @return javax.swing.JMenu  
   */    
  private JMenu getJMenu4() {
     if (jMenu4 == null) {
        jMenu4 = new JMenu();
        jMenu4.setText("設定(C)");
        jMenu4.setMnemonic(KeyEvent.VK_C);
        jMenu4.add(getJMenuItem7());
        jMenu4.add(getJMenu6());
        jMenu4.add(getJMenu5());
        jMenu4.addMenuListener(new javax.swing.event.MenuListener() {
           public void menuDeselected(javax.swing.event.MenuEvent e) {
              ((JR100Display) system.getDevice("JR100Display")).sendResumeRequest();
              repaint();
           }
           public void menuSelected(javax.swing.event.MenuEvent e) {
              JR100Display display = ((JR100Display) system.getDevice("JR100Display"));
              Object observer = new Object();
              display.sendSuspendRequest(observer);
              synchronized (observer)
              {
                try
                {
                  while (!display.isSuspendNotified()) observer.wait();
                }
                catch (InterruptedException exception)
                {
                  // do nothing
                }
              }
           }
           public void menuCanceled(javax.swing.event.MenuEvent e) {
           }
        });
     }
     return jMenu4;
  }

  /**
   * This method initializes jMenuItem7   
   *   
   * @return javax.swing.JMenuItem  
   */    
  private JMenuItem getJMenuItem7() {
     if (jMenuItem7 == null) {
        jMenuItem7 = new JMenuItem();
        jMenuItem7.setText("全般");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
              // Opens the general settings dialog with this frame as owner; any loading or saving
              // of settings is left to the dialog.
              ConfigurationDialog d = new ConfigurationDialog(JR100Application.this);
              d.setVisible(true);
           }
        });
     }
     return jMenuItem7;
  }

  /**
   * This method initializes jMenu5   
   *   
   * @return javax.swing.JMenu  
   */    
  private JMenu getJMenu5() {
     // The three preset colors share one button group so only one can be selected. The "other"
     // item is an ordinary menu item outside the group.
     if (jMenu5 == null) {
        jMenu5 = new JMenu();
        jMenu5.setText("画面の色");
        jMenu5.add(getJRadioButtonMenuItem3());
        jMenu5.add(getJRadioButtonMenuItem4());
        jMenu5.add(getJRadioButtonMenuItem5());
        jMenu5.add(getJMenuItem8());
        colorModelButtonGroup = new ButtonGroup();
        colorModelButtonGroup.add(getJRadioButtonMenuItem3());
        colorModelButtonGroup.add(getJRadioButtonMenuItem4());
        colorModelButtonGroup.add(getJRadioButtonMenuItem5());
     }
     return jMenu5;
  }

  /**
   * This method initializes jMenuItem8   
   *   
   * @return javax.swing.JMenuItem  
   */    
  private JMenuItem getJMenuItem8() {
     if (jMenuItem8 == null) {
        jMenuItem8 = new JMenuItem();
        jMenuItem8.setText("その他...");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
           // Reads the color model only after setVisible returns; a null model means no color was
           // chosen and nothing changes.
           public void actionPerformed(java.awt.event.ActionEvent e) {
              DisplayColorChooserDialog d = new DisplayColorChooserDialog(JR100Application.this);
              d.pack();
              d.setVisible(true);
              IndexColorModel cm = d.getDisplayColorModel();
              if (cm != null)
              {
                // setSelected(false) is ignored on a grouped item, so the group clears them.
                colorModelButtonGroup.clearSelection();
                JR100Display display = (JR100Display) system.getDevice("JR100Display");
                // The chosen model must have two entries, since getReds and the others copy into
                // two-element arrays. The six bytes store entry 1's RGB first, then entry 0's:
                // reds {0x00,0x20} and greens {0x00,0xFF} give model[0]=0x20, model[1]=0xFF and
                // model[3]=0x00, model[4]=0x00.
                byte[] model = new byte[6];
                byte[] reds = new byte[2];
                byte[] greens = new byte[2];
                byte[] blues = new byte[2];
                cm.getReds(reds);
                cm.getGreens(greens);
                cm.getBlues(blues);
                model[0] = reds[1];
                model[1] = greens[1];
                model[2] = blues[1];
                model[3] = reds[0];
                model[4] = greens[0];
                model[5] = blues[0];
                // The name "other" marks a custom model; the preset items pass their own names and
                // a null byte array.
                display.changeColorModel("other", model);
                // saveProperties returns false on an I/O failure; the new colors stay in effect
                // and only the dialog reports the failed save.
                if (!system.saveProperties()) {
                  JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
              }
           }
        });
     }
     return jMenuItem8;
  }

  /**
   * This method initializes jMenuItem9   
   *   
   * @return javax.swing.JMenuItem  
   */    
  private JMenuItem getJMenuItem9() {
     if (jMenuItem9 == null) {
        jMenuItem9 = new JMenuItem();
        jMenuItem9.setText("グラフィック文字キーボード");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
              // Opens the graphic-character keyboard dialog, owned by this frame.
              GraphicCharacterKeyboardDialog d = new GraphicCharacterKeyboardDialog(JR100Application.this);
              d.setVisible(true);
            }
        });
     }
     return jMenuItem9;
  }

  /**
   * This method initializes jMenu6   
   *   
   * @return javax.swing.JMenu  
   */    
  private JMenu getJMenu6() {
     // The three magnification items share a local button group. No other code clears it, so one
     // size stays selected once initializeDisplay has set it.
     if (jMenu6 == null) {
        jMenu6 = new JMenu();
        jMenu6.setText("画面の拡大");
        jMenu6.add(getJRadioButtonMenuItem());
        jMenu6.add(getJRadioButtonMenuItem1());
        jMenu6.add(getJRadioButtonMenuItem2());
        ButtonGroup group = new ButtonGroup();
        group.add(getJRadioButtonMenuItem());
        group.add(getJRadioButtonMenuItem1());
        group.add(getJRadioButtonMenuItem2());
     }
     return jMenu6;
  }

  /**
   * This method initializes jRadioButtonMenuItem   
   *   
   * @return javax.swing.JRadioButtonMenuItem  
   */    
  private JRadioButtonMenuItem getJRadioButtonMenuItem() {
     if (jRadioButtonMenuItem == null) {
        jRadioButtonMenuItem = new JRadioButtonMenuItem();
        jRadioButtonMenuItem.setText("100%");
        jRadioButtonMenuItem.addItemListener(new java.awt.event.ItemListener() {
           public void itemStateChanged(java.awt.event.ItemEvent e) {
              // Deselection also fires an ItemEvent, so only SELECTED is handled; this avoids two
              // saves when switching sizes.
              if (e.getStateChange() == ItemEvent.SELECTED) {
                JR100Display d = (JR100Display) system.getDevice("JR100Display");
                // Magnification 1 is 100%; pack then resizes the frame to the display's new
                // preferred size, since the user cannot resize the window.
                d.setMagnify(1);
                pack();
                if (!system.saveProperties()) {
                  JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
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
        jRadioButtonMenuItem1.setText("200%");
        jRadioButtonMenuItem1.addItemListener(new java.awt.event.ItemListener() {
           public void itemStateChanged(java.awt.event.ItemEvent e) {
              if (e.getStateChange() == ItemEvent.SELECTED) {
                JR100Display d = (JR100Display) system.getDevice("JR100Display");
                // Magnification 2 (200%), followed by the same pack and property save as the 100%
                // item.
                d.setMagnify(2);
                pack();
                if (!system.saveProperties()) {
                  JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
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
        jRadioButtonMenuItem2.setText("300%");
        jRadioButtonMenuItem2.addItemListener(new java.awt.event.ItemListener() {
           public void itemStateChanged(java.awt.event.ItemEvent e) {
              if (e.getStateChange() == ItemEvent.SELECTED) {
                JR100Display d = (JR100Display) system.getDevice("JR100Display");
                // Magnification 3 (300%), the largest of the three sizes offered.
                d.setMagnify(3);
                pack();
                if (!system.saveProperties()) {
                  JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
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
        jRadioButtonMenuItem3.setText("モノクロ");
        jRadioButtonMenuItem3.addItemListener(new java.awt.event.ItemListener() {
           public void itemStateChanged(java.awt.event.ItemEvent e) {
              // Reacts only to selection. setSelected in initializeDisplay also fires this, so the
              // monochrome model is reapplied and properties saved at startup.
              if (e.getStateChange() == ItemEvent.SELECTED) {
                JR100Display d = (JR100Display) system.getDevice("JR100Display");
                /* カラーモデルを変更する */
                d.changeColorModel("monochrome", null);
                if (!system.saveProperties()) {
                  JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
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
        jRadioButtonMenuItem4.setText("グリーン");
        jRadioButtonMenuItem4.addItemListener(new java.awt.event.ItemListener() {
           public void itemStateChanged(java.awt.event.ItemEvent e) {
              if (e.getStateChange() == ItemEvent.SELECTED) {
                JR100Display d = (JR100Display) system.getDevice("JR100Display");
                /* カラーモデルを変更する */
                d.changeColorModel("green", null);
                if (!system.saveProperties()) {
                  JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
              }
           }
        });
     }
     return jRadioButtonMenuItem4;
  }

  /**
   * This method initializes jRadioButtonMenuItem5   
   *   
   * @return javax.swing.JRadioButtonMenuItem  
   */    
  private JRadioButtonMenuItem getJRadioButtonMenuItem5() {
     if (jRadioButtonMenuItem5 == null) {
        jRadioButtonMenuItem5 = new JRadioButtonMenuItem();
        jRadioButtonMenuItem5.setText("オレンジ");
        jRadioButtonMenuItem5.addItemListener(new java.awt.event.ItemListener() {
           public void itemStateChanged(java.awt.event.ItemEvent e) {
              if (e.getStateChange() == ItemEvent.SELECTED) {
                JR100Display d = (JR100Display) system.getDevice("JR100Display");
                /* カラーモデルを変更する */
                d.changeColorModel("orange", null);
                if (!system.saveProperties()) {
                  JOptionPane.showMessageDialog(null, "設定ファイルの入出力中にエラーが発生しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
              }
           }
        });
     }
     return jRadioButtonMenuItem5;
  }

  /**
   * This method initializes jMenuItem10   
   *   
   * @return javax.swing.JMenuItem  
   */    
  private JMenuItem getJMenuItem10() {
     if (jMenuItem10 == null) {
        jMenuItem10 = new JMenuItem();
        jMenuItem10.setText("ヘルプ目次");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
              HelpSet helpset = null;
              HelpBroker broker = null;
              /* Helpsetをロードし、インスタンスを作成する */
              try {
                // The leading slash makes the path absolute on the classpath, so it does not
                // depend on which class loads it.
                URL url = this.getClass().getResource("/help/emuug.hs");
                helpset = new HelpSet(null, url);
              } catch (Exception ex) {
                // Any failure finding or parsing the help set prints a trace and returns without
                // showing help.
                ex.printStackTrace();
                return;
              }
              /* Helpbrokerを作成する */
              broker = helpset.createHelpBroker();
              /* CSH.DisplayHelpFromSourceのインスタンスを作成し、コマンドを実行する */
              new CSH.DisplayHelpFromSource(broker).actionPerformed(e);        
            }
        });
     }
     return jMenuItem10;
  }

  public static void main(String[] args)
  {
    try
    {
      // Uses the cross-platform look and feel; if it cannot be set the error is ignored and the
      // default stays.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch (Exception e)
    {
    }
    // The constructor builds, shows and starts the emulator, so no reference needs to be kept.
    new JR100Application();
  }

  /**
   * initialize must run first, because it creates the system that the listeners and start need.
   */
  public JR100Application()
  {
    initialize();
    
    JR100Display display = (JR100Display) system.getDevice("JR100Display");
    display.addMouseListener(new MouseAdapter()
    {
      // Moving the pointer over the display gives it keyboard focus, so typed keys reach the
      // emulated machine without a click.
      public void mouseEntered(MouseEvent e)
      {
        JR100Display display = (JR100Display) e.getSource();
        display.grabFocus();
      }
    });
    display.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(java.awt.event.KeyEvent e)
      {
        int keycode = e.getKeyCode();
        // Escape calls the CPU's interruptTimer; other keys are left to the display's own
        // listeners.
        if (keycode == KeyEvent.VK_ESCAPE)
        {
          JR100CPU cpu = (JR100CPU) system.getDevice("JR100CPU");
          cpu.interruptTimer();
        }
      }
    });

    /* システムの電源を投入し、プログラムの実行を開始する */
    system.start();
    /* キーボードイベントのフォーカスをJR100Displayに設定する */
    display.grabFocus();
  }

  /**
   * Returns the stored folder for file dialogs. If the key is missing it falls back to the user's
   * home folder and stores that value, so later calls and any later save see the same path.
   */
  public String getSystemLoadPath() {
    String loadpath = system.getProperties().getProperty(PROPERTY_SYSTEM_LOADPATH);
    if (loadpath == null) {
      loadpath = DEFAULT_LOADPATH;
      system.getProperties().setProperty(PROPERTY_SYSTEM_LOADPATH, loadpath);
    }
    return loadpath;
  }

  /**
   * Only changes the in-memory property; nothing is written to the properties file here.
   */
  public void setSystemLoadPath(String loadpath) {
    system.getProperties().setProperty(PROPERTY_SYSTEM_LOADPATH, loadpath);
  }

  /**
   * Syncs the radio items with the display's settings after properties are loaded. Because
   * setSelected fires each item's listener, the matching color model or size is reapplied and
   * properties are saved again.
   */
  private void initializeDisplay()
  {
    JR100Display display = (JR100Display) system.getDevice("JR100Display");

    // The color model must be set up before its name is read. A name matching no preset, such as
    // the custom "other", leaves all color items unselected.
    display.initializeColorModel();
    String name = display.getDisplayColorModelName();
    if (name.equals("monochrome"))
    {
      getJRadioButtonMenuItem3().setSelected(true);
    }
    else if (name.equals("green"))
    {
      getJRadioButtonMenuItem4().setSelected(true);
    }
    else if (name.equals("orange"))
    {
      getJRadioButtonMenuItem5().setSelected(true);
    }
    
    // The magnification items are used through their fields, not their getters; this relies on the
    // menu bar, built earlier in initialize, having created them. A value outside 1 to 3 leaves
    // none selected.
    int magnify = display.getMagnify();
    if (magnify == 1)
    {
      jRadioButtonMenuItem.setSelected(true);
    }
    else if (magnify == 2)
    {
      jRadioButtonMenuItem1.setSelected(true);
    }
    else if (magnify == 3)
    {
      jRadioButtonMenuItem2.setSelected(true);
    }
  }

  /**
   * This method initializes this
   * 
   * @return void
   */      
  private void initialize() {
      /* アイコンイメージを設定する */
    setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(getClass().getResource("/jr100emuicon.png")));
    /* 画面をリサイズできないようにする */
    setResizable(false);
    // Closing the window ends the JVM, the same as the File menu's exit item.
    setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    /* システムのインスタンスを生成する */
    system = new JR100();
    // The layered pane must be stored before getJContentPane runs, since getJPanel adds the
    // display to it.
    layeredPane = getLayeredPane();
    this.setJMenuBar(getJJMenuBar());
    this.setContentPane(getJContentPane());
    this.setTitle("JR100エミュレータ");
    // The file name is set and properties loaded before initializeDisplay, so the display reads
    // the saved color and size.
    system.setPropertiesFileName(PROPERTIES_FILE_NAME);
    /* プロパティファイルをロードする */
    system.loadProperties();
    /* ディスプレイ初期化処理 */
    initializeDisplay();
    // pack runs after the display settings are applied, so the frame fits the magnified display
    // before it becomes visible.
    this.pack();
    this.setVisible(true);
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
      if (jContentPane == null) {
    	// Stacks the display above an empty lowered-bevel panel in a vertical BoxLayout; getJPanel
    	// needs the system and layered pane to exist already.
    	jContentPane = new JPanel();
    	jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.Y_AXIS));
    	jContentPane.add(getJPanel(), null);
    	jContentPane.add(getJPanel1(), null);
      }
      return jContentPane;
   }

}
