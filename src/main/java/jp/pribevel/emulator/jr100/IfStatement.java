/*
 * Runs IF. The condition must evaluate to an integer; a direct command then runs the THEN
 * statements at once, while a running program only picks which program point follows.
 */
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
		if (condition.getType() != Expression.TYPE_INTEGER) {
			throw new TypeMismatchError();
		}
		// A direct command has no program points: the THEN part runs here.
		if (!interpreter.isRunning()) {
			if (condition.getIntegerValue() != 0) {
				// Statements run in order, and each one that is not direct-executable has
				// directExecutingError called before it runs; earlier statements keep their
				// effects if a later one throws.
				for (int i = 0; i < body.size(); i++) {
					Statement s = (Statement)body.elementAt(i);
					if (s.isDirectExecutable() == false) {
						s.directExecutingError();
					}
					s.execute(interpreter);
				}
			}
			return;
		}
		// Any non-zero value counts as true.
		interpreter.setNextProgramPoint(
				interpreter.getCurrentProgramPoint().
				getNextProgramPoint(condition.getIntegerValue() != 0));
	}
}
