/*
 * Returns the character code of the first character of a string argument, e.g. "AB" gives 65; a
 * non-string raises TypeMismatchError and an empty string raises ValueError.
 */
package jp.pribevel.emulator.jr100;

public class AscFunction extends Function {
	
	public AscFunction() {
		super();
		type = TYPE_INTEGER;
		argument = new Expression[1];
	}

	public void evaluate(final JR100Interpreter interpreter) throws BasicError {
		argument[0].evaluate(interpreter);
		if (argument[0].type != TYPE_STRING)
			throw new TypeMismatchError();
		if (argument[0].stringValue.length() == 0)
			throw new ValueError();
		integerValue = argument[0].stringValue.charAt(0);
	}

}
