package jp.pribevel.emulator.jr100;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.pribevel.emulator.Memory;

/**
 * Test helper: a started JR100 that is typed at through its display's key listeners, on the
 * event thread, as the window does it, and whose screen is read back from video memory.
 */
class Machine {
	final JR100 system = new JR100();
	final JR100Interpreter interpreter = (JR100Interpreter)system.getSystemSoftware();
	final JR100Display display = (JR100Display)system.getDevice("JR100Display");

	Machine() {
		// A packed frame makes the display displayable, so its render thread can draw.
		JFrame frame = new JFrame();
		frame.getContentPane().add(display);
		frame.pack();
		system.start();
	}

	/** Presses and releases one key. */
	void key(final int keyCode, final char keyChar, final int modifiers) {
		final KeyEvent pressed = new KeyEvent(display, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, keyChar);
		final KeyEvent released = new KeyEvent(display, KeyEvent.KEY_RELEASED, 0, modifiers, keyCode, keyChar);
		try {
			// Awaited so that each key is handled before the next one is sent and before the
			// screen is read.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					KeyListener[] l = display.getKeyListeners();
					for (int i = 0; i < l.length; i++) {
						l[i].keyPressed(pressed);
						l[i].keyReleased(released);
					}
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Types the text; letters are sent as the unshifted keys give them. */
	void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			// VK_UNDEFINED makes the listeners go by the character alone. The machine shows
			// letters in capitals, as "print 24" comes back as "PRINT 24".
			key(KeyEvent.VK_UNDEFINED, Character.toLowerCase(text.charAt(i)), 0);
		}
	}

	/** Types a line, presses Enter and waits until the machine is idle again. */
	void enter(String line) {
		type(line);
		key(KeyEvent.VK_ENTER, '\n', 0);
		waitIdle();
	}

	/** Waits until no program runs, or the running one waits for INPUT. */
	void waitIdle() {
		// After 10 s this gives up and returns, and the caller reads whatever is on screen. An
		// interrupt also ends the wait early.
		long limit = System.currentTimeMillis() + 10000;
		do {
			try {
				// Sleeping before the first check gives the line just entered 20 ms to start
				// running.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while ((interpreter.isRunning() && !interpreter.isInputMode()) && System.currentTimeMillis() < limit);
	}

	/** Clears the screen. */
	void cls() {
		enter("CLS");
	}

	/** The screen's 24 rows, blank cells as spaces and trailing blanks cut. */
	String[] rows() {
		Memory vram = system.getMemorySystem().getMemory(VideoMemory.class);
		String[] rows = new String[24];
		for (int r = 0; r < 24; r++) {
			StringBuffer sb = new StringBuffer();
			for (int c = 0; c < 32; c++) {
				int code = vram.load8(VideoMemory.START_ADDRESS + r * 32 + c);
				// Codes below 0x40 map to code + 0x20 (0x21 is "A", 0 is a space), 0x40 is a space
				// and higher codes show as "~".
				sb.append(code < 0x40 ? (char)(code + 0x20) : code == 0x40 ? ' ' : '~');
			}
			// A row of blanks becomes "".
			rows[r] = sb.toString().replaceAll(" +$", "");
		}
		return rows;
	}

	/** The whole screen as one text, rows joined by newlines. */
	String screen() {
		String[] r = rows();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < r.length; i++) {
			sb.append(r[i]).append('\n');
		}
		return sb.toString();
	}

	/** Waits up to 5 s for the condition and tells whether it holds. */
	static boolean until(BooleanSupplier condition) {
		long limit = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < limit) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		// A timeout gives false rather than an exception.
		return condition.getAsBoolean();
	}

	/** The screen rows after the line, which wraps every 32 columns. */
	String[] after(String line) {
		String[] r = rows();
		// The first matching row is taken. If none matches, i ends at the last row and the tail is
		// empty.
		String first = line.substring(0, Math.min(32, line.length())).replaceAll(" +$", "");
		int i = 0;
		while (i < r.length && !r[i].equals(first)) {
			i++;
		}
		// A 40-character line found at row 5 continues on row 6 (40 / 32 = 1), so the tail starts
		// at row 7.
		i = Math.min(i + line.length() / 32, r.length - 1);
		String[] tail = new String[r.length - i - 1];
		System.arraycopy(r, i + 1, tail, 0, tail.length);
		return tail;
	}

	/** Clears the screen, enters the line and gives the non-blank rows it printed before READY. */
	String run(final String line) {
		cls();
		enter(line);
		// On a timeout this goes on with whatever rows are there.
		until(() -> String.join("\n", after(line)).contains("READY"));
		StringBuilder sb = new StringBuilder();
		for (String row : after(line)) {
			if (row.equals("READY")) {
				break;
			}
			if (!row.isEmpty()) {
				sb.append(sb.length() > 0 ? "\n" : "").append(row);
			}
		}
		return sb.toString();
	}
}
