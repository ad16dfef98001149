/*
 * Base for two-operand expressions whose operands are taken from the build stack.
 */
package jp.pribevel.emulator.jr100;

import java.util.Stack;

/**
 * 二項演算式の枝
 */
public abstract class BinaryExpression extends Expression {

	protected Expression left;
	protected Expression right;

	protected BinaryExpression() {
		super();
	}

	public Expression makeTree(Stack estack) {
		// The right operand was pushed last, so it is popped first: for A-B with stack [A, B],
		// right is B and left is A.
		right = (Expression)estack.pop();
		left = (Expression)estack.pop();
		return this;
	}

}
