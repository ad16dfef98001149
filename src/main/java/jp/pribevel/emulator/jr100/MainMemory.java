/*
 * RAM covering 0x0246 to 0x3FFF, held in an int array indexed by address minus START_ADDRESS;
 * stores keep only the low 8 bits.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Memory;

public final class MainMemory extends Memory
{
  public MainMemory()
  {
    data = new int[getSize()];
  }

  public String getName()
  {
    return "Main Memory"; 
  }

  public int getStartAddress()
  {
    return START_ADDRESS;
  }

  public int getEndAddress()
  {
    return END_ADDRESS;
  }

  /**
   * Expects addr within START_ADDRESS..END_ADDRESS, which is not checked here; 0x0246 reads
   * element 0.
   */
  public int load8(int addr)
  {
    return data[addr - START_ADDRESS];
  }

  public void store8(int addr, int data)
  {
    // Masking keeps the low byte, so storing 0x1FF leaves 0xFF.
    this.data[addr - START_ADDRESS] = data & 0xFF;
  }

  public static final int START_ADDRESS = 0x0246;
  public static final int END_ADDRESS = 0x3fff;

  private int data[];
}
