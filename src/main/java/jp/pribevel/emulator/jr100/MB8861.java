package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.CPU;
import jp.pribevel.emulator.Logging;
import jp.pribevel.emulator.VirtualSystem;

/**
 * MC6800互換プロセッサ
 */
public final class MB8861 extends CPU {

	/**
	 * Signal number of the non-maskable interrupt (vector 0xfffc).
	 */
	public static final int NMI = 0;
	/**
	 * Signal number of the interrupt request (vector 0xfff8), taken only while I is clear.
	 */
	public static final int IRQ = 1;

	private static final int VECTOR_IRQ = 0xfff8;
	private static final int VECTOR_SWI = 0xfffa;
	private static final int VECTOR_NMI = 0xfffc;
	private static final int VECTOR_RESET = 0xfffe;

	/**
	 * Operand of the JSR at the start of the NMI routine in the BASIC work area.
	 */
	private static final int CALL_ADDRESS = 0x023f;

	/**
	 * Bits of CC. Bits 6 and 7 are not kept and read as 1 wherever CC is pushed or copied to A.
	 */
	private static final int H = 0x20;
	private static final int I = 0x10;
	private static final int N = 0x08;
	private static final int Z = 0x04;
	private static final int V = 0x02;
	private static final int C = 0x01;

	/**
	 * UsrFunction assigns byte and short values here (sign-extended); execute masks them to 8 and
	 * 16 bits before the call.
	 */
	public int A;
	public int B;
	public int IX;
	private int SP;
	private int PC;
	private int CC;

	/**
	 * Guards halted, waiting, calling and callSP between the USR caller's thread and the CPU
	 * thread.
	 */
	private Object lock = new Object();
	private volatile boolean nmi = false;
	private volatile boolean irq = false;
	private volatile boolean halted = false;
	/**
	 * true while the CPU waits in WAI.
	 */
	private boolean waiting = false;
	/**
	 * true while a USR call waits for the RTI of the NMI routine.
	 */
	private boolean calling = false;
	/**
	 * Stack pointer inside the NMI routine of the current call, -1 until the NMI is taken.
	 */
	private int callSP = -1;

	public MB8861(VirtualSystem system) {
		super(system);
	}

	/**
	 * Stops running. The thread then waits in reset, since it cannot be started again.
	 */
	public void halt() {
		synchronized (lock) {
			halted = true;
			calling = false;
			lock.notifyAll();
		}
	}

	/**
	 * Runs from the reset vector until halted or until an undefined opcode, which ends the
	 * current USR call; CPU.run then calls reset again.
	 */
	public void reset() {
		synchronized (lock) {
			// halted is never cleared in this class, so once halted the thread waits here until it
			// is interrupted.
			while (halted) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		// Reset masks IRQ; all other flags start clear.
		CC = I;
		PC = m.load16(VECTOR_RESET);
		while (!halted) {
			if (nmi || irq) {
				interrupt(false);
			}
			// Kept for the log, since fetch8 has already moved PC.
			int at = PC;
			int op = fetch8();
			if (!step(op)) {
				Logging.output("未定義命令 " + Integer.toHexString(op) + " (アドレス "
						+ Integer.toHexString(at) + ")");
				break;
			}
		}
		synchronized (lock) {
			// Releases a USR caller waiting in execute when the run ends.
			calling = false;
			lock.notifyAll();
		}
	}

	/**
	 * USR call: stores the address for the NMI routine, raises NMI and returns after the
	 * routine's RTI.
	 */
	public void execute(int address, Object arg) {
		synchronized (lock) {
			// the ROM must have set the stack and reached WAI
			while (!waiting && !halted) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			A &= 0xff;
			B &= 0xff;
			IX &= 0xffff;
			// Stored big-endian, the form load16 reads, where the JSR in the NMI routine takes its
			// operand.
			m.store16(CALL_ADDRESS, address);
			calling = true;
			// -1 means the NMI is not yet taken; interrupt records the SP after stacking.
			callSP = -1;
			nmi = true;
			lock.notifyAll();
			// Returns only when the matching RTI clears calling, the run ends, or halt is called.
			// An interrupted wait is simply retried.
			while (calling && !halted) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * NMI is latched on a true state; IRQ stays requested until taken or signalled false.
	 */
	public void signal(int n, boolean state) {
		synchronized (lock) {
			if (n == NMI) {
				if (state) {
					nmi = true;
				}
			} else if (n == IRQ) {
				// false withdraws an IRQ that has not yet been taken.
				irq = state;
			}
			// Wakes a CPU waiting in WAI, and any caller in execute.
			lock.notifyAll();
		}
	}

	/**
	 * Takes a pending interrupt; registers are already stacked after WAI.
	 */
	private void interrupt(boolean stacked) {
		int vector;
		if (nmi) {
			nmi = false;
			vector = VECTOR_NMI;
		} else if (irq && (CC & I) == 0) {
			irq = false;
			vector = VECTOR_IRQ;
		} else {
			return;
		}
		if (!stacked) {
			pushAll();
		}
		CC |= I;
		PC = m.load16(vector);
		if (vector == VECTOR_NMI) {
			synchronized (lock) {
				// Only the first NMI after execute records SP. That is the SP the RTI ending the
				// call sees, so a nested NMI does not end the call.
				if (calling && callSP < 0) {
					callSP = SP;
				}
			}
		}
	}

	private int fetch8() {
		int v = m.load8(PC);
		// PC wraps from 0xFFFF to 0.
		PC = (PC + 1) & 0xffff;
		return v;
	}

	private int fetch16() {
		int v = m.load16(PC);
		PC = (PC + 2) & 0xffff;
		return v;
	}

	private void push8(int v) {
		// Store first, then decrement: SP always points at the next free byte.
		m.store8(SP, v);
		SP = (SP - 1) & 0xffff;
	}

	private int pull8() {
		SP = (SP + 1) & 0xffff;
		return m.load8(SP);
	}

	/**
	 * The low byte is pushed first, so the high byte ends at the lower address and pull16 pulls it
	 * first.
	 */
	private void push16(int v) {
		push8(v & 0xff);
		push8(v >> 8);
	}

	private int pull16() {
		int hi = pull8();
		return (hi << 8) | pull8();
	}

	/**
	 * Seven bytes. RTI pulls them back as CC, B, A, IX, PC.
	 */
	private void pushAll() {
		push16(PC);
		push16(IX);
		push8(A);
		push8(B);
		push8(CC | 0xc0);
	}

	private void nz8(int r) {
		CC &= ~(N | Z);
		if ((r & 0x80) != 0) {
			CC |= N;
		}
		if ((r & 0xff) == 0) {
			CC |= Z;
		}
	}

	private void nz16(int r) {
		// V is cleared here; CPX sets it afterwards when needed.
		CC &= ~(N | Z | V);
		if ((r & 0x8000) != 0) {
			CC |= N;
		}
		if ((r & 0xffff) == 0) {
			CC |= Z;
		}
	}

	private int add(int a, int b, int c) {
		int r = a + b + c;
		CC &= ~(H | V | C);
		// Carry out of bit 3: 0x0F + 0x01 gives r = 0x10, so H is set.
		if (((a ^ b ^ r) & 0x10) != 0) {
			CC |= H;
		}
		// Both operands share a sign that the result lacks, e.g. 0x7F + 0x01 = 0x80 sets V.
		if (((a ^ r) & (b ^ r) & 0x80) != 0) {
			CC |= V;
		}
		// r is at most 0x1FF, so bit 8 is the carry.
		if ((r & 0x100) != 0) {
			CC |= C;
		}
		nz8(r);
		return r & 0xff;
	}

	private int sub(int a, int b, int c) {
		// A borrow makes r negative, which has bit 8 set, e.g. 0x00 - 0x01 = -1 sets C. H is left
		// as it was.
		int r = a - b - c;
		CC &= ~(V | C);
		if (((a ^ b) & (a ^ r) & 0x80) != 0) {
			CC |= V;
		}
		if ((r & 0x100) != 0) {
			CC |= C;
		}
		nz8(r);
		return r & 0xff;
	}

	private int logic(int r) {
		CC &= ~V;
		nz8(r);
		return r;
	}

	/**
	 * Shifts and rotates: N and Z from the result, C from the bit shifted out, V = N xor C.
	 */
	private int shift(int r, int carry) {
		CC &= ~(V | C);
		nz8(r);
		if (carry != 0) {
			CC |= C;
		}
		if (((CC & N) != 0) != (carry != 0)) {
			CC |= V;
		}
		return r;
	}

	private boolean branch(int op) {
		boolean n = (CC & N) != 0;
		boolean z = (CC & Z) != 0;
		boolean v = (CC & V) != 0;
		boolean c = (CC & C) != 0;
		switch (op) {
			case 0x20 : return true;
			case 0x22 : return !(c || z);
			case 0x23 : return c || z;
			case 0x24 : return !c;
			case 0x25 : return c;
			case 0x26 : return !z;
			case 0x27 : return z;
			case 0x28 : return !v;
			case 0x29 : return v;
			case 0x2a : return !n;
			case 0x2b : return n;
			case 0x2c : return n == v;
			case 0x2d : return n != v;
			case 0x2e : return !z && n == v;
			// Only 0x2F (BLE) reaches the default, since step rejects 0x21 before calling.
			default : return z || n != v;
		}
	}

	/**
	 * Executes one instruction; false for an undefined opcode.
	 */
	private boolean step(int op) {
		if (op >= 0x80) {
			return accumulatorOp(op);
		}
		if (op >= 0x40) {
			return modifyOp(op);
		}
		if (op >= 0x20 && op <= 0x2f) {
			if (op == 0x21) {
				return false;
			}
			// Signed offset from the address after the operand, so 0xFE branches back to the
			// branch itself.
			int offset = (byte)fetch8();
			if (branch(op)) {
				PC = (PC + offset) & 0xffff;
			}
			return true;
		}
		switch (op) {
			case 0x01 : break; // NOP
			// Only the six defined flag bits are kept.
			case 0x06 : CC = A & 0x3f; break; // TAP
			case 0x07 : A = CC | 0xc0; break; // TPA
			case 0x08 : // INX
				IX = (IX + 1) & 0xffff;
				// INX and DEX change only Z.
				CC = (IX == 0) ? CC | Z : CC & ~Z;
				break;
			case 0x09 : // DEX
				IX = (IX - 1) & 0xffff;
				CC = (IX == 0) ? CC | Z : CC & ~Z;
				break;
			case 0x0a : CC &= ~V; break; // CLV
			case 0x0b : CC |= V; break; // SEV
			case 0x0c : CC &= ~C; break; // CLC
			case 0x0d : CC |= C; break; // SEC
			case 0x0e : CC &= ~I; break; // CLI
			case 0x0f : CC |= I; break; // SEI
			case 0x10 : A = sub(A, B, 0); break; // SBA
			case 0x11 : sub(A, B, 0); break; // CBA
			case 0x16 : B = logic(A); break; // TAB
			case 0x17 : A = logic(B); break; // TBA
			case 0x19 : { // DAA (V is left as it was)
				int lo = A & 0x0f;
				int hi = A >> 4;
				int cf = 0;
				if ((CC & H) != 0 || lo > 9) {
					cf = 0x06;
				}
				if ((CC & C) != 0 || hi > 9 || (hi > 8 && lo > 9)) {
					cf |= 0x60;
				}
				A = (A + cf) & 0xff;
				nz8(A);
				CC = ((cf & 0x60) != 0) ? CC | C : CC & ~C;
				break;
			}
			case 0x1b : A = add(A, B, 0); break; // ABA
			// SP points at the next free byte, so IX points at the last byte pushed. TXS undoes
			// this.
			case 0x30 : IX = (SP + 1) & 0xffff; break; // TSX
			case 0x31 : SP = (SP + 1) & 0xffff; break; // INS
			case 0x32 : A = pull8(); break; // PULA
			case 0x33 : B = pull8(); break; // PULB
			case 0x34 : SP = (SP - 1) & 0xffff; break; // DES
			case 0x35 : SP = (IX - 1) & 0xffff; break; // TXS
			case 0x36 : push8(A); break; // PSHA
			case 0x37 : push8(B); break; // PSHB
			case 0x39 : PC = pull16(); break; // RTS
			case 0x3b : { // RTI
				boolean end;
				synchronized (lock) {
					// Compared before the pulls, because callSP is the SP just after the NMI
					// pushed its frame.
					end = calling && SP == callSP;
				}
				CC = pull8() & 0x3f;
				B = pull8();
				A = pull8();
				IX = pull16();
				PC = pull16();
				if (end) {
					synchronized (lock) {
						calling = false;
						lock.notifyAll();
					}
				}
				break;
			}
			case 0x3e : // WAI
				// Registers are stacked before waiting, so interrupt(true) does not push them
				// again.
				pushAll();
				synchronized (lock) {
					// Setting waiting releases execute, which needs the stack set up by the ROM.
					waiting = true;
					lock.notifyAll();
					while (!halted && !nmi && !(irq && (CC & I) == 0)) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
						}
					}
					waiting = false;
				}
				// If woken by halt with nothing pending, interrupt returns and the reset loop ends
				// at its next check.
				interrupt(true);
				break;
			case 0x3f : // SWI
				pushAll();
				CC |= I;
				PC = m.load16(VECTOR_SWI);
				break;
			default :
				return false;
		}
		return true;
	}

	/**
	 * 0x40-0x7f: NEG COM LSR ROR ASR ASL ROL DEC INC TST JMP CLR on A, B, indexed and extended.
	 */
	private boolean modifyOp(int op) {
		int lo = op & 0x0f;
		// mode 0 is A, 1 is B, 2 is indexed and 3 is extended, e.g. 0x6F (CLR indexed) is mode 2.
		int mode = (op >> 4) - 4;
		// The accumulator forms of JMP (0x4E and 0x5E) are rejected along with the unused columns.
		if (lo == 0x1 || lo == 0x2 || lo == 0x5 || lo == 0xb || (lo == 0xe && mode < 2)) {
			return false;
		}
		int ea = 0;
		int v;
		if (mode == 0) {
			v = A;
		} else if (mode == 1) {
			v = B;
		} else {
			// The indexed offset is an unsigned byte added to IX.
			ea = (mode == 2) ? (IX + fetch8()) & 0xffff : fetch16();
			if (lo == 0xe) { // JMP
				PC = ea;
				return true;
			}
			v = m.load8(ea);
		}
		int r;
		switch (lo) {
			case 0x0 : r = sub(0, v, 0); break; // NEG
			// COM always sets C.
			case 0x3 : r = logic(~v & 0xff); CC |= C; break; // COM
			case 0x4 : r = shift(v >> 1, v & 1); break; // LSR
			case 0x6 : r = shift((v >> 1) | ((CC & C) << 7), v & 1); break; // ROR
			case 0x7 : r = shift((v >> 1) | (v & 0x80), v & 1); break; // ASR
			case 0x8 : r = shift((v << 1) & 0xff, v & 0x80); break; // ASL
			case 0x9 : r = shift(((v << 1) | (CC & C)) & 0xff, v & 0x80); break; // ROL
			case 0xa : // DEC
				r = (v - 1) & 0xff;
				logic(r);
				// Only 0x80 - 1 overflows; C is left as it was.
				if (v == 0x80) {
					CC |= V;
				}
				break;
			case 0xc : // INC
				r = (v + 1) & 0xff;
				logic(r);
				if (v == 0x7f) {
					CC |= V;
				}
				break;
			case 0xd : // TST
				logic(v);
				// TST writes nothing back.
				CC &= ~C;
				return true;
			default : // CLR
				r = 0;
				CC = (CC & ~(N | V | C)) | Z;
				break;
		}
		if (mode == 0) {
			A = r;
		} else if (mode == 1) {
			B = r;
		} else {
			m.store8(ea, r);
		}
		return true;
	}

	/**
	 * 0x80-0xff: A (0x80-0xbf) and B (0xc0-0xff) in immediate, direct, indexed and extended modes,
	 * with CPX, BSR/JSR, LDS/STS on the A side and LDX/STX on the B side.
	 */
	private boolean accumulatorOp(int op) {
		int lo = op & 0x0f;
		// Bits 4 and 5 select immediate, direct, indexed or extended, e.g. 0xB6 is mode 3.
		int mode = (op >> 4) & 3;
		boolean useB = op >= 0xc0;
		// 0x8D sits where an immediate JSR would, so it is handled before the mode decode.
		if (op == 0x8d) { // BSR
			int offset = (byte)fetch8();
			push16(PC);
			PC = (PC + offset) & 0xffff;
			return true;
		}
		// Rejects immediate stores, 0x9D, and CPX and JSR on the B side.
		if (lo == 0x3 || (mode == 0 && (lo == 0x7 || lo == 0xf)) || op == 0x9d
				|| (useB && (lo == 0xc || lo == 0xd))) {
			return false;
		}
		int ea;
		if (mode == 0) {
			// The operand is at PC; the 16-bit ops (low nibble 0xC and up) skip two bytes.
			ea = PC;
			PC = (PC + ((lo >= 0xc) ? 2 : 1)) & 0xffff;
		} else if (mode == 1) {
			// The direct operand is an address from 0x00 to 0xFF.
			ea = fetch8();
		} else if (mode == 2) {
			ea = (IX + fetch8()) & 0xffff;
		} else {
			ea = fetch16();
		}
		if (lo >= 0xc) {
			switch (lo) {
				case 0xc : { // CPX
					int v = m.load16(ea);
					// r is not masked; nz16 reads only its low 16 bits, and C is left as it was.
					int r = IX - v;
					nz16(r);
					if (((IX ^ v) & (IX ^ r) & 0x8000) != 0) {
						CC |= V;
					}
					break;
				}
				case 0xd : // JSR
					push16(PC);
					PC = ea;
					break;
				case 0xe : // LDS, LDX
					if (useB) {
						IX = m.load16(ea);
						nz16(IX);
					} else {
						SP = m.load16(ea);
						nz16(SP);
					}
					break;
				default : // STS, STX
					int v = useB ? IX : SP;
					// Stored big-endian through store16.
					m.store16(ea, v);
					nz16(v);
					break;
			}
			return true;
		}
		int acc = useB ? B : A;
		int r;
		switch (lo) {
			case 0x0 : r = sub(acc, m.load8(ea), 0); break; // SUB
			case 0x1 : sub(acc, m.load8(ea), 0); return true; // CMP
			case 0x2 : r = sub(acc, m.load8(ea), CC & C); break; // SBC
			case 0x4 : r = logic(acc & m.load8(ea)); break; // AND
			case 0x5 : logic(acc & m.load8(ea)); return true; // BIT
			case 0x6 : r = logic(m.load8(ea)); break; // LDA
			case 0x7 : // STA
				// STA sets N and Z and clears V.
				logic(acc);
				m.store8(ea, acc);
				return true;
			case 0x8 : r = logic(acc ^ m.load8(ea)); break; // EOR
			case 0x9 : r = add(acc, m.load8(ea), CC & C); break; // ADC
			case 0xa : r = logic(acc | m.load8(ea)); break; // ORA
			default : r = add(acc, m.load8(ea), 0); break; // ADD
		}
		if (useB) {
			B = r;
		} else {
			A = r;
		}
		return true;
	}
}
