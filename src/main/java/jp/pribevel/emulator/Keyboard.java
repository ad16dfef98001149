package jp.pribevel.emulator;

import java.awt.event.KeyEvent;

/**
 * keyboard class.
 */
public abstract class Keyboard implements VirtualDevice {

    /**
     * Only one observer is held; setting a new one replaces the old one, and null means no
     * observer.
     */
    private KeyboardObserver observer = null;
    
    /**
     * process key input notified by the system.
     * @param e keyevent occured by the keyboard
     */
    public abstract void processKeyInput(KeyEvent e);

	/**
	 * reset the pressed key by releasing the key.
     * @param e keyevent occured by the keyboard
     */
    public abstract void resetPressedKey(KeyEvent e);

	/**
	 * return the character code
	 * @return character code
	 */
    public abstract int getCharacterCode();

    /**
     * return string  
     * @return string
     */
    public abstract String getString();
    
    /**
     * set observer
     */
    public void setObserver(KeyboardObserver observer) {
        // This replaces any earlier observer; implementations decide when it is called.
        this.observer = observer;
    }
    
    /**
     * get observer
     */
    public KeyboardObserver getObserver() {
        return observer;
    }
}
