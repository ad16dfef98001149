/*
 * END statement, allowed directly and in programs; it sets the interpreter's next program point to
 * null.
 */
package jp.pribevel.emulator.jr100;

/**
 * END
 */
public class EndStatement extends Statement {
	public boolean isDirectExecutable() {
 		return true;
	}

	public boolean isProgrammable() {
		return true;
	}

	public void execute(JR100Interpreter interpreter) {
		interpreter.setNextProgramPoint(null);
	}
}
