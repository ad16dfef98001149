/*
 * CONT command, direct only: in suspend mode it restores run mode and resumes the program,
 * otherwise it throws CantContinueError.
 */
package jp.pribevel.emulator.jr100;

/**
 * CONT
 */
public class ContStatement extends Statement {

	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return false;
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		if(!interpreter.isSuspendMode()) throw new CantContinueError();
		
		interpreter.setRunMode(true);
		interpreter.getBasicProgram().resumeProgram();
	}
}
