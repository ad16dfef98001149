/*
 * Integer literal node; the value is fixed at construction and evaluation only applies the
 * interpreter's 16-bit overflow check.
 */
package jp.pribevel.emulator.jr100;

/**
 * Integer constant
 */
public final class ConstantInteger extends LeafExpression {
	public ConstantInteger(int number) {
		type = TYPE_INTEGER;
		integerValue = number;
	}
	
	public void evaluate(JR100Interpreter interpreter) throws OverflowError {
		checkOverflow(interpreter);
	}
}
