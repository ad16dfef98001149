/*
 * Loads a BASIC program from cassette data, in which each record is a two-byte big-endian line
 * number followed by the line's bytes and a zero terminator. Each record is rebuilt as "number
 * text" and handed to interpret as if it had been typed. A line number of 0xDFDF is treated as the
 * end marker.
 */
package jp.pribevel.emulator.jr100;

import java.io.IOException;

public final class LoadStatement extends CMTAbstractLoadStatement
{
  public LoadStatement(String fname)
  {
    super(fname, true);
  }

  public LoadStatement()
  {
    super(null, true);
  }

  public void executeSpecificProcess(JR100Interpreter i) throws IOException, BasicError
  {
    byte[] data = getData();
    StringBuffer sb = new StringBuffer();
    int ptr = 0;
    while(ptr < data.length) {
      sb.delete(0, sb.length());
      // At least two bytes must remain for a line number; if the data ends exactly after a
      // terminator, the loop simply stops without an end marker.
      if(ptr + 1 >= data.length) {
        throw new IOException("immature end marker");
      }
      int line = (data[ptr] & 0xFF) * 256 + (data[ptr + 1] & 0xFF);
      ptr += 2;
      if(line == 0xDFDF) {
        break; // end marker
      } else if(line == 0) {
        throw new IllegalLineNumberError();
      } else if(line > 32767) {
        throw new OverflowError();
      }
      sb.append(Integer.toString(line));
      sb.append(' ');
      while(ptr < data.length && data[ptr] != 0) {
        sb.append((char)(data[ptr++] & 0xFF));
      }
      // A record with no zero terminator before the data ends, or whose rebuilt text passes 73
      // characters including number and space, is rejected.
      if(ptr >= data.length || sb.length() > 73) {
        throw new LineTooLongError();
      }
      i.interpret(sb);
      // skip the line terminator
      ptr++;
    }
    if(ptr > data.length) {
      throw new IOException("too large program file");
    }
  }
}
