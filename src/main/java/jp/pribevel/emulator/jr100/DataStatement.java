/*
 * DATA statement, valid only inside programs; it holds the parsed item vector, exposes it through
 * getData, and does nothing when executed.
 */
package jp.pribevel.emulator.jr100;

import java.util.Vector;

/**
 * DATA
 */
public class DataStatement extends Statement {
	private Vector data;

	public DataStatement(Vector d) {
		data = d;
	}

	public boolean isDirectExecutable() {
		return false;
	}

	public boolean isProgrammable() {
		 return true;
	}

	public Vector getData() {
		 return data;
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		 // do nothing
	}
}
