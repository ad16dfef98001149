/*
 * CLS statement: clears the JR100Display device, then moves its cursor to position (0, 0) so later
 * output starts there.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Display;

/**
 * CLS
 */
public class ClsStatement extends Statement {
	public boolean isDirectExecutable() {
		return true;
	}
	
	public boolean isProgrammable() {
		return true;
	}

	public void execute(JR100Interpreter interpreter) {
		Display d = (Display)interpreter.getSystem().getDevice("JR100Display"); //$NON-NLS-1$
		d.clearDisplay();
		d.moveTo(0, 0);
	}
}
