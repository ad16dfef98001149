/*
 * Emulates a 582-byte RAM area at addresses 0 to 581 that also drives the display cursor: writes
 * to addresses 22 and 23 move the cursor to the 16-bit position they form. initialize or
 * setDisplayCursor must supply the cursor before any store to those two addresses.
 */
package jp.pribevel.emulator.jr100;

import java.util.Arrays;

import jp.pribevel.emulator.Cursor;
import jp.pribevel.emulator.Display;
import jp.pribevel.emulator.Memory;

/**
 * BASICワークエリア
 */
public final class BasicWorkMemory extends Memory {

	public static final int START_ADDRESS = 0;
	public static final int END_ADDRESS = 581;

	/**
	 * Indexed by address minus START_ADDRESS.
	 */
	private byte[] contents = new byte[END_ADDRESS - START_ADDRESS + 1];

	public static final int BEEP_FREQUENCY = 1;
	public static final int CURSOR_POSITION = 22;
	private Cursor cursor;

	public void setDisplayCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public String getName() {
		return "BASIC Work Memory";
	}

	public int getStartAddress() {
		return START_ADDRESS;
	}

	public int getEndAddress() {
		return END_ADDRESS;
	}

	public void initialize() {
		cursor = ((Display)getMemorySystem().getSystem().getDevice("JR100Display")).getDisplayCursor();
		Arrays.fill(contents, (byte)0);
		// Address 1 holds the beep frequency byte that BeepStatement reads; it starts at 0xaa.
		contents[BEEP_FREQUENCY - START_ADDRESS] = (byte)0xaa;
		contents[574] = (byte)0xbd;
		contents[575] = (byte)0x00;
		contents[576] = (byte)0x00;
		contents[577] = (byte)0xd7;
		contents[578] = (byte)0x22;
		contents[579] = (byte)0x97;
		contents[580] = (byte)0x23;
		contents[581] = (byte)0x3b;
	}

	public int load8(int address) {
		// Masked to 0–255 so stored bytes read back as unsigned values.
		return contents[address - START_ADDRESS] & 0xff;
	}

	public void store8(int address, int value) {
		contents[address - START_ADDRESS] = (byte)value;
		switch (address) {
			case CURSOR_POSITION :
				// Address 22 is the high byte and 23 the low byte, e.g. 0x01 and 0x20 move the
				// cursor to 0x0120 = 288; each write moves it using the other byte's current
				// value.
				cursor.moveTo((value << 8) + load8(address + 1));
				break;
			case CURSOR_POSITION + 1 :
				cursor.moveTo((load8(address - 1) << 8) + value);
				break;
		}
	}

}
