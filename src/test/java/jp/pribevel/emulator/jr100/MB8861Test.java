package jp.pribevel.emulator.jr100;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import jp.pribevel.emulator.Logging;
import jp.pribevel.emulator.Memory;
import jp.pribevel.emulator.MemorySystem;
import jp.pribevel.emulator.MemorySystem16;
import jp.pribevel.emulator.VirtualSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Runs machine code through execute as USR does, on the real ROM and a RAM holding the NMI routine.
 */
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MB8861Test {

	/** RAM 0..0x3fff; 0x023e holds the NMI routine (JSR $0000; STAB $22; STAA $23; RTI). */
	static class Ram extends Memory {
		byte[] b = new byte[0x4000];
		public String getName() { return "RAM"; }
		public int getStartAddress() { return 0; }
		public int getEndAddress() { return 0x3fff; }
		public int load8(int a) { return b[a] & 0xff; }
		public void store8(int a, int v) { b[a] = (byte)v; }
		public void initialize() {
			int[] nmi = {0xbd, 0, 0, 0xd7, 0x22, 0x97, 0x23, 0x3b};
			for (int i = 0; i < nmi.length; i++) {
				b[0x23e + i] = (byte)nmi[i];
			}
		}
	}

	static VirtualSystem system;
	static MB8861 cpu;
	static MemorySystem m;

	@BeforeAll
	static void start() throws Exception {
		system = new VirtualSystem() {};
		Logging.setLogFileName(File.createTempFile("mb8861", ".log").getPath());
		cpu = new MB8861(system);
		system.setCPU(cpu);
		m = new MemorySystem16(system, false);
		system.setMemorySystem(m);
		m.registerMemory(new Ram());
		m.registerMemory(new InterpreterMemory());
		m.initialize();
		system.addDevice(new JR100CPU(system));
		cpu.start();
	}

	/** Pokes code at 12288 and calls it as USR(12288, ix, ab) does; returns B*256+A. */
	static int usr(int ix, int ab, int[] code) {
		for (int i = 0; i < code.length; i++) {
			m.store8(0x3000 + i, code[i]);
		}
		// The casts keep 16 bits of IX and split ab into its bytes: ab 0x9080 gives A 0x80, B
		// 0x90.
		cpu.IX = (short)ix;
		cpu.A = (byte)(ab & 0xff);
		cpu.B = (byte)((ab & 0xff00) >> 8);
		cpu.execute(0x3000, null);
		// Address 34 is $22, where the NMI routine stores B and then A at $23, so the 16-bit read
		// gives B*256+A.
		return m.load16(34);
	}

	/** LDAA #a; op #b; [DAA;] PSHA; TPA; TAB; PULA; RTS: B = flags, A = result. */
	static int flags(int a, int op, int b, boolean daa) {
		int[] code = daa ? new int[] {0x86, a, op, b, 0x19, 0x36, 0x07, 0x16, 0x32, 0x39}
				: new int[] {0x86, a, op, b, 0x36, 0x07, 0x16, 0x32, 0x39};
		return usr(0, 0, code);
	}

	@Test
	void argumentsAreMasked() {
		// 0x80 + 0x90 = 0x110, so A keeps 0x10 and B stays 0x90.
		assertEquals(0x9010, usr(0, 0x9080, new int[] {0x1b, 0x39}));      // 8-bit masking
		assertEquals(0x02, usr(0, 0x80, new int[] {0x4a, 0x07, 0x39}) & 0x0f); // DECA $80: V
		// 0xe400 is beyond a short's positive range, so this checks that IX is used as an unsigned
		// 16-bit address.
		assertEquals(0x8e, usr(0xe400, 0, new int[] {0xa6, 0, 0x39}));     // LDAA 0,X; IX 16 bits
	}

	@Test
	void loopOverMemoryWithIndexBranchesAndStack() {
		for (int i = 0; i < 10; i++) {
			m.store8(0x3100 + i, i + 1);
		}
		m.store8(0x3020, 0x1b);  // ABA
		m.store8(0x3021, 0x39);  // RTS
		// Code starts at 0x3000. BSR ends at 0x300a, so 0x300b + 0x15 = 0x3020. BNE ends at
		// 0x3010, so 0x3011 - 13 (0xf3) = 0x3004, the loop.
		int[] code = {
			0xce, 0x31, 0x00,    // LDX #$3100
			0x4f,                // CLRA
			0x36,                // loop: PSHA
			0xa6, 0x00,          // LDAA 0,X
			0x16,                // TAB
			0x32,                // PULA
			0x8d, 0x15,          // BSR $3020
			0x08,                // INX
			0x8c, 0x31, 0x0a,    // CPX #$310A
			0x26, 0xf3,          // BNE loop
			0x39};               // RTS
		// A sums 1..10 to 55, and B holds the last byte loaded, 10.
		assertEquals(10 * 256 + 55, usr(0, 0, code));
	}

	@Test
	void addSubFlags() {
		// H N Z V C = 0x20 0x08 0x04 0x02 0x01
		assertEquals(0x2a80, flags(0x7f, 0x8b, 0x01, false) & 0x2fff);     // ADDA: H N V
		assertEquals(0x2500, flags(0xff, 0x8b, 0x01, false) & 0x2fff);     // ADDA: H Z C
		assertEquals(0x027f, flags(0x80, 0x80, 0x01, false) & 0x0fff);     // SUBA: V
		assertEquals(0x09ff, flags(0x01, 0x80, 0x02, false) & 0x0fff);     // SUBA: N C
		assertEquals(0x0400, flags(0x05, 0x81, 0x05, false) & 0x0f00);     // CMPA: Z
	}

	@Test
	void decimalAdjust() {
		// 0x19 + 0x28 = 0x41 with a half carry from 9 + 8, so DAA adds 6, giving 0x47.
		assertEquals(0x47, flags(0x19, 0x8b, 0x28, true) & 0x01ff);        // half carry
		// 0x99 + 0x01 = 0x9a, which DAA turns into 0x00 with carry: Z and C, A = 0.
		assertEquals(0x0500, flags(0x99, 0x8b, 0x01, true) & 0x05ff);      // carry out, zero
		// 0x80 + 0x50 = 0xd0; its high digit is above 9, so DAA adds 0x60, giving 0x130: A = 0x30
		// and carry set.
		assertEquals(0x0100 | 0x30, flags(0x80, 0x8b, 0x50, true) & 0x01ff);
	}

	@Test
	void branchesAfterCompare() {
		// {A, operand, branch opcode, taken}
		int[][] cases = {
			{0x80, 0x01, 0x22, 1}, {0x80, 0x01, 0x2d, 1}, {0x80, 0x01, 0x2c, 0},
			{0x01, 0x80, 0x2e, 1}, {0x01, 0x80, 0x23, 1}, {0x01, 0x01, 0x2f, 1}, {0x01, 0x01, 0x2e, 0},
			{0x01, 0x02, 0x25, 1}, {0x02, 0x01, 0x2b, 0}, {0x7f, 0xff, 0x29, 1}};
		for (int i = 0; i < cases.length; i++) {
			int[] c = cases[i];
			// LDAB #1; LDAA #a; CMPA #b; Bcc +1; CLRB; RTS
			int r = usr(0, 0, new int[] {0xc6, 1, 0x86, c[0], 0x81, c[1], c[2], 1, 0x5f, 0x39});
			assertEquals(c[3], r >> 8, "case " + i);
		}
	}

	@Test
	void undefinedOpcodeReturnsAndIrqRuns() {
		usr(0, 0, new int[] {0x86, 5, 0x02});                              // LDAA #5; undefined
		// After the undefined opcode, a plain call must still run and return normally.
		assertEquals(7, usr(0, 0, new int[] {0x86, 7, 0x39}));
		// Escape raises IRQ: ignored while I is set, taken after CLI (handler at 0: INC $40; RTI).
		int[] handler = {0x7c, 0x00, 0x40, 0x3b};
		for (int i = 0; i < handler.length; i++) {
			m.store8(i, handler[i]);
		}
		m.store8(0x40, 0);
		((JR100CPU)system.getDevice("JR100CPU")).interruptTimer();
		assertEquals(7, usr(0, 0, new int[] {0x86, 7, 0x39}));
		assertEquals(0, m.load8(0x40));
		// CLI; loop: LDAA $40; BEQ loop; SEI; RTS
		assertEquals(1, usr(0, 0, new int[] {0x0e, 0xb6, 0x00, 0x40, 0x27, 0xfb, 0x0f, 0x39}) & 0xff);
	}
}
