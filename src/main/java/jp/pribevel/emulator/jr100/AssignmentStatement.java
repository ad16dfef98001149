/*
 * Assigns the right-hand expression to the left target, and may run both at the prompt and inside
 * a program.
 */
package jp.pribevel.emulator.jr100;

/**
 * 代入命令
 */
public class AssignmentStatement extends Statement {

	protected Assignable left;
	protected Expression right;
	
	protected AssignmentStatement(
		Assignable left,
		Expression right) {
		super();
		this.left = left;
		this.right = right;
	}

	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return true;
	}

	public void execute(final JR100Interpreter interpreter)
		throws BasicError {
		// The expression is passed unevaluated; the target evaluates it, after its own subscripts
		// in the array case.
		left.assign(interpreter, right);
	}

}
