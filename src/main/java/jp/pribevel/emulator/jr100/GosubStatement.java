/*
 * Runs GOSUB by evaluating the target expression at run time and finding that line. It saves the
 * point after the current statement on the interpreter's stack and makes the target line's first
 * point the next to run.
 */
package jp.pribevel.emulator.jr100;

public class GosubStatement extends Statement {
	protected Expression target;
	
	public GosubStatement(Expression target) {
		this.target = target;
	}
	
	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return true;
	}
	
	public void execute(JR100Interpreter interpreter) throws BasicError {
		BasicProgram program = interpreter.getBasicProgram();
		target.evaluate(interpreter);
		ProgramLine next_line = program.searchProgramLine(target.getIntegerValue());
		if (next_line == null) {
			throw new IllegalLineNumberError();
		}
		// The lookup comes before the push, so a missing line leaves the stack unchanged.
		ProgramPoint current_point = interpreter.getCurrentProgramPoint();
		interpreter.pushProgramPoint(current_point.getNextProgramPoint());
		interpreter.setNextProgramPoint(next_line.getFirstProgramPoint());
	}
}
