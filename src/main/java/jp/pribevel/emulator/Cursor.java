package jp.pribevel.emulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * cursor class
 */
public class Cursor {

    /**
     * reference of the display device.
     */
    private Display display = null;

    /**
     * reference of memory.
     */
    private Memory vram = null;

    /**
     * timer object , used for blink this cursor.
     */
    private Timer timer = null;

    /**
     * character under the cursor.
     */
    private int currentCharacter;

    /**
     * character code of the cursor.
     */
    private int cursorCharacter = 106;

    /**
     * boolean value, which is true if cursor is on , false if no cursor.
     */
    private boolean cursorOn = false;

    /**
     * horizontal position of the cursor.
     */
    private int hpos;

    /**
     * vertical position of the cursor.
     */
    private int vpos;

    /**
     * timer listener.
     * activate and deactivate the cursor in the interval of timer.
     */
    class TimerListener implements ActionListener {
        /**
         * command execution entry
         * 
         * @param e
         *            event object.
         */
        public void actionPerformed(ActionEvent e) {
            // Each timer tick swaps the cell between the saved character and the cursor character,
            // so every two ticks make one blink. A tick that comes after stopCursorBlink does
            // nothing.
            synchronized (Cursor.this) {
                if (!timer.isRunning()) {
                    return;
                }
                if (cursorOn) {
                    vram.store8(getCursorAddress(), currentCharacter);
                    cursorOn = false;
                } else {
                    vram.store8(getCursorAddress(), cursorCharacter);
                    cursorOn = true;
                }
            }
        }
    }

    /**
     * constructor
     * 
     * @param system
     *            reference of the virtual system.
     * @param display
     *            reference of the display.
     * @param vram
     *            reference of memory, which contains characters to be display.
     */
    public Cursor(VirtualSystem system, Display display, Memory vram) {
        this.display = display;
        this.vram = vram;
        currentCharacter = display.getDefaultCharacterCode();
        hpos = 0;
        vpos = 0;
        // The Swing timer fires every 300 ms on the event thread, so blinking writes to vram from
        // a thread other than the caller's; both take this cursor's lock.
        timer = new Timer(300, new TimerListener());
    }

    /**
     * get horizontal position of the cursor.
     * 
     * @return horizontal position.
     */
    public int getHorizontalPosition() {
        return hpos;
    }

    /**
     * get vertical position of the cursor.
     * 
     * @return vertical position.
     */
    public int getVerticalPosition() {
        return vpos;
    }

    /**
     * get address of cursor in vram object
     * 
     * @return address in vram.
     */
    public synchronized int getCursorAddress() {
        // Row-major layout: on an 80-column display, vpos 2 and hpos 5 give start address plus
        // 165.
        return vram.getStartAddress() + (vpos * display.getColumns()) + hpos;
    }

    /**
     * cancel the current cursor position
     */
    private void resetCurrentPosition() {
        // This puts the saved character back only while the cursor glyph is showing; otherwise the
        // cell already holds the real character.
        if (cursorOn) {
            vram.store8(getCursorAddress(), currentCharacter);
            cursorOn = false;
        }
    }

    /**
     * set current cursor position to cursor.
     */
    private void setCurrentPosition() {
        // This saves the character at the new position so blinking can put it back later.
        currentCharacter = vram.load8(getCursorAddress());
    }

    /**
     * start blinking of the cursor.
     */
    public void startCursorBlink() {
        timer.start();
    }

    /**
     * restart blinking of the cursor.
     */
    public void restartCursorBlink() {
        timer.restart();
    }

    /**
     * stop (suspend) blinking of the cursor.
     */
    public synchronized void stopCursorBlink() {
        timer.stop();
        resetCurrentPosition();
    }

    /**
     * scroll display surface up.
     */
    public synchronized void scrollUp() {
        int addr;

        // Each cell from the second row on is copied up one row, in ascending order, so no source
        // cell is overwritten before it is read.
        for (addr = vram.getStartAddress() + display.getColumns(); addr <= vram
                .getEndAddress(); addr++) {
            vram.store8(addr - display.getColumns(), vram.load8(addr));
        }
        for (int x = 0; x < display.getColumns(); x++) {
            // This clears the last row by counting back from the end address, so it assumes vram
            // ends exactly at the end of a full row.
            vram.store8(vram.getEndAddress() - x, display
                    .getDefaultCharacterCode());
        }
        // The cursor moves up with the text, so callers that scroll then step down end up on the
        // same last row.
        vpos--;
    }

    /**
     * move cursor up.
     */
    public synchronized void moveUp() {
        if (vpos > 0) {
            vpos--;
            setCurrentPosition();
        }
    }

    /**
     * move cursor down.
     */
    public synchronized void moveDown() {
        // On the last row the screen scrolls first; the increment that follows puts vpos back on
        // the last row.
        if (vpos == display.getRows() - 1) {
            scrollUp();
        }
        vpos++;
        setCurrentPosition();
    }

    /**
     * move cursor left.
     */
    public synchronized void moveLeft() {
        // At column 0 the cursor wraps to the end of the row above; at the top-left corner it does
        // not move.
        if (hpos == 0) {
            if (vpos != 0) {
                vpos--;
                hpos = display.getColumns() - 1;
                setCurrentPosition();
            }
        } else {
            hpos--;
            setCurrentPosition();
        }
    }

    /**
     * move cursor right.
     */
    public synchronized void moveRight() {
        // At the last column the cursor wraps to the start of the next row, scrolling first if it
        // is on the bottom row.
        if (hpos == display.getColumns() - 1) {
            if (vpos == display.getRows() - 1) {
                scrollUp();
            }
            vpos++;
            hpos = 0;
            setCurrentPosition();
        } else {
            hpos++;
            setCurrentPosition();
        }
    }

    /**
     * move cursor next tab.
     */
    public synchronized void moveToNextTab() {
        // This scrolls only when the tab would pass the right edge on the bottom row, before hpos
        // is changed.
        if ((vpos == display.getRows() - 1)
                && ((hpos + display.getTabWidth()) >= display.getColumns())) {
            scrollUp();
        }
        // This advances to the next multiple of the tab width; with width 8, hpos 3 becomes 8 and
        // hpos 8 becomes 16.
        hpos += display.getTabWidth() - (hpos % display.getTabWidth());
        if (hpos >= display.getColumns()) {
            vpos++;
            hpos = 0;
        }
        setCurrentPosition();
    }

    /**
     * move to specified address.
     * 
     * @param address
     *            to be moved.
     */
    public synchronized void moveTo(int address) {
        // The address is split into row and column by the display width; it is not range-checked
        // against vram.
        int offset = address - vram.getStartAddress();

        vpos = offset / display.getColumns();
        hpos = offset % display.getColumns();
        setCurrentPosition();
    }

    /**
     * move to specified position.
     * 
     * @param line
     *            line to be moved.
     * @param column
     *            column to be moved.
     */
    public synchronized void moveTo(int line, int column) {
        vpos = line;
        hpos = column;
        setCurrentPosition();
    }

    /**
     * remove previous char.
     */
    public synchronized void backSpace() {
        int a = getCursorAddress();
        int c;

        // Nothing happens at the very first cell, since there is no previous character to remove.
        if (a == vram.getStartAddress()) {
            return;
        }
        // The rest of the run shifts left one cell and stops at the first default (blank)
        // character or at the end of vram.
        for (; a <= vram.getEndAddress(); a++) {
            c = vram.load8(a);
            if (c == display.getDefaultCharacterCode()) {
                break;
            }
            vram.store8(a - 1, c);
        }
        // After the loop, a - 1 is the last cell of the shifted run, which is then blanked.
        vram.store8(a - 1, display.getDefaultCharacterCode());
        moveLeft();
    }

    /**
     * delete forward char.
     */
    public synchronized void delete() {
        int a;
        int c;

        // This works like backSpace but starts after the cursor, so the character under the cursor
        // is overwritten.
        for (a = getCursorAddress() + 1; a <= vram.getEndAddress(); a++) {
            c = vram.load8(a);
            if (c == display.getDefaultCharacterCode()) {
                break;
            }
            vram.store8(a - 1, c);
        }
        vram.store8(a - 1, display.getDefaultCharacterCode());
        setCurrentPosition();
    }

    /**
     * do carriage return.
     */
    public synchronized void carriageReturn() {
        // moveDown scrolls if needed before the column is reset to 0, so the saved character is
        // read again at column 0.
        moveDown();
        hpos = 0;
        setCurrentPosition();
    }
}
