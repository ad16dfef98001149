/*
 * Stores the bytes at 0xC100 through 0xC3FF in an int array indexed by address minus
 * START_ADDRESS, keeping only the low 8 bits on each store. Unlike the font memory, writes here
 * notify no device.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Memory;

public final class VideoMemory extends Memory {
    public static final int START_ADDRESS = 0xC100;
    public static final int END_ADDRESS = 0xC3FF;

    private int[] data;

    public VideoMemory() {

        data = new int[getSize()];
    }

    public String getName() {

        return "Video Memory";
    }

    public int getStartAddress() {

        return START_ADDRESS;
    }

    public int getEndAddress() {

        return END_ADDRESS;
    }

    public int load8(int address) {

        return data[address - START_ADDRESS] & 0xFF;
    }

    public void store8(int address, int value) {

        data[address - START_ADDRESS] = value & 0xFF;
    }
}
