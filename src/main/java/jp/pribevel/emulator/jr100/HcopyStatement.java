/*
 * Runs HCOPY by fetching the device registered as "JR100Display" and handing its current image to
 * the print target given at construction.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Display;
import jp.pribevel.emulator.PrintImageTarget;

public class HcopyStatement extends Statement {
  
	private PrintImageTarget target = null;

	public HcopyStatement(PrintImageTarget target) {
		this.target = target;
	}
	
	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return true;
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		Display display = (Display)interpreter.getSystem().getDevice("JR100Display");
		target.printImage(display.getImage());
	}
}
