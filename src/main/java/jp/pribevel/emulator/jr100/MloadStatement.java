/*
 * Loads a machine-code block from cassette: getLength bytes of loaded data are written through the
 * memory system starting at getStartAddress, so byte i goes to address start + i.
 */
package jp.pribevel.emulator.jr100;

import java.io.IOException;

public class MloadStatement extends CMTAbstractLoadStatement
{
  public MloadStatement(String fname)
  {
    super(fname, false);
  }

  public MloadStatement()
  {
    super(null, false);
  }

  public void executeSpecificProcess(JR100Interpreter i) throws IOException
  {
    int addr = getStartAddress();
    int len = getLength();
    byte[] data = getData();
    for(int ad = addr; ad < addr + len; ad++) {
      // Java bytes are signed, so values above 0x7F reach store8 as negative ints;
      // MainMemory.store8 keeps only the low 8 bits.
      i.getSystem().getMemorySystem().store8(ad, data[ad - addr]);
    }
  }
}
