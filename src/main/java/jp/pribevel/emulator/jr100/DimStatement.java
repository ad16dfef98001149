/*
 * DIM statement: collects ArrayDefinition objects while parsing and, when executed, runs each one.
 */
package jp.pribevel.emulator.jr100;

import java.util.Enumeration;
import java.util.Vector;

/**
 * DIM
 */
public class DimStatement extends Statement {
	private Vector definitions = new Vector(); /* of ArrayDefinition */
	
	public boolean isDirectExecutable() {
		return true;
	}
	
	public boolean isProgrammable() {
		return true;
	}

	public void addArrayDefinition(ArrayDefinition def) {
		definitions.add(def);
	}
	
	/**
	 * Definitions run in the order they were added; a BasicError from one stops the remaining ones
	 * from running.
	 */
	public void execute(JR100Interpreter interpreter) throws BasicError {
		for(Enumeration e = definitions.elements(); e.hasMoreElements(); )
			((ArrayDefinition)e.nextElement()).execute(interpreter);
	}
}
