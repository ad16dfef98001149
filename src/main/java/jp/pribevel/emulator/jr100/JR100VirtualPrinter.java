/*
 * Printer device that renders output with the machine's font: the glyph table is built from
 * built-in font memory, with a bit-inverted copy for reverse video, plus a block filled from
 * user-defined font memory. Each print refreshes the user-defined block from memory, maps codes to
 * table indices, hands them to the inherited papersView, and then wakes a thread waiting on this
 * object. printImage passes a whole screen image to papersView unchanged.
 */
package jp.pribevel.emulator.jr100;

import java.awt.HeadlessException;
import java.awt.image.BufferedImage;

import jp.pribevel.emulator.CharacterAttribute;
import jp.pribevel.emulator.VirtualPrinter;
import jp.pribevel.emulator.VirtualSystem;

public final class JR100VirtualPrinter extends VirtualPrinter
{
  public JR100VirtualPrinter(VirtualSystem system) throws HeadlessException
  {
    super(system);
  }

  public String getDeviceName()
  {
    return "JR100VirtualPrinter";
  }

  /**
   * Layout of the font table: codes 0-127 are read from 0xE000, 128-255 are the same glyphs with
   * bits inverted, 256-287 come from 0xC000-0xC0FF and 288-383 repeat 160-255.
   */
  public void initializeFonts()  {
    // the user defined mode's 128 fonts are kept after the 256 normal/reversed ones
    fonts = new byte[256 + 128][];
    for(int i = 0; i < 256 + 128; i++) {
      fonts[i] = new byte[8];
    }
    int code;
    // Each glyph is 8 bytes; code 0x41, for example, is read from START_ADDRESS + 0x208 and its
    // inverted copy goes to index 0xC1.
    for(code = 0; code < 128; code++) {
      int addr = BuiltinFontMemory.START_ADDRESS + code * 8;
      for(int i = 0; i < 8; i++) {
        fonts[code][i] = (byte)(system.getMemorySystem().load8(addr + i));
        // For a byte value 0-255, 0xFF minus the value flips all eight bits, giving the
        // reverse-video glyph.
        fonts[code + 128][i] =
           (byte)(0xFF - system.getMemorySystem().load8(addr + i));
      }
    }
    initializeUserDefinedFonts();
  }

  private void initializeUserDefinedFonts()
  {
    for(int code = 0; code < 128; code++) {
      int addr = UserDefinedFontMemory.START_ADDRESS + code * 8;
      for(int i = 0; i < 8; i++) {
        // only 32 glyphs are user defined, as on the screen; past 0xC0FF lies video memory
        fonts[code + 256][i] = code < 32 ? (byte)(system.getMemorySystem().load8(addr + i)) : fonts[code + 128][i];
      }
    }
  }

  public void setUserDefinedFontMode()
  {
    userDefinedFontMode = true;
  }

  public void setReverseFontMode()
  {
    userDefinedFontMode = false;
  }

  public boolean getUserDefinedFontMode()
  {
    return userDefinedFontMode;
  }

  /**
   * Maps a character code to a glyph index: 0x20-0x5F give 0-0x3F, 0x80-0x9F give 0x40-0x5F, and
   * 0xE0-0xFF give 0x60-0x7F, plus 128 when reversed; for example 0x41 gives 0x21, or 0xA1
   * reversed. Other codes give 0x40 without the reverse offset.
   */
  private int convertChar(int c, boolean reverse)
  {
    int offset = reverse ? 128 : 0;

    if(c < 0x20) {
      return 0x40;
    } else if(c < 0x60) {
      return (c - 0x20) + offset;
    } else if(c < 0x80) {
      return 0x40;
    } else if(c < 0xA0) {
      return (c - 0x40) + offset;
    } else if(c < 0xE0) {
      return 0x40;
    }
    return (c - 0x80) + offset;
  }

  private String convertString(String s, boolean reverse)
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < s.length(); i++) {
      // Masking with 0xFF keeps only the low byte of each Java char before conversion.
      sb.append((char)(convertChar(s.charAt(i) & 0xFF, reverse)));
    }
    return sb.toString();
  }

  public void print(int c, int attr)
  {
    // Reloading here makes the printout use whatever user-defined glyphs are in memory at the
    // moment of printing.
    initializeUserDefinedFonts();
    papersView.
      print(fonts, convertChar(c, (attr & CharacterAttribute.ATTR_REVERSE) != 0));
    papersView.setPreferredSize(papersView.getSize());
    // notify requires holding this object's monitor, hence the synchronized block; it wakes one
    // thread waiting on this printer.
    synchronized(this) {
      this.notify();
    }
  }

  public void print(int c)
  {
    print(c, CharacterAttribute.ATTR_NORMAL);
  }

  public void print(String s, int attr)
  {
    initializeUserDefinedFonts();
    papersView.
      print(fonts, convertString(s, (attr & CharacterAttribute.ATTR_REVERSE) != 0));
    papersView.setPreferredSize(papersView.getSize());
    synchronized(this) {
      this.notify();
    }
  }

  public void print(String s)
  {
    print(s, CharacterAttribute.ATTR_NORMAL);
  }

  public void println(String s, int attr)
  {
    print(s, attr);
    carriageReturn();
  }

  public void println(String str)
  {
    print(str);
    carriageReturn();
  }

  public void printImage(BufferedImage image)
  {
    papersView.printImage(image);
  }

  private static final long serialVersionUID = 1l;
  private boolean userDefinedFontMode = false;
}
