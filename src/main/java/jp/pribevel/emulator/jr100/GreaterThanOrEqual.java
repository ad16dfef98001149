/*
 * Evaluates a >= b like GreaterThan but is also true on equality, so equal integers or identical
 * strings give 1, otherwise 0; operands of differing types raise TypeMismatchError.
 */
package jp.pribevel.emulator.jr100;

public class GreaterThanOrEqual extends BinaryExpression {
	protected GreaterThanOrEqual() {
		type = TYPE_INTEGER;
	}

	public void evaluate(JR100Interpreter interpreter) throws BasicError {
		left.evaluate(interpreter);
		right.evaluate(interpreter);
		if (left.getType() != right.getType()) {
			throw new TypeMismatchError();
		}
		if (left.getType() == TYPE_INTEGER) {
			integerValue = ((left.integerValue >= right.integerValue) ? 1 : 0);
		} else if (left.getType() == TYPE_STRING) {
			integerValue = ((left.stringValue.compareTo(right.stringValue) >= 0) ? 1 : 0);
		} else {
			throw new RuntimeException("invalid type");
		}
	}	
}
