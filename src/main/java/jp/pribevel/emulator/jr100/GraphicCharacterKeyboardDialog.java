/*
 * Non-modal window of 63 buttons, one per graphic character, each showing an 8x8 glyph read from
 * the emulated built-in font memory. Pressing a button sends that character's code through the
 * GraphicCharacterKeyboard device as a press followed at once by a release. Fonts are read when
 * the content pane is first built, so the glyphs show the font memory as it was at that moment.
 */
package jp.pribevel.emulator.jr100;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jp.pribevel.emulator.MemorySystem;
import jp.pribevel.emulator.VirtualSystem;

public class GraphicCharacterKeyboardDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private class GraphicIcon implements Icon {
		private byte[] font = null;
    
		public GraphicIcon(byte[] font) {
			this.font = font;
		}
    
		public int getIconHeight() {
			return 8;
		}
    
		public int getIconWidth() {
			return 8;
		}
    
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.BLACK);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(Color.WHITE);
			// Each byte is one row; shifting left and testing bit 8 reads bits 7 down to 0, so the
			// high bit is the leftmost pixel, e.g. 0x81 lights columns 0 and 7.
			for(int i = 0; i < 8; i++) {
				int value = font[i] & 0xff;
				for(int j = 0; j < 8; j++) {
					value = value << 1;
					if((value & 0x100) != 0) {
						g.fillRect(x + j, y + i, 1, 1);
					}
				}
			}
		}
	}

	private byte[][] fonts = null;
	private VirtualSystem system;

	private GraphicCharacterKeyboard keyboard = null;
	private JPanel jContentPane = null;

	public GraphicCharacterKeyboardDialog(JFrame owner)
			throws HeadlessException {
		super(owner, false);
		// The owner must be a JR100Application, and this device name must match
		// GraphicCharacterKeyboard.getDeviceName.
		system = ((JR100Application)owner).getVirtualSystem();
		keyboard = (GraphicCharacterKeyboard)system.getDevice("JR100GraphicCharacterKeyboard");
		initialize();
	}

	private void initialize() {
		this.setTitle("グラフィック文字入力");
		this.setSize(300, 200);
		this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridLayout gridLayout2 = new GridLayout();
			jContentPane = new JPanel();
			jContentPane.setLayout(gridLayout2);
			gridLayout2.setRows(8);
			gridLayout2.setColumns(8);
			addButtons();
		}
		return jContentPane;
	}

	private void addButtons() {
		initializeFonts();
		Color background = new Color(150, 150, 150);
		for (int i = 0; i < 63; i++) {
			JButton b = new JButton(new GraphicIcon(fonts[i + 0x41]));
			int character;
			// Codes skip a gap: i from 0 to 30 gives 0x81 to 0x9F and i from 31 to 62 gives 0xE0
			// to 0xFF, while the glyph always comes from font entries 0x41 to 0x7F.
			if (i < 0x1f) {
				character = i + 0x81;
			} else {
				character = i + 0xc1;
			}
			// The button name carries the decimal code so the shared listener can recover it from
			// the event source.
			b.setName(Integer.toString(character));
			b.setBackground(background);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String ch = ((JButton)e.getSource()).getName();
					KeyEvent event = new KeyEvent(
							GraphicCharacterKeyboardDialog.this,
							KeyEvent.KEY_PRESSED,
							e.getWhen(),
							0,
							Integer.parseInt(ch),
							(char)Integer.parseInt(ch));
					keyboard.processKeyInput(event);
					keyboard.resetPressedKey(event);
				}
			});
			jContentPane.add(b);
		}
	}
  
	private void initializeFonts() {
		fonts = new byte[128][];
		for (int i = 0; i < 128; i++) {
			fonts[i] = new byte[8];
		}
		MemorySystem m = system.getMemorySystem();
		for (int character = 0; character < 128; character++) {
			// Each character takes 8 consecutive bytes, e.g. character 0x41 starts at
			// START_ADDRESS + 0x208.
			int address = character * 8 + BuiltinFontMemory.START_ADDRESS;
			for (int i = 0; i < 8; i++) {
				fonts[character][i] = (byte)m.load8(address + i);
			}
		}
	}
}
