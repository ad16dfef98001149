package jp.pribevel.emulator.jr100;

import java.util.Stack;

/**
 * 単項マイナス。整数だけを受け付け、符号を反転する。
 */
public class UnaryMinus extends Expression {

	protected Expression operand;

	protected UnaryMinus() {
		super();
		type = TYPE_INTEGER;
	}

	public void evaluate(final JR100Interpreter interpreter) throws BasicError {
		operand.evaluate(interpreter);
		if (operand.getType() != TYPE_INTEGER)
			throw new TypeMismatchError();
		// -(-32768) gives 32768, which the overflow check rejects.
		integerValue = -operand.integerValue;
		checkOverflow(interpreter);
	}

	/**
	 * One operand, so only the top of the stack is taken.
	 */
	public Expression makeTree(Stack estack) {
		// Anything below the top stays on the stack for the operators still to be built.
		operand = (Expression)estack.pop();
		return this;
	}

}
