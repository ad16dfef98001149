/*
 * Keyboard device fed with synthetic key events. A press records the event's key character as the
 * character code and tells the observer, passing itself so the code can be read back; a release
 * only tells the observer.
 */
package jp.pribevel.emulator.jr100;

import java.awt.event.KeyEvent;

import jp.pribevel.emulator.Keyboard;

public final class GraphicCharacterKeyboard extends Keyboard {
	private int keyType;
	private int keyCode;

	public void processKeyInput(KeyEvent event) {
		keyType = JR100Keyboard.TYPE_CHARACTER;
		keyCode = event.getKeyChar();
		getObserver().pressed(keyType, this);
	}

	public void resetPressedKey(KeyEvent event) {
		getObserver().released();
	}
  
	public int getCharacterCode() {
		return keyCode;
	}

	public String getString() {
		return "";
	}
	
	public String getDeviceName() {
		return "JR100GraphicCharacterKeyboard";
	}
	
	public void initializeDevice() {
		keyType = JR100Keyboard.TYPE_UNKNOWN;
		keyCode = 0;
	}
	
	public void startDevice() {
	}

	public void stopDevice() {
	}
}
