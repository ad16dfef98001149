/*
 * Shows a stack of virtual printed pages in a scrollable Swing panel and also serves them to the
 * Java print API as a Printable and Pageable. The output calls print, carriageReturn,
 * moveToNextTab and printImage all write to the last page. They create the first page when none
 * exists and start a new page after skipCurrentPage. Each added or surviving page has its unscaled
 * full-paper size stored by index, and calculateScaledPaperPositions turns those sizes into scaled
 * top and bottom coordinates that sizing, hit testing and painting all read. currentPage is kept
 * equal to the last page index, or -1 when there are no pages.
 */
package jp.pribevel.emulator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class VirtualPapersView extends JPanel implements Scrollable, Printable, Pageable {
    private static final long serialVersionUID = 1L;
    /**
     * Capacity of the per-page size arrays, which are indexed directly by page index.
     */
    private static final int MAX_PAPERS = 1000;
    private VirtualPrinter printer = null;
    /**
     * Holds the VirtualPaper objects in display order; each read casts the element back to
     * VirtualPaper.
     */
    private Vector papers = new Vector();
    private int margin = 10;
    private double scale = 1.0;
    private PageFormat currentPageFormat = null;
    private int columnCount = VirtualPaper.DEFAULT_COLUMN_COUNT;
    private int rowCount = VirtualPaper.DEFAULT_ROW_COUNT;
    /**
     * Index of the last page, which receives all output; -1 when there are no pages.
     */
    private int currentPage = -1;
    /**
     * Unscaled full-paper height in pixels for each page index, including the margins outside the
     * imageable area.
     */
    private int[] paperHeights = new int[MAX_PAPERS];
    private int[] paperWidths = new int[MAX_PAPERS];
    /**
     * Scaled y coordinates: entry 2i is the top of page i and entry 2i+1 its bottom, so an odd
     * entry and the next even entry bound the margin gap between two pages.
     */
    private int[] paperPositions = new int[MAX_PAPERS * 2 + 2];
    private int maxWidth = 0; // max page width
    /**
     * Set by skipCurrentPage; the next output call adds a page and clears the flag.
     */
    private boolean pageFormatChanged = false;

    public VirtualPapersView(VirtualPrinter vprinter) {
        printer = vprinter;
        /*
         * create default PageFormat
         */
        currentPageFormat = new VirtualPaper(this).getPageFormat();
    }

    public VirtualPrinter getVirtualPrinter() {
        return printer;
    }

    /**
     * Only pages created later by addPage() use this format; existing pages keep their own.
     */
    public void setPageFormat(PageFormat pf) {
        currentPageFormat = pf;
    }

    /**
     * Like the page format, this dimension applies only to pages created afterwards by addPage().
     */
    public void setDimension(int column, int row) {
        columnCount = column;
        rowCount = row;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public PageFormat getCurrentPageFormat() {
        return currentPageFormat;
    }

    private void initialize() {
        // Both the size and the preferred size are set so an enclosing scroll pane picks up the
        // new extent.
        setSize(getPreferredScrollableViewportSize());
        setPreferredSize(getPreferredScrollableViewportSize());
    }

    public void addPage() {
        VirtualPaper paper = new VirtualPaper(this, currentPageFormat, columnCount, rowCount);
        papers.add(paper);
        currentPage++;
        calculatePaperSize(currentPage, paper, currentPageFormat);
        initialize();
    }

    public void addPage(VirtualPaper paper) {
        papers.add(paper);
        currentPage++;
        // Sized from the paper's own format rather than from currentPageFormat.
        calculatePaperSize(currentPage, paper, paper.getPageFormat());
        initialize();
    }

    public void removePages() {
        // Walks from the last index down so that a removal does not shift pages not yet visited;
        // each removal keeps currentPage equal to the last index.
        for (int i = currentPage; i >= 0; i--) {
            VirtualPaper p = (VirtualPaper)papers.elementAt(i);
            if (p.getSelected()) {
                papers.removeElementAt(i);
                currentPage--;
            }
        }
        // Survivors have moved to lower indices, so their sizes are recomputed in their new slots,
        // each with its own PageFormat, and the widest of them sets maxWidth again.
        maxWidth = 0;
        for (int i = currentPage; i >= 0; i--) {
            VirtualPaper p = (VirtualPaper)papers.elementAt(i);
            calculatePaperSize(i, p, p.getPageFormat());
        }
        initialize();
    }

    public void removeAllPages() {
        papers.removeAllElements();
        currentPage = -1;
        maxWidth = 0;
        initialize();
    }

    public void skipCurrentPage() {
        pageFormatChanged = true;
    }

    private void calculatePaperSize(int index, VirtualPaper p, PageFormat pf) {
        // The image's pixels per imageable unit times the whole paper size gives the full paper in
        // pixels. For example, a 500-pixel-wide image over 450 imageable units on a 612-unit paper
        // gives 680.
        paperHeights[index] =
            (int)((p.getBufferedImage().getHeight() / pf.getImageableHeight()) *
                  pf.getHeight());
        paperWidths[index] =
            (int)((p.getBufferedImage().getWidth() / pf.getImageableWidth()) *
                  pf.getWidth());
        if (paperWidths[index] > maxWidth) {
            maxWidth = paperWidths[index];
        }
        /*
         * calculates the page positions when zoomed
         */
        calculateScaledPaperPositions();
    }

    /*
     * calculate paper positions in zoomed scale
     */
    private void calculateScaledPaperPositions() {
        paperPositions[0] = 0;
        // Example: heights 100 and 200 at scale 0.5 with margin 10 give 0, 50, 60, 160, and the
        // last page gets no gap entry after it.
        for (int i = 0; i <= currentPage; i++) {
            paperPositions[i * 2 + 1] = paperPositions[i * 2] +
                (int)(paperHeights[i] * scale);
            if (i != currentPage) {
                paperPositions[i * 2 + 2] = paperPositions[i * 2 + 1] + margin;
            }
        }
    }

    public void setScaling(double scale) {
        this.scale = scale;
        // Only the positions hold scaled values; the widths and heights stay unscaled, so they
        // need no recomputation.
        calculateScaledPaperPositions();
        initialize();
    }

    /*
     * Implementation of Scrolllable
     */
    public Dimension getPreferredScrollableViewportSize() {
        if (papers.size() == 0) {
            return new Dimension(0, 0);
        }
        // The extra 20 pixels is the left strip where paintComponent draws page numbers; the
        // height is the scaled bottom of the last page.
        return new Dimension((int)(maxWidth * scale + 20), paperPositions[currentPage * 2 + 1]);
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 5;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 1;
    }

    /*
     * Implementation of Printable
     */
    public int print(Graphics g, PageFormat pf, int index) throws PrinterException {
        if (index >= papers.size()) {
            return NO_SUCH_PAGE;
        } else {
            // Delegates to the paper at that index, passing the same index on.
            return ((Printable)papers.elementAt(index)).print(g, pf, index);
        }
    }

    /*
     * Implementation of Pageable
     */
    public int getNumberOfPages() {
        return papers.size();
    }

    public PageFormat getPageFormat(int index) throws IndexOutOfBoundsException {
        if (papers.size() == 0) {
            // With no pages, a fresh default format is returned so a print job still has one to
            // use.
            return (new VirtualPaper(this)).getPageFormat();
        }
        return ((VirtualPaper)papers.elementAt(index)).getPageFormat();
    }

    public Printable getPrintable(int index) throws IndexOutOfBoundsException {
        return (Printable)papers.elementAt(index);
    }

    public void print(byte[][] fonts, String s) {
        if (papers.size() == 0) {
            // The first output call creates page 0 with the current format and dimension.
            addPage();
            currentPage = 0;
        }
        if (pageFormatChanged) {
            // After skipCurrentPage, this output and the calls that follow go to a fresh page.
            addPage();
            pageFormatChanged = false;
        }
        ((VirtualPaper)papers.elementAt(currentPage)).printString(fonts, s);
    }

    public void print(byte[][] fonts, int c) {
        if (papers.size() == 0) {
            addPage();
            currentPage = 0;
        }
        if (pageFormatChanged) {
            addPage();
            pageFormatChanged = false;
        }
        ((VirtualPaper)papers.elementAt(currentPage)).printCharacter(fonts, c);
    }

    public void carriageReturn() {
        if (papers.size() == 0) {
            addPage();
            currentPage = 0;
        }
        if (pageFormatChanged) {
            addPage();
            pageFormatChanged = false;
        }
        ((VirtualPaper)papers.elementAt(currentPage)).carriageReturn();
    }

    public void moveToNextTab() {
        if (papers.size() == 0) {
            addPage();
            currentPage = 0;
        }
        if (pageFormatChanged) {
            addPage();
            pageFormatChanged = false;
        }
        ((VirtualPaper)papers.elementAt(currentPage)).moveToNextTab();        
    }

    public void printImage(BufferedImage image) {
        if (papers.size() == 0) {
            addPage();
            currentPage = 0;
        }
        if (pageFormatChanged) {
            addPage();
            pageFormatChanged = false;
        }
        ((VirtualPaper)papers.elementAt(currentPage)).printImage(image);
        // Unlike the text calls, image output repaints the view at once.
        repaint();
    }

    public int getPage(Point p) {
        // Returns an index into paperPositions, not a page number: an even value 2i means the
        // point is on page i, an odd value 2k+1 means it lies in the gap between pages k and k+1,
        // and -1 means it hit neither.
        for (int i = 0; i <= currentPage * 2; i++) {
            if (p.y >= paperPositions[i] && p.y <= paperPositions[i + 1]) {
                if (i % 2 == 1) {
                    return i;
                }
                // Within a page's vertical span, the point counts only between x=20 and the page's
                // scaled right edge.
                if (p.x >= 20 && p.x <= (20 + paperWidths[i / 2] * scale)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void selectPage(Point p) {
        int page = getPage(p);
        // Only an even hit, meaning a point on a page, toggles the selection; a miss returns -1,
        // and -1 % 2 is -1 in Java, so nothing changes.
        if (page % 2 == 0 ) {
            boolean status = ((VirtualPaper)papers.elementAt(page / 2)).getSelected();
            ((VirtualPaper)papers.elementAt(page / 2)).setSelected(!status);
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (papers.size() == 0) {
            return;
        }
        Rectangle r = printer.getJScrollPane().getViewport().getViewRect();
        // Rounding up maps a view top that lies in a gap to the next page. Rounding the bottom
        // down in the next line maps a gap to the page above it; a bottom below the last page
        // (-1) paints up to the last page.
        int start_page = (int)Math.ceil(getPage(new Point(20, r.y)) / 2.0);
        int bottom = getPage(new Point(20, r.y + r.height));
        int end_page = (bottom < 0) ? currentPage : bottom / 2;
        // If the top of the view hits nothing, getPage returns -1 and ceil(-0.5) gives 0, so
        // painting starts from the first page.
        for (int i = start_page; i <= end_page; i++) {
            VirtualPaper p = (VirtualPaper)papers.elementAt(i);
            PageFormat pf = p.getPageFormat();
            // Pixels per imageable unit, used to place the image at the imageable origin inside
            // the paper rectangle.
            double ratio_width = p.getBufferedImage().getWidth() / pf.getImageableWidth();
            double ratio_height = p.getBufferedImage().getHeight() / pf.getImageableHeight();
            AffineTransform t = new AffineTransform();
            t.scale(scale, scale);
            // Applies the view's zoom to the page image with nearest-neighbour sampling.
            AffineTransformOp op = new AffineTransformOp(t, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            g.setFont(new Font("SansSerif", Font.BOLD, 12));
            g.setColor(Color.BLACK);
            // The 1-based page number goes in the 20-pixel strip to the left of the page.
            g.drawString(Integer.toString(i + 1), 0, paperPositions[i * 2] + 20);
            g.setColor(Color.WHITE);
            // Fills the whole scaled paper, margins included, before the imageable content is
            // drawn over it.
            g.fillRect(20, paperPositions[i * 2], (int)(paperWidths[i] * scale), (int)(paperHeights[i] * scale));
            ((Graphics2D)g).drawImage(p.getBufferedImage(), op,
                                      (int)(20 + ratio_width * pf.getImageableX() * scale),
                                      (int)(paperPositions[i * 2] + ratio_height * pf.getImageableY() * scale));
            if (p.getSelected()) {
                g.setColor(Color.BLUE);
                // One pixel is taken off each size so the border stays inside the filled paper
                // area.
                g.drawRect(20, paperPositions[i * 2], (int)(paperWidths[i] * scale) - 1, (int)(paperHeights[i] * scale) - 1);
            }
        }
    }
}
