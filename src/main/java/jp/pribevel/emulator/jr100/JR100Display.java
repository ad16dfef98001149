package jp.pribevel.emulator.jr100;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.util.Properties;
import java.util.StringTokenizer;

import jp.pribevel.emulator.CharacterAttribute;
import jp.pribevel.emulator.Display;
import jp.pribevel.emulator.Keyboard;
import jp.pribevel.emulator.MemorySystem;
import jp.pribevel.emulator.VirtualSystem;

/**
 * JR-100の画面。32桁×24行、1文字8×8ドットのテキスト画面で、キー入力もここで受け付ける。
 */
public final class JR100Display extends Display {

	private static final long serialVersionUID = 1l;

	/**
	 * property name of the name of the color model.
	 */
	private static final String PROPERTY_DISPLAY_COLORMODEL_NAME = "display.colormodel.name";

	/**
	 * property name of the color model: six decimal bytes, foreground r,g,b then background r,g,b.
	 */
	private static final String PROPERTY_DISPLAY_COLORMODEL = "display.colormodel";

	private static final int FONT_ADDRESS = 0xe000;

	private String colorModelName = null;

	private boolean userDefinedFontMode = false;

	public JR100Display(VirtualSystem system) {
		// 32 columns by 24 rows of 8 by 8 pixel cells.
		super(system, system.getMemorySystem().getMemory(VideoMemory.class),
				32, 24, 8, 8, 8, 0x40);
		// The application sets the colours and shows the window before the system starts, so the
		// image exists from here on.
		IndexColorModel cm = createColorModel(getPresetColorModel("monochrome"));
		// One bit per pixel: 256 by 192 pixels, 32 bytes per raster row.
		raster = cm.createCompatibleWritableRaster(32 * 8, 24 * 8);
		image = new BufferedImage(cm, raster, false, null);

		setFocusable(true);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The keyboard is looked up on every event, so it may be registered after the
				// display.
				getKeyboard().processKeyInput(e);
			}

			public void keyReleased(KeyEvent e) {
				getKeyboard().resetPressedKey(e);
			}
		});
	}

	private Keyboard getKeyboard() {
		return (Keyboard)system.getDevice("JR100Keyboard");
	}

	public String getDeviceName() {
		return "JR100Display";
	}

	public void initializeDevice() {
		initializeFonts();
	}

	/**
	 * Glyphs 0-127 come from the font ROM; 128-255 are set by the font mode, which starts as
	 * reverse.
	 */
	public void initializeFonts() {
		// Every call rebuilds all 256 glyphs, which drops any user-defined glyphs until the mode
		// is set again.
		fonts = new byte[256][];
		for (int i = 0; i < 256; i++) {
			fonts[i] = new byte[8];
		}
		MemorySystem m = system.getMemorySystem();
		for (int code = 0; code < 128; code++) {
			for (int i = 0; i < 8; i++) {
				// Glyph n occupies the 8 bytes from 0xE000 + n * 8, e.g. code 0x41 starts at
				// 0xE208. The font ROM must be registered before this runs.
				fonts[code][i] = (byte)m.load8(FONT_ADDRESS + code * 8 + i);
			}
		}
		setReverseFontMode();
	}

	/**
	 * 反転フォントモード (OPTION CMODE 0): glyphs 128-255 are glyphs 0-127 inverted.
	 */
	public void setReverseFontMode() {
		userDefinedFontMode = false;
		for (int code = 0; code < 128; code++) {
			for (int i = 0; i < 8; i++) {
				// ~ flips every pixel: row 0x3C becomes 0xC3.
				fonts[code + 128][i] = (byte)~fonts[code][i];
			}
		}
	}

	/**
	 * ユーザー定義文字モード (OPTION CMODE 1): glyphs 128-159 come from 0xC000-0xC0FF.
	 */
	public void setUserDefinedFontMode() {
		userDefinedFontMode = true;
		// Rereads the whole area, since writes made in reverse mode were ignored by
		// updateUserDefinedFont.
		for (int addr = UserDefinedFontMemory.START_ADDRESS; addr <= UserDefinedFontMemory.END_ADDRESS; addr++) {
			updateUserDefinedFont(addr);
		}
	}

	/**
	 * Called by UserDefinedFontMemory on every write; only the user-defined mode shows the change.
	 */
	public void updateUserDefinedFont(int address) {
		if (userDefinedFontMode) {
			int offset = address - UserDefinedFontMemory.START_ADDRESS;
			// Eight bytes per glyph: address 0xC00A is row 2 of glyph 129. The 256 bytes cover
			// glyphs 128 to 159.
			fonts[128 + offset / 8][offset % 8] = (byte)system.getMemorySystem().load8(address);
		}
	}

	/**
	 * Each glyph row is one byte of the one-bit raster, which is 32 bytes wide.
	 */
	protected void printCharacter(Graphics g, int addr, int code) {
		// With 32 columns, offset 33 is column 1 of row 1.
		int offset = addr - vram.getStartAddress();
		int column = offset % columns;
		int row = offset / columns;
		DataBuffer db = raster.getDataBuffer();
		for (int i = 0; i < 8; i++) {
			// Each cell is 8 pixels wide, exactly one raster byte, so glyph row i of the cell is
			// raster byte column + (row * 8 + i) * columns.
			db.setElem(column + (row * 8 + i) * columns, fonts[code][i]);
		}
	}

	/**
	 * Character code to cell code, as the printer converts it; unmapped codes give the blank cell.
	 */
	private int convertChar(int c, boolean reverse) {
		// For example 0x41 gives cell 0x21, or 0xA1 when reversed; 0xE0-0xFF give 0x60-0x7F.
		int offset = reverse ? 0x80 : 0;

		if (c < 0x20) {
			return 0x40;
		} else if (c < 0x60) {
			return (c - 0x20) + offset;
		} else if (c < 0x80) {
			return 0x40;
		} else if (c < 0xA0) {
			return (c - 0x40) + offset;
		} else if (c < 0xE0) {
			return 0x40;
		}
		return (c - 0x80) + offset;
	}

	public void print(int c, int attr) {
		vram.store8(cursor.getCursorAddress(),
				convertChar(c, attr == CharacterAttribute.ATTR_REVERSE));
		cursor.moveRight();
	}

	public void print(String s, int attr) {
		for (int i = 0; i < s.length(); i++) {
			// Only the low byte of each char is printed.
			print(s.charAt(i) & 0xff, attr);
		}
	}

	/**
	 * Reads the stored color model; monochrome when none is stored.
	 */
	public void initializeColorModel() {
		Properties p = system.getProperties();
		String name = p.getProperty(PROPERTY_DISPLAY_COLORMODEL_NAME, "monochrome");
		String s = p.getProperty(PROPERTY_DISPLAY_COLORMODEL);
		byte[] model = null;
		if (s != null) {
			model = new byte[6];
			StringTokenizer st = new StringTokenizer(s, ",");
			for (int i = 0; i < 6; i++) {
				// Exactly six comma-separated decimals are expected. Fewer throw
				// NoSuchElementException, and a non-number throws NumberFormatException. The cast
				// keeps the low 8 bits, so 255 is stored as -1.
				model[i] = (byte)Integer.parseInt(st.nextToken().trim());
			}
		}
		// This also writes both properties back in 0-255 form.
		changeColorModel(name, model);
	}

	public String getDisplayColorModelName() {
		return colorModelName;
	}

	/**
	 * @return foreground r,g,b then background r,g,b.
	 */
	public byte[] getDisplayColorModel() {
		IndexColorModel cm = (IndexColorModel)image.getColorModel();
		byte[] reds = new byte[2];
		byte[] greens = new byte[2];
		byte[] blues = new byte[2];
		cm.getReds(reds);
		cm.getGreens(greens);
		cm.getBlues(blues);
		// Entry 1 is the foreground and entry 0 the background, the order createColorModel uses.
		return new byte[] {reds[1], greens[1], blues[1], reds[0], greens[0], blues[0]};
	}

	/**
	 * Applies the colors, keeping the pixels, and stores them in the properties. A null model
	 * takes the preset of that name.
	 */
	public void changeColorModel(String name, byte[] model) {
		if (model == null) {
			model = getPresetColorModel(name);
		}
		// The raster is shared, so characters already drawn show in the new colors without being
		// redrawn.
		image = new BufferedImage(createColorModel(model), raster, false, null);
		colorModelName = name;

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// & 0xff writes each byte as 0-255, the form initializeColorModel parses.
			sb.append(model[i] & 0xff);
		}
		Properties p = system.getProperties();
		p.setProperty(PROPERTY_DISPLAY_COLORMODEL_NAME, name);
		p.setProperty(PROPERTY_DISPLAY_COLORMODEL, sb.toString());
	}

	/**
	 * Light text on black: "green", "orange", otherwise white.
	 */
	private byte[] getPresetColorModel(String name) {
		// name must not be null.
		if (name.equals("green")) {
			return new byte[] {(byte)0x40, (byte)0xff, (byte)0x40, 0, 0, 0};
		} else if (name.equals("orange")) {
			return new byte[] {(byte)0xff, (byte)0xa0, (byte)0x00, 0, 0, 0};
		}
		return new byte[] {(byte)0xff, (byte)0xff, (byte)0xff, 0, 0, 0};
	}

	/**
	 * Entry 0 is the background (model[3..5]), entry 1 the foreground (model[0..2]).
	 */
	private IndexColorModel createColorModel(byte[] model) {
		// 1 bit and 2 entries: a glyph bit of 1 shows the foreground.
		return new IndexColorModel(1, 2,
				new byte[] {model[3], model[0]},
				new byte[] {model[4], model[1]},
				new byte[] {model[5], model[2]});
	}
}
