/*
 * Backs addresses 0xC000 through 0xC0FF with an int array and asks the JR100Display to update the
 * user-defined font after each store. initialize must run before the first store8, because that is
 * where the display reference is looked up.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Memory;

public final class UserDefinedFontMemory extends Memory {
    public static final int START_ADDRESS = 0xC000;
    public static final int END_ADDRESS = 0xC0FF;

    private JR100Display display;

    private int[] data;

    public UserDefinedFontMemory() {

        data = new int[getSize()];
    }

    public void initialize() {

        /* dependency injection */
        display = (JR100Display)getMemorySystem().getSystem().getDevice("JR100Display");
    }

    public String getName() {

        return "User Defined Font Memory";
    }

    public int getStartAddress() {

        return START_ADDRESS;
    }

    public int getEndAddress() {

        return END_ADDRESS;
    }

    public void store8(int address, int value) {

        // The index is the offset from START_ADDRESS, so 0xC010 maps to slot 16. Only the low 8
        // bits of the value are kept.
        data[address - START_ADDRESS] = value & 0xFF;

        display.updateUserDefinedFont(address);
    }

    public int load8(int address) {

        return data[address - START_ADDRESS];
    }
}
