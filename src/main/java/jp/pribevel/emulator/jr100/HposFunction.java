/*
 * Returns the horizontal position of the cursor of the device named "JR100Display" as an integer
 * result.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Display;

public class HposFunction extends Function {
  
	public HposFunction() {
		type = TYPE_INTEGER;
		argument = new Expression[1];
	}

	public void evaluate(JR100Interpreter interpreter) throws BasicError {
		integerValue = ((Display)interpreter.getSystem().getDevice("JR100Display")).getDisplayCursor().
		getHorizontalPosition();
	}
}
