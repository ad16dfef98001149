/*
 * Read-only region from 0xE400 to 0xFFFF. initialize zero-fills it and writes a few fixed bytes,
 * store8 discards writes, and load8 returns bytes as values from 0 to 255.
 */
package jp.pribevel.emulator.jr100;

import java.util.Arrays;

import jp.pribevel.emulator.Memory;

public final class InterpreterMemory extends Memory {
	public static final int START_ADDRESS = 0xe400;
	public static final int END_ADDRESS = 0xffff;
  
	private byte[] contents = new byte[END_ADDRESS - START_ADDRESS + 1];

	public String getName() {
		return "JR100Interpreter ROM";
	}
  
	public int getStartAddress() {
		return START_ADDRESS;
	}
  
	public int getEndAddress() {
		return END_ADDRESS;
	}
  
	public void initialize() {
		Arrays.fill(contents, (byte)0);
		contents[0x0000] = (byte)0x8e;
		contents[0x0001] = (byte)0x02;
		contents[0x0002] = (byte)0x3d;
		contents[0x0003] = (byte)0x3e;
		contents[0x0004] = (byte)0x20;
		contents[0x0005] = (byte)0xfd;
		// Offsets are relative to START_ADDRESS, so 0x1BF8 to 0x1BFF hold addresses 0xFFF8 to
		// 0xFFFF.
		contents[0x1bf8] = (byte)0x00;
		contents[0x1bf9] = (byte)0x00;
		contents[0x1bfa] = (byte)0x00;
		contents[0x1bfb] = (byte)0x00;
		contents[0x1bfc] = (byte)0x02;
		contents[0x1bfd] = (byte)0x3e;
		contents[0x1bfe] = (byte)0xe4;
		contents[0x1bff] = (byte)0x00;
	}
	
	public void store8(int address, int value) {
	}
  
	public int load8(int address) {
		// Masking stops Java's signed byte from giving negative values, e.g. 0x8E reads as 142.
		return contents[address - START_ADDRESS] & 0xff;
	}
}
