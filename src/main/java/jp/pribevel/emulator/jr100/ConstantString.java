/*
 * String literal node whose value is set at construction; evaluating it changes nothing.
 */
package jp.pribevel.emulator.jr100;

/**
 * String constant
 */
public final class ConstantString extends LeafExpression {
	public ConstantString(String str) {
		stringValue = str;
		type = TYPE_STRING;
	}

	public void evaluate(JR100Interpreter interpreter) {
		// do nothing
	}
}
