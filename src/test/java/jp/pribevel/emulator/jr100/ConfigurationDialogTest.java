package jp.pribevel.emulator.jr100;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * 設定 on the real frame: the 全般 dialog is built as the menu builds it and driven through its
 * components on the event thread, without the blocking modal setVisible.
 */
@Timeout(30)
class ConfigurationDialogTest {

	/** The first component of the type (and, for buttons, with the text) inside c. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// A non-null text is read through AbstractButton, so with a text the type must be a
			// button type or the cast throws.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton)k).getText()))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container)k, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		// Null when no component matches.
		return null;
	}

	static void choose(JR100Application app, String folder, String button) throws Exception {
		// Building, filling and clicking all happen in one event-thread task, so the choice has
		// taken effect when this returns.
		SwingUtilities.invokeAndWait(() -> {
			ConfigurationDialog d = new ConfigurationDialog(app);
			find(d.getContentPane(), JTextField.class, null).setText(folder);
			find(d.getContentPane(), AbstractButton.class, button).doClick();
		});
	}

	@Test
	void okStoresFolderInSettingsCancelKeepsIt(@TempDir File dir) throws Exception {
		// A one-element array lets the lambda hand back the frame built on the event thread.
		JR100Application[] app = new JR100Application[1];
		SwingUtilities.invokeAndWait(() -> app[0] = new JR100Application());
		try {
			choose(app[0], dir.getPath(), "OK");
			assertEquals(dir.getPath(), app[0].getSystemLoadPath());
			// surefire runs in target/, where the frame keeps jr100emulator.ini
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream("jr100emulator.ini")) {
				p.load(in);
			}
			assertEquals(dir.getPath(), p.getProperty("system.loadpath"));
			// A different folder under キャンセル must leave the stored one as it was.
			choose(app[0], "/elsewhere", "キャンセル");
			assertEquals(dir.getPath(), app[0].getSystemLoadPath());
		} finally {
			// dispose only: closing the frame would exit the JVM
			SwingUtilities.invokeAndWait(() -> app[0].dispose());
		}
	}

	@Test
	void presetAppliesAgainAfterCustomColour() throws Exception {
		JR100Application[] app = new JR100Application[1];
		SwingUtilities.invokeAndWait(() -> app[0] = new JR100Application());
		JR100Display display = (JR100Display)app[0].getVirtualSystem().getDevice("JR100Display");
		// 設定 > 画面の色: モノクロ, グリーン, オレンジ, その他...
		JMenu colours = (JMenu)app[0].getJMenuBar().getMenu(2).getItem(2);
		try {
			// Starting from モノクロ gives the last assert a known preset to come back to.
			SwingUtilities.invokeAndWait(() -> colours.getItem(0).doClick());
			// Queued, not awaited, so this thread stays free to find and close the dialog that the
			// click opens.
			SwingUtilities.invokeLater(() -> colours.getItem(3).doClick());
			DisplayColorChooserDialog[] d = new DisplayColorChooserDialog[1];
			Machine.until(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof DisplayColorChooserDialog && w.isShowing()) {
						d[0] = (DisplayColorChooserDialog)w;
					}
				}
				return d[0] != null;
			});
			// the first button of the bottom row applies and closes
			SwingUtilities.invokeAndWait(() -> find((Container)d[0].getContentPane().getComponent(1), JButton.class, null).doClick());
			// Choosing モノクロ again proves nothing until the custom model is really in place.
			Machine.until(() -> "other".equals(display.getDisplayColorModelName()));
			SwingUtilities.invokeAndWait(() -> colours.getItem(0).doClick());
			assertEquals("monochrome", display.getDisplayColorModelName());
		} finally {
			SwingUtilities.invokeAndWait(() -> app[0].dispose());
		}
	}
}
