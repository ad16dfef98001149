package jp.pribevel.emulator.jr100;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import jp.pribevel.emulator.MemorySystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** BASIC typed at the READY prompt of one started machine. */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BasicTest {

	static Machine m;
	static String firstScreen;
	/** What the machine's sound line (the stand-in from stubs/) plays. */
	static File sound;

	@BeforeAll
	static void start() throws IOException {
		sound = File.createTempFile("sound", ".raw");
		sound.deleteOnExit();
		// The property is set only while the machine is built, so that machine's sound goes to the
		// temp file that crossings reads.
		System.setProperty("soundstub.file", sound.getPath());
		m = new Machine();
		System.clearProperty("soundstub.file");
		// The tests start only once boot has reached READY, so startScreen sees the whole start
		// text.
		Machine.until(() -> m.screen().contains("READY"));
		firstScreen = m.screen();
	}

	/** NEW, then the lines typed in. */
	static void program(String... lines) {
		m.enter("NEW");
		for (String l : lines) {
			m.enter(l);
		}
	}

	@Test
	void startScreen() {
		assertTrue(firstScreen.startsWith("JR BASIC 1.0\nFREE BYTES 15800\nREADY\n"), firstScreen);
	}

	@Test
	void expressions() {
		assertEquals("7", m.run("PRINT 1+2*3"));
		assertEquals("-10", m.run("PRINT -(2+3)*2"));
		assertEquals("5", m.run("PRINT 10-3-2"));
		assertEquals("ABC", m.run("A$=\"AB\":PRINT A$+\"C\""));
		// a typed IF runs its THEN part on any non-zero value
		assertEquals("T", m.run("A=-1:IF A THEN PRINT \"T\""));
		assertEquals("", m.run("IF 0 THEN PRINT \"F\""));
	}

	@Test
	void runProgram() {
		// line 60's condition is negative (issue 9.4: any non-zero value is true); line 70's is 0
		program("10 DIM A(3),B(2,3)",
				"20 FOR I=1 TO 5 STEP 2",
				"30 GOSUB 100",
				"40 NEXT I",
				"50 RESTORE:READ B(2,3)",
				"60 IF A(1)-A(3) THEN PRINT A(2)*B(2,3)",
				"70 IF A(1)-A(1) THEN PRINT 99",
				"80 END",
				"100 READ A((I+1)/2)",
				"110 PRINT A((I+1)/2)",
				"120 RETURN",
				"200 DATA 10,20,30");
		assertEquals("10\n20\n30\n200", m.run("RUN"));
	}

	@Test
	void input() {
		// line 10 delays the prompt: the editor's newline after RUN races with the first output
		program("10 FOR J=1 TO 20:NEXT J", "20 INPUT A", "30 PRINT A*2");
		m.cls();
		m.enter("RUN");
		assertTrue(m.interpreter.isInputMode());
		m.enter("21");
		Machine.until(() -> !m.interpreter.isRunning());
		// After RUN the screen shows the echoed answer, the result, a blank row and READY.
		assertEquals("? 21\n42\n\nREADY", String.join("\n", m.after("RUN")).trim(), m.screen());
	}

	@Test
	void list() {
		program("10 PRINT A", "20 FOR I=1 TO 3:NEXT");
		assertEquals("10 PRINT A\n20 FOR I=1 TO 3:NEXT", m.run("LIST"));
	}

	@Test
	void errors() {
		assertEquals("SYNTAX ERROR IN\nPRINT 1+", m.run("PRINT 1+"));
		assertEquals("TYPE MISMATCH ERROR IN\nPRINT 1+\"A\"", m.run("PRINT 1+\"A\""));
		program("10 RETURN");
		assertEquals("SUBROUTINE CALL ERROR IN\n10 RETURN", m.run("RUN"));
		assertEquals("UNDEF'D ARRAY ERROR IN\nPRINT B(1)", m.run("PRINT B(1)"));
	}

	@Test
	void freeMemoryFalls() {
		program();
		assertEquals("15800", m.run("PRINT FRE(0)"));
		// 2 + text length + 1 per line
		m.enter("10 PRINT A");
		// "10 PRINT A" costs 2 + 7 for "PRINT A" + 1 = 10 bytes, so 15800 - 10 = 15790.
		assertEquals("15790", m.run("PRINT FRE(0)"));
		m.enter("20 A=1");
		// "20 A=1" costs 2 + 3 + 1 = 6 bytes, so 15790 - 6 = 15784.
		assertEquals("15784", m.run("PRINT FRE(0)"));
	}

	@Test
	void runAfterStopPrintsOneReady() throws InterruptedException {
		// issue 9.1: the cancelled old run must not print READY again
		program("10 FOR I=1 TO 50:NEXT I", "20 STOP");
		// the second and third RUN end the run that the STOP before suspended
		for (int k = 0; k < 3; k++) {
			m.cls();
			m.enter("RUN");
			Machine.until(() -> m.interpreter.isSuspendMode() && String.join("\n", m.after("RUN")).contains("READY"));
			Thread.sleep(100); // lets a stray READY show
			int ready = 0;
			for (String row : m.after("RUN")) {
				ready += row.equals("READY") ? 1 : 0;
			}
			assertEquals(1, ready, m.screen());
		}
		// The last RUN stopped at STOP, so CONT lets it finish.
		m.enter("CONT");
	}

	@Test
	void dataOfDeletedOrRetypedLine() {
		// issue 9.2
		// the DATA line follows the first line, so RUN's RESTORE would reach it
		program("10 READ A:PRINT A", "20 DATA 5", "20");
		assertEquals("OUT OF DATA ERROR IN\n10 READ A:PRINT A", m.run("RUN"));
		m.enter("20 DATA 5");
		m.enter("20 REM");
		assertEquals("OUT OF DATA ERROR IN\n10 READ A:PRINT A", m.run("RUN"));
	}

	@Test
	void bareNextWithoutFor() {
		// issue 9.3
		program("10 NEXT");
		assertEquals("NESTING ERROR IN\n10 NEXT", m.run("RUN"));
	}

	@Test
	void programEndingAtOnceLeavesPromptWorking() {
		// issue 9.5: run mode is set before the program thread starts. With no program the thread
		// ends at once (no pause after a statement), so the old order loses within a few RUNs.
		program();
		for (int k = 0; k < 200; k++) {
			m.type("RUN");
			m.key(KeyEvent.VK_ENTER, '\n', 0);
			Machine.until(() -> !m.interpreter.isRunning());
			assertFalse(m.interpreter.isRunning(), "stuck after RUN number " + k);
		}
		assertEquals("3", m.run("PRINT 3"));
	}

	@Test
	void importSkipsBlankLines() throws Exception {
		// issue 9.8, as the import menu item does it
		File f = File.createTempFile("basic", ".txt");
		f.deleteOnExit();
		Files.writeString(f.toPath(), "10 PRINT 1\n\n20 PRINT 2\n");
		m.interpreter.clearProgram();
		new BasicImporter(m.interpreter, f).execute(m.interpreter.getBasicProgram());
		assertEquals("10 PRINT 1\n20 PRINT 2", m.run("LIST"));
	}

	/** Sets the tone as BEEP does: T1CL, then T1CH, for a counter of clock / 2 / hz. */
	static void tone(MemorySystem mem, int hz) {
		// Integer division: at 2000 Hz the counter is SYSTEM_CLOCK / 4000, split into a low byte
		// and a high byte.
		int counter = JR100.SYSTEM_CLOCK / 2 / hz;
		mem.store8(IOMemory.REGISTER_T1CL, counter & 0xff);
		mem.store8(IOMemory.REGISTER_T1CH, counter >> 8);
	}

	/** Sign changes in the last 0.1 s played: about 400 at 2000 Hz, 40 at 200 Hz. */
	static int crossings() throws IOException {
		byte[] b = Files.readAllBytes(sound.toPath());
		int n = 0;
		// 4410 one-byte samples make 0.1 s at 44100 per second. Each period has two sign changes,
		// so 2000 Hz gives about 400. The loop starts at 1 or above because each byte is compared
		// with the one before it.
		for (int i = Math.max(1, b.length - 4410); i < b.length; i++) {
			n += (b[i - 1] < 0) != (b[i] < 0) ? 1 : 0;
		}
		return n;
	}

	@Test
	void soundFollowsTheToneAndOnOffRegisters() throws Exception {
		MemorySystem mem = m.system.getMemorySystem();
		// many tone changes while silent, then on (ACR 0xc0): the last tone sounds
		for (int i = 0; i < 4000; i++) {
			tone(mem, 200);
		}
		tone(mem, 2000);
		mem.store8(IOMemory.REGISTER_ACR, 0xc0);
		Thread.sleep(500);
		assertTrue(crossings() > 300, "tone set while silent");
		// off and on again at once: it goes on sounding
		mem.store8(IOMemory.REGISTER_ACR, 0x00);
		mem.store8(IOMemory.REGISTER_ACR, 0xc0);
		long played = sound.length();
		Thread.sleep(300);
		// 4410 bytes is 0.1 s, so sound went on for at least part of the 0.3 s.
		assertTrue(sound.length() > played + 4410, "on right after off");
		// after 2 s of sound a new tone is heard within 0.3 s
		tone(mem, 200);
		Thread.sleep(2000);
		tone(mem, 2000);
		Thread.sleep(300);
		assertTrue(crossings() > 300, "tone changed while sounding");
		// The sound is switched off again so the other tests run silent.
		mem.store8(IOMemory.REGISTER_ACR, 0x00);
	}
}
