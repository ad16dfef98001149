/*
 * Adds two integers with an overflow check, or concatenates two strings; operands of different
 * types raise TypeMismatchError.
 */
package jp.pribevel.emulator.jr100;

public class Add extends BinaryExpression {

	protected Add() {
		super();
	}

	public void evaluate(final JR100Interpreter interpreter) throws BasicError {
		// Both sides are evaluated before their types are compared.
		left.evaluate(interpreter);
		right.evaluate(interpreter);
		if (left.getType() != right.getType())
			throw new TypeMismatchError();
		if (left.getType() == TYPE_INTEGER) {
			type = TYPE_INTEGER;
			integerValue = left.integerValue + right.integerValue;
			// Runs after the sum has been stored in this expression's own integerValue.
			checkOverflow(interpreter);
		} else if (left.getType() == TYPE_STRING) {
			type = TYPE_STRING;
			stringValue =
				new StringBuffer(String.valueOf(left.stringValue)).append(right.stringValue).toString();
		}
	}

}
