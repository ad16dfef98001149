package jp.pribevel.emulator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Base for text-mode displays. A background thread renders every vram cell through printCharacter
 * into image, then draws it scaled.
 */
public abstract class Display extends JPanel implements VirtualDevice, PrintCharacterTarget, Runnable {

    /**
     * property name of amount of magnification of the display.
     */
    public static final String PROPERTY_DISPLAY_MAGNIFY = "display.magnify";

    /**
     * default value of amount of magnification of the display.
     */
    private static final int DEFAULT_DISPLAY_MAGNIFY = 1;

    protected Thread thread;

    protected VirtualSystem system;

    protected Memory vram;

    protected Cursor cursor = null;
    
    protected int columns;

    protected int rows;

    /**
     * display image.
     */
    protected BufferedImage image;

    /**
     * writable raster of the display image.
     */
    protected WritableRaster raster = null;

    /**
     *  character fonts.
     */
    protected byte[][] fonts = null;

    /**
     * # of pixels acrossing horizontal direction of character.
     */
    private int cwidth;

    /**
     * # of pixels acrossing vertical direction of character.
     */
    private int cheight;

    /**
     * preferred size of the component size in the container.
     */
    private Dimension preferredSize;

    /**
     * width of tab character.
     */
    private int tabWidth;

    /**
     * This code fills cleared and scrolled cells; Cursor also treats it as the end of a text run.
     */
    private int defaultCharCode;
    
	/**
	 * waiting time between each updating of the display in ms.
	 */
	private int refreshRate = 10;

    /**
     * true if a suspend request is pending.
     * 
     * @see #sendSuspendRequest(Object)
     * @see #sendResumeRequest()
     */
    private boolean suspendRequest = false;

    /**
     * object notified when the display thread is suspended.
     */
    private Object suspendObserver = null;

    /**
     * true once suspendObserver has been notified; set under its lock, so a waiter that checks
     * it under that lock does not miss a notify sent before its wait.
     */
    private boolean suspendNotified = false;

    /**
     * Set by other threads so the render thread gets a fresh Graphics, for example after the size
     * changes.
     */
    private boolean changeGraphicsRequest = false;

    /**
     * Tells paintComponent to reset its clip once, so the whole resized area is repainted.
     */
    private boolean graphicsChanged = false;

    private AffineTransformOp scaling = null;
    
    /**
     * constructor.
     * @param system reference of system
     * @param vram reference of vram
     * @param columns # of horizontal character
     * @param rows # of vertical chracter.
     * @param cwidth # of horizontal pixel acrossing a character.
     * @param cheight # of vertical pixel acrossing a character.
     * @param tab width of tab character.
     * @param defaultCharCode default character code.
     */
    public Display(VirtualSystem system, Memory vram, int columns, int rows, int cwidth,
            int cheight, int tab, int defaultCharCode) {
        this.system = system;
        this.vram = vram;
        this.columns = columns;
        this.rows = rows;
        this.cwidth = cwidth;
        this.cheight = cheight;
        this.tabWidth = tab;
        this.defaultCharCode = defaultCharCode;
        cursor = new Cursor(system, this, vram);
        AffineTransform trans = new AffineTransform();
        // The initial scale is read from the system properties, where it defaults to 1 if not set.
        trans.scale(getMagnify(), getMagnify());
        scaling = new AffineTransformOp(trans, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        thread = new Thread(this);
        // Pixel size is columns × glyph width × magnify; for example 40 × 8 × 2 gives 640.
        preferredSize = new Dimension(columns * cwidth * getMagnify(), rows * cheight * getMagnify());
    }

    /**
     * get size of horizontal (size setting of the instance)
     * @return size of horizontal(unit character)
     */
    public int getColumns() {
        return columns;
    }

    /**
     * get size of vertical (size setting of the instance)
     * @return size of vertical(unit character)
     */
    public int getRows() {
        return rows;
    }

    /**
     * get width of tab.
     * @return width of tab.
     */
    public int getTabWidth() {
        return tabWidth;
    }

    /**
     * get cursor object associated with this display
     * @return cursor object associated with this display
     * @see Cursor
     */
    public Cursor getDisplayCursor() {
        return cursor;
    }
    
    /**
     * get deault (unset) character code.  
     * @return deault (unset) character code. 
     */
    public int getDefaultCharacterCode() {
    	return defaultCharCode;
    }

    /**
     * initialize fonts.
     */
    public abstract void initializeFonts();

    /**
     * render(draw) character.
     * 
     * @param g
     *            graphics object to be rendered.
     * @param addr
     *            address of character.
     * @param code
     *            character code.
     */
    protected abstract void printCharacter(Graphics g, int addr, int code);

    /**
     * start displaying with graphics
     */
    public void startDevice() {
        thread.start();
    }

    /**
     * currently not implemented.
     */
    public void stopDevice() {
    }

    /**
     * get image object.
     * @return instance of image.
     */
    public BufferedImage getImage() {
    	return image;
    }
    
    /**
     * multiply size of display.
     * @param magnify amount of multipling.
     */
    public void setMagnify(int magnify) {
    	AffineTransform trans = new AffineTransform();
    	trans.scale(magnify, magnify);
    	// Nearest-neighbour scaling keeps glyph pixels sharp at integer magnifications.
    	scaling = new AffineTransformOp(trans, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    	preferredSize = new Dimension(columns * cwidth * magnify, rows * cheight * magnify);
    	this.revalidate();
    	// send to thread
    	synchronized (this) {
			changeGraphicsRequest = true;
		}
    	// The new value is stored in the properties so that getMagnify and later constructions see
    	// it.
    	system.getProperties().setProperty(PROPERTY_DISPLAY_MAGNIFY, Integer.toString(magnify));
    }
    
    /**
     * get amount of mulitplyinh.
     * @return amount of multipling.
     */
    public int getMagnify() {
    	int m;
    	Properties p = system.getProperties();
    	String s = p.getProperty(PROPERTY_DISPLAY_MAGNIFY);
    	if (s == null) {
    		m = DEFAULT_DISPLAY_MAGNIFY;
    	} else {
    		// A non-numeric property value makes this throw NumberFormatException.
    		m = Integer.parseInt(s);
    	}
    	return m;
    }
    
    /**
     * get preferred size of the display.
     * @return preferred size of the display.
     */
    public Dimension getPreferredSize() {
    	return preferredSize;
    }

	/**
	 * send suspension request to corresponding thread.
	 * @param observer object to be notified on suspension
	 */
	public synchronized void sendSuspendRequest(Object observer) {
		suspendRequest = true;
		suspendObserver = observer;
		suspendNotified = false;
		// This also forces a Graphics refresh, so drawing after a resume uses a current context.
		changeGraphicsRequest = true;
	}

	/**
	 * true once the thread has stopped for the last suspend request; read it under that
	 * request's observer lock.
	 */
	public boolean isSuspendNotified() {
		return suspendNotified;
	}

	/**
	 * send resume request to corresponding thread.
	 */
	public synchronized void sendResumeRequest() {
		suspendRequest = false;
		notify();
	}

	/**
	 * send state change request to corresponding thread.
	 */
	public synchronized void sendStateChangeRequest() {
		// Toggles between suspend and resume; a resume wakes the render thread that waits on this
		// object.
		if (!suspendRequest) {
			suspendRequest = true;
		} else {
			suspendRequest = false;
			notify();
		}
	}

    /**
     * do carriage return
     */
    public void carriageReturn() {
        cursor.carriageReturn();
    }

    /**
     * move cursor to next tab
     */
    public void moveToNextTab() {
        cursor.moveToNextTab();
    }

    /**
     * remove previous char.
     */
    public void backSpace() {
        cursor.backSpace();
    }

    /**
     * delete forward char.
     */
    public void delete() {
        cursor.delete();
    }

    /**
     * get horizontal position in unit char.
     * @return horizontal position.
     */
	public int getHorizontalPosition() {
		return cursor.getHorizontalPosition();
	}

    /**
     * get vertical position in unit char.
     * @return vertical position.
     */
	public int getVerticalPosition() {
		return cursor.getVerticalPosition();
	}

    /**
     * move cursor down.
     */
	public void moveDown() {
		cursor.moveDown();
	}

    /**
     * move cursor left.
     */
	public void moveLeft() {
		cursor.moveLeft();
	}

    /**
     * move cursor right.
     */
	public void moveRight() {
		cursor.moveRight();
	}

    /**
     * move to specified address position.
     * @param address to be moved.
     */
	public void moveTo(int address) {
		cursor.moveTo(address);
	}

    /**
     * move to specified position.
     * @param line line to moved.
     * @param column column to be moved.
     */
	public void moveTo(int line, int column) {
		cursor.moveTo(line, column);
	}

    /**
     * move cursor up.
     */
	public void moveUp() {
		cursor.moveUp();
	}

    /**
     * restart blink.
     */
	public void restartCursorBlink() {
		cursor.restartCursorBlink();
	}

    /**
     * scroll up the display surface.
     */
	public void scrollUp() {
		cursor.scrollUp();
	}

    /**
     * start cursor blink.
     */
	public void startCursorBlink() {
		cursor.startCursorBlink();
	}

    /**
     * stop cursor blink.
     */
	public void stopCursorBlink() {
		cursor.stopCursorBlink();
	}

    /**
     * get rendering address of cursor.
     * @return address in vram.
     */
	public int getCursorAddress() {
		return cursor.getCursorAddress();
	}
	
	/**
	 * Only vram is filled with the default code; the cursor position does not change.
	 */
	public void clearDisplay() {
		for (int addr = vram.getStartAddress(); addr <= vram.getEndAddress(); addr++) {
			vram.store8(addr, defaultCharCode);
		}
	}
	
	/**
	 * print character 
	 */
	public void print(int c) {
		print(c, CharacterAttribute.ATTR_NORMAL);
	}
	
	/**
	 * print string
	 */
	public void print(String s) {
		print(s, CharacterAttribute.ATTR_NORMAL);
	}
	
	/**
	 * print string, move to next line.
	 */
	public void println(String s, int attr) {
		print(s, attr);
		carriageReturn();
	}
	
	/**
	 * print string, move to next line.
	 */
	public void println(String s) {
		print(s, CharacterAttribute.ATTR_NORMAL);
		carriageReturn();
	}

	/**
	 * view thread of this display.
	 * this thread get string data from memory for vram,
	 * then convert these string info into image data to display image.
	 */
	public void run() {
        // The Graphics is taken once and kept until a change request replaces it; if the panel is
        // not yet displayable it may be null.
        Graphics g = this.getGraphics();
        int addr = 0;
        try {
            while (true) {
                // wait interval
                Thread.sleep(refreshRate);
                // The unsynchronized check avoids taking the lock on every frame; the loop inside
                // it checks again under the lock.
                if (suspendRequest) {
                    synchronized (this) {
                        while (suspendRequest) {
                            // This tells the requester the thread has stopped drawing, then waits
                            // until sendResumeRequest calls notify.
                            if (suspendObserver != null) {
                                synchronized (suspendObserver) {
                                    suspendNotified = true;
                                    suspendObserver.notify();
                                    graphicsChanged = true;
                                }
                            }
                            this.wait();
                        }
                    }
                }
                if (changeGraphicsRequest) {
                	synchronized (this) {
                    changeGraphicsRequest = false;
                    graphicsChanged = true;
                    g.dispose();
                    g = this.getGraphics();
                	}
                }
                // Holding the vram lock while rendering keeps other holders of that lock from
                // changing cells in the middle of a frame.
                synchronized (vram) {
                	for (addr = vram.getStartAddress(); addr <= vram.getEndAddress(); addr++) {
                		printCharacter(g, addr, vram.load8(addr));
                	}
                	((Graphics2D)g).drawImage(image, scaling, 0, 0);
                }
            }
        } catch (InterruptedException e1) {
        }
    }
	
    /**
	 * paint this Jpanel.
	 */
	public void paintComponent(Graphics g) {
		// The clip is cleared once after a resize or resume so the whole panel is redrawn, not
		// just the damaged area.
		if (graphicsChanged) {
			synchronized (this) {
				g.setClip(null);
				graphicsChanged = false;
			}
		}
		super.paintComponent(g);
        ((Graphics2D)g).drawImage(image, scaling, 0, 0);
	}
}
