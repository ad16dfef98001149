/*
 * Sounds the beeper through the I/O timer registers, using the frequency byte at BEEP_FREQUENCY.
 * Mode 0 turns the square wave off, mode 1 turns it on and leaves it on, and any other mode beeps
 * for half a second.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.MemorySystem;

public final class BeepStatement extends Statement {
	
	private int mode;
	
	public BeepStatement() {
		super();
		// -1 selects the timed half-second beep.
		mode = -1;
	}

	public BeepStatement(int mode) {
		super();
		this.mode = mode;
	}

	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return true;
	}

	public void execute(final JR100Interpreter interpreter)
			throws BasicError {
		MemorySystem memorySystem = interpreter.getSystem().getMemorySystem();
		int freq = memorySystem.load8(BasicWorkMemory.BEEP_FREQUENCY);
		
		if (mode == 0) {
			memorySystem.store8(IOMemory.REGISTER_ACR, 0x00);	// 矩形波オフ
		} else if (mode == 1) {
			// The work-memory byte becomes the timer's low byte, with the high byte set to 0.
			memorySystem.store8(IOMemory.REGISTER_T1CL, freq);
			memorySystem.store8(IOMemory.REGISTER_T1CH, 0x00);
			memorySystem.store8(IOMemory.REGISTER_ACR, 0xe0);	// 矩形波オン
		} else {
			memorySystem.store8(IOMemory.REGISTER_T1CL, freq);
			memorySystem.store8(IOMemory.REGISTER_T1CH, 0x00);
			memorySystem.store8(IOMemory.REGISTER_ACR, 0xe0);	// 矩形波オン
			// An interrupt cuts the wait short, and the tone is still switched off afterwards.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			memorySystem.store8(IOMemory.REGISTER_ACR, 0x00);	// 矩形波オフ
		}
	}

}
