/*
 * Swing panel that draws text into a 1-bit indexed image: glyphs are copied once from built-in
 * font memory, each character is converted to a glyph index and its 8 rows are written into the
 * raster, and paint draws the image inside the insets. The two colors come from JR100Display's
 * color model at construction and can be replaced later without losing drawn text, because a new
 * color model is wrapped around the same raster.
 */
package jp.pribevel.emulator.jr100;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;

import jp.pribevel.emulator.MemorySystem;
import jp.pribevel.emulator.VirtualSystem;

/**
 * Small 1-bit text panel using the machine's font. It has columns × rows cells, each cwidth ×
 * cheight pixels.
 */
public class MiniDisplay extends JPanel
{
  public MiniDisplay(VirtualSystem system, int columns, int rows, int cwidth, int cheight,
                     int tab, int defaultCharCode)
  {
    this.system = system;
    this.columns = columns;
    this.rows = rows;
    this.cwidth = cwidth;
    this.cheight = cheight;
    this.defaultCharCode = defaultCharCode;
    // The model array lists the index-1 color first (bytes 0-2) and the index-0 color second
    // (bytes 3-5), so set bits are drawn in model[0..2].
    byte[] model = ((JR100Display)(system.getDevice("JR100Display"))).getDisplayColorModel();
    IndexColorModel cm =
    new IndexColorModel(1, 2, 
                        new byte[] {model[3], model[0]},
                        new byte[] {model[4], model[1]},
                        new byte[] {model[5], model[2]});
    // The raster is columns*cwidth by rows*cheight pixels; the image shares it, so writes to
    // raster show up in image.
    raster = cm.createCompatibleWritableRaster(columns * cwidth, rows * cheight);
    image = new BufferedImage(cm, raster, false, null);
    initializeFonts();
  }

  /**
   * Insets are added so a border does not clip the image drawn at insets.left, insets.top.
   */
  public Dimension getPreferredSize()
  {
    Insets insets = getInsets();
    return new Dimension(columns * cwidth + insets.left + insets.right,
                         rows * cheight + insets.top + insets.bottom);
  }

  /**
   * index must be 0 or 1, since the palette has two entries.
   */
  public Color getColor(int index)
  {
    IndexColorModel cm = (IndexColorModel)(image.getColorModel());
    byte[] reds = new byte[2];
    byte[] greens = new byte[2];
    byte[] blues = new byte[2];
    cm.getReds(reds);
    cm.getGreens(greens);
    cm.getBlues(blues);
    return(new Color(reds[index] & 0xff, greens[index] & 0xff, blues[index] & 0xff));
  }

  /**
   * Rebuilds the 6-byte array in changeColorModel's order (index 1 first, index 0 second),
   * replacing one entry and keeping the other.
   */
  public void setColor(int index, Color color)
  {
    IndexColorModel cm = (IndexColorModel)(image.getColorModel());
    byte[] reds = new byte[2];
    byte[] greens = new byte[2];
    byte[] blues = new byte[2];
    cm.getReds(reds);
    cm.getGreens(greens);
    cm.getBlues(blues);
    byte[] rgbs = new byte[6];
    if(index == 0) {
      rgbs[0] = reds[1];
      rgbs[1] = greens[1];
      rgbs[2] = blues[1];
      rgbs[3] = (byte)(color.getRed());
      rgbs[4] = (byte)(color.getGreen());
      rgbs[5] = (byte)(color.getBlue());
    } else {
      rgbs[0] = (byte)(color.getRed());
      rgbs[1] = (byte)(color.getGreen());
      rgbs[2] = (byte)(color.getBlue());
      rgbs[3] = reds[0];
      rgbs[4] = greens[0];
      rgbs[5] = blues[0];
    }
    changeColorModel(rgbs);
  }

  /**
   * Reads 128 glyphs of 8 bytes once; later changes to font memory are not seen by this panel.
   */
  private void initializeFonts() {
    fonts = new byte[128][];
    for(int i = 0; i < 128; i++) {
      fonts[i] = new byte[8];
    }
    MemorySystem m = system.getMemorySystem();
    for(int code = 0; code < 128; code++) {
      int addr = BuiltinFontMemory.START_ADDRESS + code * 8;
      for(int i = 0; i < 8; i++) {
        fonts[code][i] = (byte)(m.load8(addr + i));
      }
    }
  }

  public void changeColorModel(byte[] model)
  {
    IndexColorModel cm =
    new IndexColorModel(1, 2, 
                        new byte[] {model[3], model[0]},
                        new byte[] {model[4], model[1]},
                        new byte[] {model[5], model[2]});
    // The new image wraps the existing raster, so text already drawn stays and only its colors
    // change.
    image = new BufferedImage(cm, image.getRaster(), false, null);
  }
  
  public IndexColorModel getDisplayColorModel() {
    return (IndexColorModel)(image.getColorModel());
  }
  
  /**
   * Each byte is one glyph row, written as 8 pixels per element. The offset uses the column count,
   * not pixels, and the row step is fixed at 8 lines.
   */
  private void printCharacter(int row, int column, int code)
  {
    // With cwidth 8, each raster line is columns bytes, so glyph row i of a cell is element column
    // + (row*8+i)*columns; with 20 columns, row 1 column 3 row 0 is element 163.
    DataBuffer db = raster.getDataBuffer();
    for(int i = 0; i < 8; i++) {
      db.setElem(column + (row * 8 + i) * columns, fonts[code][i]);
    }
  }

  /**
   * Same mapping as the printer without reverse video: 0x20-0x5F give 0-0x3F, 0x80-0x9F give
   * 0x40-0x5F, and 0xE0 and up subtract 0x80, so 'A' (0x41) gives 0x21; other codes give 0x40.
   */
  private int convertChar(int c)
  {
    if(c < 0x20) {
      return 0x40;
    } else if(c < 0x60) {
      return c - 0x20;
    } else if(c < 0x80) {
      return 0x40;
    } else if(c < 0xA0) {
      return c - 0x40;
    } else if(c < 0xE0) {
      return 0x40;
    }
    return c - 0x80;
  }

  public void print(int row, int column, String s)
  {
    for(int i = 0; i < s.length(); i++) {
      // Text is cut off at the right edge or the last row; it never wraps to the next row.
      if(row >= rows) {
        break;
      }
      if(column >= columns) {
        break;
      }
      printCharacter(row, column++, convertChar(s.charAt(i)) & 0xff);
    }
  }
  
  /**
   * defaultCharCode is used directly as a glyph index, without convertChar.
   */
  public void clearDisplay() {
    for(int x = 0; x < columns; x++) {
      for(int y = 0; y < rows; y++) {
        printCharacter(y, x, defaultCharCode & 0xff);
      }
    }
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    Insets insets = getInsets();
    ((Graphics2D)g).drawImage(image, null, insets.left, insets.top);
  }

  private static final long serialVersionUID = 1l;
  private VirtualSystem system;
  private BufferedImage image;
  private WritableRaster raster = null;
  private byte[][] fonts = null;
  private int columns;
  private int rows;
  private int cwidth;
  private int cheight;
  private int defaultCharCode;
}
