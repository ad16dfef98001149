/*
 * Runs GOTO by evaluating the target, looking up that line and making its first program point the
 * next one to run; unlike GOSUB it saves no return point.
 */
package jp.pribevel.emulator.jr100;

public class GotoStatement extends Statement {
	protected Expression target;
	
	public GotoStatement(Expression target) {
		this.target = target;
	}
	
	public boolean isDirectExecutable() {
		return true;
	}
	
	public boolean isProgrammable() {
		return true;
	}
	
	public void execute(JR100Interpreter interpreter) throws BasicError {
		target.evaluate(interpreter);
		ProgramLine line = interpreter.getBasicProgram().searchProgramLine(target.getIntegerValue());
		if (line == null) {
			throw new IllegalLineNumberError();
		}
		interpreter.setNextProgramPoint(line.getFirstProgramPoint());
	}
}
