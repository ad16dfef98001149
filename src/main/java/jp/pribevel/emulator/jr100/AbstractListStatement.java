/*
 * Prints the program lines whose numbers fall in an optional start–end range to the target, in the
 * order the program iterates them. Both bounds must evaluate to integers, and each bound is
 * evaluated before any line is printed.
 */
package jp.pribevel.emulator.jr100;

import java.util.Iterator;

import jp.pribevel.emulator.PrintCharacterTarget;

/**
 * Statement for list command
 */
public abstract class AbstractListStatement extends Statement {

	/**
	 * Receives one println call per listed line.
	 */
	private PrintCharacterTarget target = null;
	private Expression start;
	private Expression end;

	public AbstractListStatement(
		PrintCharacterTarget target,
		Expression start,
		Expression end) {
		super();
		this.target = target;
		this.start = start;
		this.end = end;
	}

	/**
	 * Together with isProgrammable returning false, marks this as a statement that only runs
	 * directly and is never stored in a program.
	 */
	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return false;
	}

	public void execute(final JR100Interpreter interpreter) throws BasicError {
		// start行・終了行の範囲を求める
		int start_number;
		int end_number;
		if (start != null) {
			start.evaluate(interpreter);
			if (start.getType() != Expression.TYPE_INTEGER)
				throw new TypeMismatchError();
		}
		if (end != null) {
			end.evaluate(interpreter);
			if (end.getType() != Expression.TYPE_INTEGER)
				throw new TypeMismatchError();
		}
		Iterator iterator = interpreter.getBasicProgram().iterator();
		// With neither bound given, the range is 0 to Integer.MAX_VALUE, so every line is listed.
		if (start == null
			&& end == null) {
			start_number = 0;
			end_number = Integer.MAX_VALUE;
		} else if (start != null
			&& end == null) {
				// A lone start lists exactly that one line, e.g. a start of 100 gives the range
				// 100 to 100.
				start_number = start.integerValue;
				end_number = start_number;
		} else {
				// Without a start bound the list runs from the first line.
				start_number = start != null ? start.integerValue : 0;
				end_number = end.integerValue;
		}
		// プログラムリストを作成
		while (iterator.hasNext()) {
			ProgramLine line = (ProgramLine)iterator.next();
			// Both bounds are inclusive, and a start above the end lists nothing.
			if (line.getLineNumber() >= start_number
				&& line.getLineNumber() <= end_number) {
				target.println(line.getLineString());
			}
		}
	}

}
