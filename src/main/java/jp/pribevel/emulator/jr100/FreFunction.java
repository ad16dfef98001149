/*
 * FRE function: leaves its argument slot untouched and returns the interpreter's free-memory count
 * as an integer.
 */
package jp.pribevel.emulator.jr100;

/**
 * FRE function
 * 
 */
public final class FreFunction extends Function {
	public FreFunction() {
		type = Expression.TYPE_INTEGER;
		argument = new Expression[1];
	}
	
	public void evaluate(JR100Interpreter interpreter) throws BasicError {
		integerValue = interpreter.getFreeMemory();
	}
}
