/*
 * FLD function: takes one integer argument that must be 0 or 1 and returns it as the result, typed
 * TYPE_FLD rather than TYPE_INTEGER.
 */
package jp.pribevel.emulator.jr100;

/**
 * FLD function: set/reset floating point mode (fake)
 * 
 */
public class FldFunction extends Function {
	public FldFunction() {
		type = Expression.TYPE_FLD;
		argument = new Expression[1];
	}

	public void evaluate(JR100Interpreter interpreter) throws BasicError {
	 	  argument[0].evaluate(interpreter);

		  if(argument[0].getType() != Expression.TYPE_INTEGER) throw new TypeMismatchError();
		  // Any other value, such as 2 or -1, raises ValueError.
		  if(argument[0].getIntegerValue() != 0 && argument[0].getIntegerValue() != 1) throw new ValueError();
		  
		  integerValue = argument[0].getIntegerValue();
	}
}
