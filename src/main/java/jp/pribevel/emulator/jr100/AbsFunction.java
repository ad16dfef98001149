/*
 * Returns the absolute value of its single integer argument; a string argument raises
 * TypeMismatchError after it has been evaluated.
 */
package jp.pribevel.emulator.jr100;

public class AbsFunction extends Function {
	
	public AbsFunction() {
		super();
		type = TYPE_INTEGER;
		argument = new Expression[1];
	}

	public void evaluate(JR100Interpreter interpreter) throws BasicError {
		argument[0].evaluate(interpreter);
		if (argument[0].type != TYPE_INTEGER)
			throw new TypeMismatchError();
		integerValue = Math.abs(argument[0].integerValue);
	}

}
