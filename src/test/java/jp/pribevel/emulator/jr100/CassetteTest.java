package jp.pribevel.emulator.jr100;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import jp.pribevel.emulator.IOClient;
import jp.pribevel.emulator.IOProcessor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * SAVE/LOAD and MSAVE/MLOAD typed at the machine, with the file handed to the I/O processor as the
 * カセット 録音/再生 menu items do it (setIOTarget, then kick).
 */
@Timeout(60)
class CassetteTest {
	static Machine m;
	static IOProcessor iop;
	@TempDir
	static File dir;

	@BeforeAll
	static void start() {
		m = new Machine();
		// This is the same processor the menu items hand files and kicks to.
		iop = (IOProcessor)m.system.getDevice("IOProcessor");
	}

	/**
	 * Non-blank rows below the entered line; the tape thread and the editor race over blank rows
	 * and the cursor blink, so blank rows and a lone cursor ('~') are left out.
	 */
	static String below(String line) {
		List<String> r = Arrays.asList(m.rows());
		StringBuilder sb = new StringBuilder();
		// If the line is not on screen, indexOf gives -1 and every row is kept.
		for (String s : r.subList(r.indexOf(line) + 1, r.size())) {
			if (!s.isEmpty() && !s.equals("~")) {
				sb.append(sb.length() > 0 ? "\n" : "").append(s);
			}
		}
		return sb.toString();
	}

	static String out(String line) {
		m.cls();
		m.enter(line);
		return below(line);
	}

	static boolean ready() {
		String[] r = m.screen().trim().split("\n");
		// READY alone is not enough; the processor must also be free, or a tape command may still
		// be running.
		return !iop.inUse() && r[r.length - 1].equals("READY");
	}

	/** Enters a tape command, hands it the file as the menu does and waits for READY (about 1 s if it keeps waiting). */
	static String tape(String line, File f) throws InterruptedException {
		m.cls();
		m.enter(line);
		// PUSH shows that the command waits for the tape, so only then is the file handed over.
		Machine.until(() -> m.screen().contains("PUSH"));
		iop.setIOTarget(f.getAbsolutePath());
		// a kick sent before the tape thread waits is lost, so kick until it is done
		for (int i = 0; i < 20 && iop.inUse(); i++) {
			iop.kick();
			Thread.sleep(50);
		}
		// If the processor is still in use after 20 kicks, about 1 s, the command is left waiting
		// for the caller to end it with Ctrl+C.
		if (!iop.inUse()) {
			Machine.until(CassetteTest::ready);
		}
		return below(line);
	}

	static void ctrlC() throws InterruptedException {
		// (char)3 is the control code that Ctrl+C types.
		m.key(KeyEvent.VK_C, (char)3, KeyEvent.CTRL_DOWN_MASK);
		assertTrue(Machine.until(CassetteTest::ready), m.screen());
	}

	@Test
	void programSavedAndLoadedBackByName() throws Exception {
		File demo = new File(dir, "demo.prg");
		m.enter("NEW");
		m.enter("10 PRINT \"HI\"");
		m.enter("20 PRINT 6*7");
		assertEquals("PUSH RECORD\nSAVING DEMO\nREADY", tape("SAVE \"DEMO\"", demo));
		m.enter("NEW");
		assertEquals("READY", out("LIST"));
		// another name on the tape: LOAD goes on waiting until Ctrl+C
		assertEquals("PUSH PLAY", tape("LOAD \"OTHER\"", demo));
		ctrlC();
		assertEquals("PUSH PLAY\nLOADING DEMO\nREADY", tape("LOAD \"DEMO\"", demo));
		assertEquals("10 PRINT \"HI\"\n20 PRINT 6*7\nREADY", out("LIST"));
		assertEquals("HI\n42\nREADY", out("RUN"));
	}

	@Test
	void memorySavedAndLoadedBack() throws Exception {
		File mc = new File(dir, "m.prg");
		m.enter("POKE 12288,1:POKE 12299,255");
		assertEquals("PUSH RECORD\nSAVING M\nREADY", tape("MSAVE \"M\",12288,12299", mc));
		m.enter("POKE 12288,0:POKE 12299,0");
		// machine code is no BASIC program: LOAD goes on waiting until Ctrl+C
		assertEquals("PUSH PLAY", tape("LOAD", mc));
		ctrlC();
		assertEquals("PUSH PLAY\nLOADING M\nREADY", tape("MLOAD", mc));
		// The comma puts 255 at column 8, hence the seven spaces after 1.
		assertEquals("1       255\nREADY", out("PRINT PEEK(12288),PEEK(12299)"));
	}

	@Test
	void fileNotInTapeLayoutGivesError() throws Exception {
		File f = new File(dir, "text.prg");
		// Plain text is not in tape layout, so the sum check fails.
		Files.write(f.toPath(), "10 PRINT 1\n".getBytes());
		assertEquals("PUSH PLAY\nSUM CHECK ERROR\nREADY", tape("LOAD", f));
	}

	@Test
	void msaveRange() throws Exception {
		// the second number is the end address: an end before the start is a BASIC error
		assertEquals("FILE EMPTY ERROR IN\nMSAVE \"M\",200,100\nREADY", out("MSAVE \"M\",200,100"));
		assertTrue(!iop.inUse());
		// a range ending at 0xFFFF is saved: 25 header bytes and 256 data bytes
		File f = new File(dir, "top.prg");
		assertEquals("PUSH RECORD\nSAVING M\nREADY", tape("MSAVE \"M\",65280,65535", f));
		// 65535 - 65280 + 1 = 256 data bytes, so the end address is included, and 25 + 256 = 281.
		assertEquals(281, f.length());
	}

	@Test
	void clientReleasingWhileWaitingHandsTheProcessorToTheNextHolder() throws Exception {
		final IOProcessor p = new IOProcessor();
		p.startDevice();
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		class Client implements IOClient {
			final String name;
			Client(String name) { this.name = name; }
			public void prologue() { log.add(name + " prologue"); }
			public boolean process(Object o) { log.add(name + " process"); return true; }
			/**
			 * Releasing in epilogue, as a finished run would, lets the next holder start.
			 */
			public void epilogue() { log.add(name + " epilogue"); p.release(); }
			public void sendException(Exception e) { log.add(name + " " + e); }
		}
		p.hold(new Client("A"));
		assertTrue(Machine.until(() -> log.contains("A prologue")));
		// two more clients wait in hold while the run loop waits for A's kick
		Thread[] waiters = new Thread[2];
		for (int i = 0; i < 2; i++) {
			final Client c = new Client(i == 0 ? "B" : "C");
			waiters[i] = new Thread(() -> p.hold(c));
			waiters[i].setDaemon(true);
			waiters[i].start();
		}
		// Both threads must be blocked in hold before A releases, or the release could come before
		// they wait.
		assertTrue(Machine.until(() -> waiters[0].getState() == Thread.State.WAITING
				&& waiters[1].getState() == Thread.State.WAITING));
		// A gives the processor up without a kick: the next holder starts, A is not processed
		p.release();
		assertTrue(Machine.until(() -> log.contains("B prologue") || log.contains("C prologue")), log.toString());
		// A never got a kick, so neither process nor epilogue ran for it.
		assertTrue(!log.contains("A process") && !log.contains("A epilogue"), log.toString());
	}
}
