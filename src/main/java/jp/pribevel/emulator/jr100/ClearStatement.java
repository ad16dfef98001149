/*
 * CLEAR statement, allowed directly and in programs, which asks the interpreter to clear all
 * variables.
 */
package jp.pribevel.emulator.jr100;

/**
 * CLEAR
 * 
 */
public class ClearStatement extends Statement {
	public boolean isDirectExecutable() {
		 return true;
	}

	public boolean isProgrammable() {
		 return true;
	}

	public void execute(JR100Interpreter interpreter) {
		interpreter.clearAllVariables();
	}
}
