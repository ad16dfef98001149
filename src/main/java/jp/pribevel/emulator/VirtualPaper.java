/*
 * Renders printer output as a 1-bit page image laid out as a grid of 8x8-pixel character cells,
 * and lets Java printing draw that image onto a real page. The constructor turns a PageFormat and
 * a column and row count into a pixel pitch, then allocates a white raster. printString,
 * printCharacter, carriageReturn, moveToNextTab and printImage share one text cursor
 * (currentColumn, currentRow) that moves through the cells. Once the cursor passes the last row,
 * these methods call addPage on the owning VirtualPapersView and hand any unprinted text or image
 * rows back to it.
 */
package jp.pribevel.emulator;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import jp.pribevel.emulator.jr100.JR100VirtualPrinter;

public class VirtualPaper implements Printable {
  public static final double DEFAULT_PAPER_WIDTH = 210;         // [mm]
  public static final double DEFAULT_PAPER_HEIGHT = 297;        // [mm]
  public static final double DEFAULT_LEFT_MARGIN = 25.4;        // [mm]
  public static final double DEFAULT_RIGHT_MARGIN = 25.4;       // [mm]
  public static final double DEFAULT_TOP_MARGIN = 25.4;         // [mm]
  public static final double DEFAULT_BOTTOM_MARGIN = 25.4;      // [mm]
  public static final int DEFAULT_COLUMN_COUNT = 72;            // [-]
  public static final int DEFAULT_ROW_COUNT = 72;               // [-]
  public static final int DEFAULT_PIXEL_PER_CHAR = 8;           // [pixel]
  public static final int DEFAULT_TAB_WIDTH = 8;

  private VirtualPapersView papersView = null;
  private ColorModel colorModel = null;
  private MultiPixelPackedSampleModel sampleModel = null;
  private WritableRaster raster = null;
  private BufferedImage image = null;
  private PageFormat pageFormat = null;
  private int rowCount = 0;
  private int columnCount = 0;
  /**
   * Points (1/72 inch) of page space per image pixel, set to the smaller of the two axis ratios in
   * calculatePaperParameter.
   */
  private double pointPerPixel = 0.0;
  /**
   * Extra blank pixels between neighbouring cells on one axis; calculatePaperParameter leaves at
   * least one of the two at zero.
   */
  private int columnMargin = 0;
  private int rowMargin = 0;
  /**
   * Text cursor counted in cells; currentRow may reach or pass rowCount, which marks this page as
   * full.
   */
  private int currentColumn = 0;
  private int currentRow = 0;
  private boolean isSelected = false;

  public VirtualPaper(final VirtualPapersView pv, int orientation,
      double width, double height, double x, double y,
      double imageableWidth, double imageableHeight,
      int column, int row) {
    this(pv, createPageFormat(orientation, width, height, x, y,
        imageableWidth, imageableHeight), column, row);
  }

  // A4 paper with one inch margins, in 1/72 inch units
  public VirtualPaper(final VirtualPapersView pv) {
    this(pv, PageFormat.PORTRAIT, 595.2755905511812, 841.8897637795276,
        72.0, 72.0,
        451.2755905511811, 697.8897637795275,
        DEFAULT_COLUMN_COUNT, DEFAULT_ROW_COUNT);
  }

  /**
   * Builds the format from values in points; with PageFormat.LANDSCAPE the PageFormat reports the
   * Paper's imageable width and height swapped, so calculatePaperParameter sees the rotated area.
   */
  private static PageFormat createPageFormat(int orientation,
      double width, double height,
      double x, double y, double imageableWidth, double imageableHeight) {
    Paper p = new Paper();
    p.setSize(width, height);
    p.setImageableArea(x, y, imageableWidth, imageableHeight);
    PageFormat pf = new PageFormat();
    pf.setOrientation(orientation);
    pf.setPaper(p);
    return pf;
  }

  public VirtualPaper(final VirtualPapersView pv, final PageFormat pf,
      int column, int row) {
    papersView = pv;
    pageFormat = pf;
    columnCount = column;
    rowCount = row;
    currentColumn = 0;
    currentRow = 0;
    // The margins must be known before createDefaultImage, because the raster size depends on
    // them.
    calculatePaperParameter();
    createDefaultImage();
  }

  /**
   * The factors are PageFormat units (points, 1/72 inch) per pixel. The smaller factor
   * makes the grid fit both ways, and the slack on the other axis becomes blank pixels between
   * cells. With the default A4 format, 451.28/576 = 0.783 and 697.89/576 = 1.212, so the width
   * wins and rowMargin = (int)(0.428*8/0.783) = 4, giving a 12-pixel row pitch.
   */
  private void calculatePaperParameter() {
    // check portrait or landscape.
    double pixel_width_in_point =
      (pageFormat.getImageableWidth() / (columnCount * DEFAULT_PIXEL_PER_CHAR));
    double pixel_height_in_point =
      (pageFormat.getImageableHeight() / (rowCount * DEFAULT_PIXEL_PER_CHAR));
    // in case of portrait orientation, according to width,
    // in case of landscape orientation, according to height.
    if (pixel_width_in_point > pixel_height_in_point) {
      pointPerPixel = pixel_height_in_point;
      columnMargin = (int)((pixel_width_in_point - pixel_height_in_point)
          * DEFAULT_PIXEL_PER_CHAR / pointPerPixel);
      rowMargin = 0;
    } else {
      pointPerPixel = pixel_width_in_point;
      columnMargin = 0;
      rowMargin = (int)((pixel_height_in_point - pixel_width_in_point)
          * DEFAULT_PIXEL_PER_CHAR / pointPerPixel);
    }
  }

  private void createDefaultImage() {
    // Index 0 is white (all three components 0xff) and index 1 is black (all zero), so a set bit
    // is an inked pixel.
    byte[] reds = new byte[2];
    reds[0] = (byte)0xff;
    byte[] greens = new byte[2];
    greens[0] = (byte)0xff;
    byte[] blues = new byte[2];
    blues[0] = (byte)0xff;
    colorModel = new IndexColorModel(1, 2, reds, greens, blues);
    // Width is the cells, plus the margins between them, plus one pixel; height is the same
    // without the extra pixel. For the default A4 grid this gives 72*8+1 = 577 by 72*8+71*4 = 860
    // pixels.
    raster = colorModel.createCompatibleWritableRaster(
        columnCount * DEFAULT_PIXEL_PER_CHAR
        + (columnCount - 1) * columnMargin + 1,
        rowCount * DEFAULT_PIXEL_PER_CHAR
        + (rowCount - 1) * rowMargin);
    image = new BufferedImage(colorModel, raster, false, null);
    sampleModel = (MultiPixelPackedSampleModel)image.getSampleModel();
    DataBuffer buffer = raster.getDataBuffer();
    // Zeroing every byte starts the page all white.
    for (int i = 0; i < buffer.getSize(); i++) {
      buffer.setElem(i, 0);
    }
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  public BufferedImage getBufferedImage() {
    return image;
  }

  public void printCharacter(final byte[][] fonts, int code) {
    DataBuffer buffer = raster.getDataBuffer();
    final int stride = sampleModel.getScanlineStride();
    // Cell origin in pixels; with the default grid the row pitch is 12, so column 3, row 2 starts
    // at (24, 24).
    final int pixel_x = currentColumn * (DEFAULT_PIXEL_PER_CHAR + columnMargin);
    final int pixel_y = currentRow * (DEFAULT_PIXEL_PER_CHAR + rowMargin);
    // offset is the index of the byte holding pixel_x on row pixel_y, at one bit per pixel with
    // the leftmost pixel in the most significant bit; offset_x is that pixel's bit position.
    final int offset = sampleModel.getOffset(pixel_x, pixel_y);
    final int offset_x = sampleModel.getBitOffset(pixel_x);
    // In user-defined mode codes from 0x80 up are shifted to the user-defined glyphs at 256.
    if (((JR100VirtualPrinter)papersView.getVirtualPrinter()).getUserDefinedFontMode() && code >= 0x80) {
      code += 0x80;
    }
    // Each fonts entry must hold at least eight bytes, one per glyph row, with the leftmost pixel
    // in the top bit.
    byte[] font = fonts[code];

    for (int i = 0; i < DEFAULT_PIXEL_PER_CHAR; i++) {
      if ((offset_x%8) == 0) {
        // Byte-aligned cell: the glyph row replaces the whole byte.
        buffer.setElem(offset + i * stride, font[i]);
      } else {
        // Unaligned cell: the glyph row straddles two bytes and is ORed in, so neighbouring cells
        // keep their pixels. With shift 3, glyph 0xF0 adds 0x1E to the left byte and 0x00 to the
        // right, because 0xF0<<5 is 0x1E00 and the byte buffer keeps only the low byte.
        final int shift = offset_x%8;
        final int left = buffer.getElem(offset + i * stride);
        final int right = buffer.getElem(offset + i * stride + 1);
        buffer.setElem(offset + i * stride, left | ((font[i]&0xff) >> shift)); 
        buffer.setElem(offset + i * stride + 1, right | ((font[i]&0xff) << (8-shift))); 
      }
    }
  }

  public void printString(final byte[][] fonts, final String s) {
    for (int i = 0; i < s.length(); i++) {
      // Wrapping is checked before each character, so a string that exactly fills a row leaves
      // currentColumn at columnCount until more text arrives.
      if (currentColumn >= columnCount) {
        currentColumn = 0;
        currentRow++;
      }
      // The page is full: carriageReturn adds a page through the view, and the text from index i
      // onward is passed to the view to continue there.
      if (currentRow >= rowCount) {
        carriageReturn();
        papersView.print(fonts, new String(s.substring(i)));
        return;
      }
      // The char value is used directly as the font index.
      printCharacter(fonts, s.charAt(i));
      currentColumn++;
    }
  }

  public void carriageReturn() {
    currentColumn = 0;
    currentRow++;
    // Past the last row a new page is requested from the view; this paper's cursor stays beyond
    // its end, so printString and printImage treat it as full.
    if (currentRow >= rowCount) {
      papersView.addPage();
    }
  }

  public void moveToNextTab() {
    // A page is added here only when the cursor is already below the last row and the tab would
    // reach the right edge.
    if (currentRow >= rowCount && currentColumn + DEFAULT_TAB_WIDTH >= columnCount) {
      papersView.addPage();
    }
    // Advances to the next multiple of DEFAULT_TAB_WIDTH, always by at least one column: column 13
    // moves to 16, and column 16 moves to 24.
    currentColumn += DEFAULT_TAB_WIDTH - (currentColumn % DEFAULT_TAB_WIDTH);
    if (currentColumn >= columnCount) {
      currentRow++;
      currentColumn = 0;
    }
  }

  public void printImage(final BufferedImage srcImage) {
    if (currentRow >= rowCount) {
      // An image before ended at the bottom, so nothing is left on this page: as in printString,
      // carriageReturn adds a page and the image is given back to the view.
      carriageReturn();
      papersView.printImage(srcImage);
      return;
    }
    Raster src = srcImage.getData();
    // The array holds one sample per pixel, which fits a single-band source; samples are copied as
    // they are into this 1-bit raster, where 0 is white and 1 is black.
    int[] pixels = new int[src.getWidth() * src.getHeight()];
    src.getPixels(0, 0, src.getWidth(), src.getHeight(), pixels);
    // The pixel row where the current text row starts; drawable_height is the number of raster
    // rows left below it.
    final int drawn_height = currentRow * (DEFAULT_PIXEL_PER_CHAR + rowMargin);
    final int drawable_height = raster.getHeight() - drawn_height;
    if (drawable_height >= src.getHeight()) {
      raster.setPixels(0, drawn_height,
          src.getWidth(), src.getHeight(), pixels);
      currentColumn = 0;
      // Moves the cursor past the image by whole text rows plus one: a 30-pixel image with a
      // 12-pixel pitch advances ceil(2.5)+1 = 4 rows.
      currentRow += (int)Math.ceil((double)src.getHeight()
          / (DEFAULT_PIXEL_PER_CHAR + rowMargin)) + 1; // +1 for avoid to print on same page.
    } else {
      // full page
      raster.setPixels(0, drawn_height,
          src.getWidth(), drawable_height, pixels);
      // The image is taller than the space left: its top rows have filled this page. A page is
      // then added, and the remaining rows are read back into the same array, copied into a new
      // image of the source's type and printed by the view.
      papersView.addPage();
      src.getPixels(0, drawable_height,
          src.getWidth(), src.getHeight() - drawable_height, pixels);
      BufferedImage new_image = new BufferedImage(
          src.getWidth(), src.getHeight() - drawable_height, srcImage.getType());
      new_image.getRaster().setPixels(0, 0, src.getWidth(),
          src.getHeight() - drawable_height, pixels);
      papersView.printImage(new_image);
    }
  }

  public void setSelected(boolean status) {
    isSelected = status;
  }

  public boolean getSelected() {
    return isSelected;
  }

  public int print(Graphics g, PageFormat pf, int index)
      throws PrinterException {
    Graphics2D g2 = (Graphics2D)g;
    // Draws at the imageable origin, scaled by the same factor on both axes so the width fills the
    // imageable width; with the default A4 format that is 451.28/577 ≈ 0.78 points per pixel, and
    // the 860-pixel height becomes about 673 points.
    g2.translate(pf.getImageableX(), pf.getImageableY());
    AffineTransform t = new AffineTransform();
    t.scale(pf.getImageableWidth() / image.getWidth(),
        pf.getImageableWidth() / image.getWidth());
    g2.transform(t);
    g2.drawImage(image, null, 0, 0);
    return Printable.PAGE_EXISTS;
  }
}
