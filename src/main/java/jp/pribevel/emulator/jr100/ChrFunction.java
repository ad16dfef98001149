/*
 * Implements CHR$: evaluates its single argument, requires an integer from 0 to 255, and yields a
 * one-character string with that code, so 65 gives "A".
 */
package jp.pribevel.emulator.jr100;

/**
 * CHR$ function: convert ascii code to character
 * 
 */
public class ChrFunction extends Function {
	/**
	 * Buffer reused on every evaluation to build the one-character result.
	 */
	private char[] string = new char[1];
   
	public ChrFunction() {
		type = Expression.TYPE_STRING;
		argument = new Expression[1];
	}
	
	public void evaluate(JR100Interpreter interpreter) throws BasicError {
		argument[0].evaluate(interpreter);
		
		if(argument[0].getType() != Expression.TYPE_INTEGER) throw new TypeMismatchError();
		if(argument[0].getIntegerValue() < 0 || argument[0].getIntegerValue() > 255) throw new ValueError();
		
		string[0] = (char)argument[0].getIntegerValue();
		stringValue = new String(string);
	}
}
