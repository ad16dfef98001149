/*
 * Declares a one- or two-dimensional array by evaluating its size expressions and passing the
 * resulting integers to the interpreter's defineArray.
 */
package jp.pribevel.emulator.jr100;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 配列を定義します。
 */
public class ArrayDefinition {

	private String name;
	/**
	 * Size expressions in declared order; their count is the dimension.
	 */
	private Vector indexes;
	
	public ArrayDefinition(String name) {
		indexes = new Vector();
		this.name = name;
	}

	public void addIndex(Expression index) {
		indexes.add(index);
	}

	public int getDimension() {
		return indexes.size();
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		for (Enumeration e = indexes.elements();
			e.hasMoreElements();) {
			((Expression)e.nextElement()).evaluate(interpreter);
		}
		// Every size is evaluated before this check, so a declaration with three sizes evaluates
		// all three and then raises SyntaxError.
		if (indexes.size() == 1) {
			interpreter.defineArray(name,
				((Expression)indexes.elementAt(0)).integerValue);
		} else if (indexes.size() == 2) {
			interpreter.defineArray(name,
				((Expression)indexes.elementAt(0)).integerValue,
				((Expression)indexes.elementAt(1)).integerValue);
		} else {
			throw new SyntaxError();
		}
	}

}
