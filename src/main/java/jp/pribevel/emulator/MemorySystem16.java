package jp.pribevel.emulator;

/**
 *  16bit memory system - 64kbyte
 */
public final class MemorySystem16 extends MemorySystem {
    
    /**
     * size of the memory system.
     */
    private static final int size = 0x10000;
    
    /**
     * address mask of the memory system.
     */
    private static final int amask = 0xffff;
    
    /**
     * constructor.
     * @param system vitual system instance associated.
     * @param check check flag passed to the memory system.
     */
    public MemorySystem16(VirtualSystem system, boolean check) {
        // One Memory slot for each of the 65536 addresses.
        super(system, new Memory[size], check);
    }

    /**
     * return the size of the memory system.
     * @return the size of the memory system.
     */
    public int getSize() {
        return size;
    }
    
    /**
     * return the address mask of the memory system.
     * @return the address mask of the memory system.
     */
    public int getAddressMask() {
        return amask;
    }

    /**
     * convert signed integer to address.
     */
    public int convertSignedIntegerToAddress(int i) {
        // Keeps the low 16 bits; for example -1 becomes 0xffff.
        return (i & amask);
    }
    
    /**
     * convert address to signed integer.
     */
    public int convertAddressToSignedInteger(int addr) {
        // Sign-extends bit 15; for example 0xfffe becomes -2, and 0x7fff stays 32767.
        return ((addr & 0x8000) == 0)? addr : (addr | 0xffff0000);
    }

    
}
