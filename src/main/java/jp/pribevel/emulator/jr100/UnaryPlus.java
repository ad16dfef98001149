package jp.pribevel.emulator.jr100;

import java.util.Stack;

/**
 * 単項プラス。整数だけを受け付け、値はそのまま。
 */
public class UnaryPlus extends Expression {

	protected Expression operand;

	protected UnaryPlus() {
		super();
		type = TYPE_INTEGER;
	}

	public void evaluate(final JR100Interpreter interpreter) throws BasicError {
		operand.evaluate(interpreter);
		if (operand.getType() != TYPE_INTEGER)
			throw new TypeMismatchError();
		// The value passes through unchanged, and unlike UnaryMinus there is no checkOverflow
		// call; only the type is checked.
		integerValue = operand.integerValue;
	}

	/**
	 * One operand, so only the top of the stack is taken.
	 */
	public Expression makeTree(Stack estack) {
		operand = (Expression)estack.pop();
		return this;
	}

}
