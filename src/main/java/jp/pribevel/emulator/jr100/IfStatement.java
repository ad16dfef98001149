package jp.pribevel.emulator.jr100;

import java.util.Vector;

public class IfStatement extends Statement {
	protected Expression condition;
	protected Vector body;
	
	public IfStatement(Expression condition, Vector body) {
		this.condition = condition;
		this.body = body;
	}
	
	public Vector getThenStatements() {
		return body;
	}
	
	public boolean isDirectExecutable() {
		return true;
	}
	
	public boolean isProgrammable() {
		return true;
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		condition.evaluate(interpreter);
		if (condition.getType() != 1) {
			throw new TypeMismatchError();
		}
		// Any non-zero value counts as true.
		interpreter.setNextProgramPoint(
				interpreter.getCurrentProgramPoint().
				getNextProgramPoint(condition.getIntegerValue() != 0));
	}
}
