package jp.pribevel.emulator.jr100;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import jp.pribevel.emulator.MemorySystem;
import jp.pribevel.emulator.VirtualPapersView;
import jp.pribevel.emulator.VirtualPaper;
import jp.pribevel.emulator.VirtualPaperSaveDialog;

/** Memory, screen, USR, keyboard and printer, typed at the machine. */
@Timeout(30)
class ScreenTest {
	/**
	 * One machine serves every test, so tests that change colour, magnification or paper size set
	 * them back at their end.
	 */
	static Machine m;
	static MemorySystem mem;
	static VirtualPapersView papers;

	@BeforeAll
	static void start() {
		m = new Machine();
		// Lets start-up output finish before the first CLS.
		m.waitIdle();
		mem = m.system.getMemorySystem();
		papers = ((JR100VirtualPrinter)m.system.getDevice("JR100VirtualPrinter")).getVirtualPapersView();
	}

	@BeforeEach
	void clear() {
		m.cls();
	}

	static int cell(int row, int col) {
		// The screen is 32 cells per row from 0xC100, one byte per cell.
		return mem.load8(0xC100 + row * 32 + col);
	}

	static void keys(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			m.key(keyCode, KeyEvent.CHAR_UNDEFINED, 0);
		}
	}

	/** Set pixels on all printer pages. */
	static int ink() {
		int n = 0;
		for (int p = 0; p < papers.getNumberOfPages(); p++) {
			DataBuffer b = ((VirtualPaper)papers.getPrintable(p)).getBufferedImage().getRaster().getDataBuffer();
			for (int i = 0; i < b.getSize(); i++) {
				// Only totals are meaningful, so tests compare ink before and after a print.
				n += Integer.bitCount(b.getElem(i) & 0xff);
			}
		}
		return n;
	}

	/** Waits for the render thread to draw the given pixel row of the cell at (row, col). */
	static int drawn(int row, int col, int line, int expected) throws InterruptedException {
		int v = 0;
		// Polls for up to 100 x 20 ms and returns the last value read, so a failed assert shows
		// what was drawn.
		for (int t = 0; t < 100; t++) {
			Raster r = m.display.getImage().getRaster();
			v = 0;
			for (int x = 0; x < 8; x++) {
				// The leftmost pixel becomes the high bit: alternating set and clear pixels give
				// 0xAA.
				v = (v << 1) | r.getSample(col * 8 + x, row * 8 + line, 0);
			}
			if (v == expected) {
				break;
			}
			Thread.sleep(20);
		}
		return v;
	}

	@Test
	void peekAndPokeReachScreenMainMemoryAndFont() {
		// 0xC100 screen, 0x9C40 unmapped, 0xE000 font ROM (its blank first glyph stays blank)
		m.enter("POKE -16128,33:POKE 16000,123:POKE -8192,255");
		assertEquals("A", m.rows()[0]);
		assertEquals("123\n0\n0", m.run("PRINT PEEK(16000):PRINT PEEK(-25536):PRINT PEEK(-8192)"));
		// a negative byte, as MLOAD stores, reads back 0-255 from the user font memory
		assertEquals("255", m.run("POKE -16384,-1:PRINT PEEK(-16384)"));
	}

	@Test
	void panelPaintsItsWholePixelArea() {
		// Swing clips and fills the panel by its pixel size, not its 32 x 24 cells
		Dimension d = m.display.getSize();
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, d.width, d.height);
		m.display.paint(g);
		assertNotEquals(Color.RED.getRGB(), img.getRGB(d.width - 1, d.height - 1));
	}

	@Test
	void usrRunsPokedMachineCode() {
		// LDAA #7; RTS
		assertEquals("7", m.run("POKE 12288,134:POKE 12289,7:POKE 12290,57:PRINT USR(12288)"));
		// ABA; RTS: A=3,B=2 gives B*256+5; A=0,B=$FF gives $FFFF, which is -1
		m.enter("POKE 12288,27:POKE 12289,57");
		assertEquals("517\n-1", m.run("PRINT USR(12288,0,515):PRINT USR(12288,0,-256)"));
	}

	@Test
	void keysEditTheLineOnScreen() {
		int row = m.display.getVerticalPosition();
		m.type("print 1234");
		// From the end of "PRINT 1234": three lefts land on 2, backspace removes 1, one right
		// lands on 3 and delete removes it, leaving "PRINT 24".
		keys(KeyEvent.VK_LEFT, 3);
		keys(KeyEvent.VK_BACK_SPACE, 1);
		keys(KeyEvent.VK_RIGHT, 1);
		keys(KeyEvent.VK_DELETE, 1);
		m.key(KeyEvent.VK_ENTER, '\n', 0);
		m.waitIdle();
		assertEquals("PRINT 24", m.rows()[row]);
		assertEquals("24", m.rows()[row + 1]);
		// back up to that line, overtype a digit and run it again
		keys(KeyEvent.VK_UP, m.display.getVerticalPosition() - row);
		// Six rights put the cursor on the 2 in column 6, and typing 7 overwrites it.
		keys(KeyEvent.VK_RIGHT, 6);
		m.type("7");
		m.key(KeyEvent.VK_ENTER, '\n', 0);
		m.waitIdle();
		assertEquals("PRINT 74", m.rows()[row]);
		assertEquals("74", m.rows()[row + 1]);
	}

	@Test
	void ctrlVTogglesGraphicCharacters() {
		int row = m.display.getVerticalPosition();
		// Ctrl+V is sent with its control character 22 as well as its key code, as a real keyboard
		// gives it.
		m.key(KeyEvent.VK_V, (char)22, KeyEvent.CTRL_DOWN_MASK);
		m.type("a");
		m.key(KeyEvent.VK_V, (char)22, KeyEvent.CTRL_DOWN_MASK);
		m.type("a");
		assertEquals(0x61, cell(row, 0));
		assertEquals(0x21, cell(row, 1));
	}

	@Test
	void fldPrintsReversed() {
		// The printed cells are on the row after the command.
		int row = m.display.getVerticalPosition() + 1;
		m.enter("PRINT FLD(1);\"AB\";FLD(0);\"C\"");
		// FLD(1) sets bit 7: "A" 0x21 becomes 0xA1. FLD(0) leaves "C" as 0x23.
		assertEquals(0xA1, cell(row, 0));
		assertEquals(0xA2, cell(row, 1));
		assertEquals(0x23, cell(row, 2));
	}

	@Test
	void cmodeSwitchesReversedCellsToUserGlyphs() throws Exception {
		// cell (10,0) holds reversed space: all pixels set
		m.enter("POKE -15808,128");
		assertEquals(0xFF, drawn(10, 0, 0, 0xFF));
		// -16384 is 0xC000, the top row of user glyph 0, which cell 128 takes in CMODE 1; 170 is
		// 0xAA.
		m.enter("OPTION CMODE 1:POKE -16384,170");
		assertEquals(0xAA, drawn(10, 0, 0, 0xAA));
		m.enter("OPTION CMODE 0");
		assertEquals(0xFF, drawn(10, 0, 0, 0xFF));
	}

	@Test
	void colourPresetAndMagnificationPersist() throws Exception {
		JR100Display d = m.display;
		d.changeColorModel("green", null);
		d.setMagnify(2);
		// 32 x 24 cells of 8 pixels give 256 x 192, doubled.
		assertEquals(512, d.getPreferredSize().width);
		assertEquals(384, d.getPreferredSize().height);
		IndexColorModel cm = (IndexColorModel)d.getImage().getColorModel();
		int fg = cm.getRGB(1), bg = cm.getRGB(0);
		assertTrue(((fg >> 8) & 0xff) > ((fg >> 16) & 0xff) && ((fg >> 8) & 0xff) > (fg & 0xff), "green text");
		assertEquals(0, bg & 0xffffff);

		// saved as the menu handlers do, loaded by a second machine as at start-up
		File f = new File("ScreenTest.ini");
		m.system.setPropertiesFileName(f.getPath());
		assertTrue(m.system.saveProperties());
		JR100 second = new JR100();
		second.setPropertiesFileName(f.getPath());
		assertTrue(second.loadProperties());
		JR100Display d2 = (JR100Display)second.getDevice("JR100Display");
		d2.initializeColorModel();
		assertEquals("green", d2.getDisplayColorModelName());
		assertEquals(fg, ((IndexColorModel)d2.getImage().getColorModel()).getRGB(1));
		assertEquals(2, d2.getMagnify());

		// Sets the shared machine back for later tests.
		d.changeColorModel("monochrome", null);
		d.setMagnify(1);
	}

	@Test
	void hcopyAndCtrlBPrintTheScreen() {
		m.run("PRINT \"HELLO\"");
		int before = ink();
		m.enter("HCOPY");
		int afterHcopy = ink();
		assertTrue(afterHcopy > before, "HCOPY printed");
		// Ctrl+B is sent with its control character 2.
		m.key(KeyEvent.VK_B, (char)2, KeyEvent.CTRL_DOWN_MASK);
		assertTrue(ink() > afterHcopy, "Ctrl+B printed");
	}

	@Test
	void pokedCursorPositionUsesBothBytes() {
		// Address 22 holds the high byte and 23 the low byte of the cursor address: 193 and 0 give
		// 0xC100, the top-left cell.
		m.enter("POKE 22,193:POKE 23,0:PRINT \"X\";");
		String top = m.rows()[0];
		m.display.moveTo(0, 0); // a stray cursor must not spoil later tests
		assertTrue(top.startsWith("X"), top);
	}

	@Test
	void lineFillingTheBottomRowRuns() {
		// the bottom row: "PRINT 6*", spaces (code 0), and "7" in its last cell
		m.enter("NEW");
		// -15384 is 0xC3E8, row 23 column 8, and -15361 is 0xC3FF, the last cell. 23 shows as "7".
		m.enter("1 FOR I=-15384 TO -15362:POKE I,0:NEXT:POKE -15361,23");
		m.cls();
		m.enter("RUN");
		keys(KeyEvent.VK_DOWN, 23 - m.display.getVerticalPosition());
		// "PRINT 6*" fills columns 0-7, so the whole row reads as PRINT 6*7, which prints 42.
		m.type("print 6*");
		m.key(KeyEvent.VK_ENTER, '\n', 0);
		m.waitIdle();
		String screen = m.screen();
		m.display.clearDisplay(); // a failed Enter must not leave the full row to later tests
		assertTrue(screen.contains("\nPRINT 6*                       7\n42\n"), screen);
	}

	@Test
	void userFontModePrintsOnlyHighCodesWithUserGlyphs() {
		int glyphA = 0;
		for (int i = 0; i < 8; i++) {
			// Set pixels of "A" (code 0x21) in the font ROM at 0xE000, eight bytes per glyph.
			glyphA += Integer.bitCount(mem.load8(0xE000 + 0x21 * 8 + i));
		}
		// user glyph 16 (0xC080), which reversed "0" takes: top row set
		m.enter("OPTION CMODE 1:POKE -16256,255");
		int before = ink();
		m.enter("LPRINT \"A\";FLD(1);\"0\"");
		int printed = ink() - before;
		before = ink();
		m.enter("LPRINT FLD(1);\"A\"");
		int reversedA = ink() - before;
		m.enter("OPTION CMODE 0:POKE -16256,0");
		// "A" prints its own pixels, and reversed "0" adds the eight pixels of its user glyph's
		// top row.
		assertEquals(glyphA + 8, printed);
		// only cells 128-159 are user glyphs: reversed "A" (161) prints reversed, as the screen shows it
		assertEquals(64 - glyphA, reversedA);
	}

	@Test
	void hcopyThatExactlyFitsThePageStaysOnIt() {
		// 32 x 49 cells: 392 pixel rows without gaps; the first HCOPY leaves row 25 (200), so the
		// second's 192 rows exactly fit
		papers.setDimension(32, 49);
		papers.skipCurrentPage();
		m.enter("HCOPY");
		int pages = papers.getNumberOfPages();
		int before = ink();
		m.enter("HCOPY");
		assertEquals(pages, papers.getNumberOfPages());
		assertTrue(ink() > before);
		// nothing is left on that page: the third goes on a new one
		before = ink();
		m.enter("HCOPY");
		assertEquals(pages + 1, papers.getNumberOfPages());
		assertTrue(ink() > before);
		// Default paper size for later tests.
		papers.setDimension(72, 72);
		papers.skipCurrentPage();
	}

	@Test
	void shortPagesAllInViewAreAllPainted() throws Exception {
		// 32 x 4 cells: three pages from nine lines, a third of their size, all in a tall view
		papers.setDimension(32, 4);
		papers.skipCurrentPage();
		papers.setScaling(1.0 / 3);
		m.enter("FOR I=1 TO 9:LPRINT I:NEXT");
		JScrollPane sp = ((JR100VirtualPrinter)m.system.getDevice("JR100VirtualPrinter")).getJScrollPane();
		Dimension d = papers.getPreferredSize();
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			// A view taller than all the pages, so every page is inside it when painted.
			sp.setSize(d.width + 50, d.height + 200);
			sp.doLayout();
			papers.paint(img.getGraphics());
		});
		papers.setScaling(1.0);
		papers.setDimension(72, 72);
		papers.skipCurrentPage();
		// the bottom of the last page is blank paper
		assertEquals(Color.WHITE.getRGB(), img.getRGB(25, d.height - 3));
	}

	/** The components of the given type in the container, depth first. */
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				l.add(type.cast(k));
			}
			if (k instanceof Container) {
				l.addAll(find((Container)k, type));
			}
		}
		return l;
	}

	@Test
	void declinedOverwriteOfOnePageStillSavesTheOthers(@TempDir File dir) throws Exception {
		m.system.setPropertiesFileName(new File(dir, "s.ini").getPath());
		m.enter("LPRINT 1");
		// Puts the two LPRINTs on different pages.
		papers.skipCurrentPage();
		m.enter("LPRINT 2");
		int pages = papers.getNumberOfPages();
		// An empty p_0.png already exists, so saving page 0 asks whether to overwrite it.
		assertTrue(new File(dir, "p_0.png").createNewFile());
		// path, file name, one file per page, 保存; then いいえ to overwriting p_0.png
		VirtualPaperSaveDialog d = new VirtualPaperSaveDialog((JR100VirtualPrinter)m.system.getDevice("JR100VirtualPrinter"));
		List<JTextField> fields = find(d.getContentPane(), JTextField.class);
		fields.get(0).setText(dir.getPath());
		fields.get(1).setText("p");
		for (AbstractButton b : find(d.getContentPane(), AbstractButton.class)) {
			if (b.getText().equals("1ページ1ファイル")) {
				b.setSelected(true);
			} else if (b.getText().equals("保存")) {
				// Queued because the overwrite question is asked from inside this click, and this
				// thread has to answer it.
				SwingUtilities.invokeLater(b::doClick);
			}
		}
		assertTrue(Machine.until(() -> {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> o = find(w, JOptionPane.class);
				if (w.isShowing() && !o.isEmpty()) {
					SwingUtilities.invokeLater(() -> o.get(0).setValue("いいえ"));
					return true;
				}
			}
			return false;
		}));
		// The last page's file shows that saving went on past the declined page.
		boolean saved = Machine.until(() -> new File(dir, "p_" + (pages - 1) + ".png").exists());
		SwingUtilities.invokeAndWait(() -> {}); // lets the save finish
		assertTrue(saved);
		// The declined file keeps its original zero length.
		assertEquals(0, new File(dir, "p_0.png").length());
	}
}
