/*
 * Reads and writes one element of an integer array with one or two subscripts. Each subscript
 * expression is evaluated on every access and must yield an integer; the values then go to the
 * interpreter's array getter or setter. isSameVariable compares two references by name, dimension
 * and evaluated subscripts.
 */
package jp.pribevel.emulator.jr100;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class ArrayReference
	extends LeafExpression
	implements Assignable {

	private String variableName;
	private Vector indexes;

	protected ArrayReference(String name) {
		super();
		indexes = new Vector();
		variableName = name;
		// Array elements are always integers, so the type is fixed at construction.
		type = TYPE_INTEGER;
	}

	public void addIndex(Expression index) {
		indexes.add(index);
	}

	public String getVariableName() {
		return variableName;
	}

	public int getDimension() {
		return indexes.size();
	}

	/**
	 * Evaluates every subscript in order, stopping with TypeMismatchError at the first
	 * non-integer.
	 */
	private void evaluateIndex(JR100Interpreter interpreter) throws BasicError {
		for (Enumeration e = indexes.elements();
			e.hasMoreElements();) {
			Expression index = (Expression)e.nextElement();
			index.evaluate(interpreter);
			if (index.getType() != TYPE_INTEGER)
				throw new TypeMismatchError();
		}
	
	}

	public void evaluate(final JR100Interpreter interpreter) throws BasicError {
		evaluateIndex(interpreter);
		// Only one or two subscripts are accepted; any other count raises SyntaxError.
		if (indexes.size() == 1) {
			integerValue =
				interpreter.getIntegerValueOfArray(
					variableName,
					((Expression)indexes.elementAt(0)).integerValue);
		} else if (indexes.size() == 2) {
			integerValue =
				interpreter.getIntegerValueOfArray(
					variableName,
					((Expression)indexes.elementAt(0)).integerValue,
					((Expression)indexes.elementAt(1)).integerValue);
		} else {
			throw new SyntaxError();
		}
	}

	public boolean isSameVariable(
		final JR100Interpreter interpreter,
		final Assignable other) {
		try {
			if (other != null && other instanceof ArrayReference) {
				ArrayReference ar = (ArrayReference)other;
				if (!variableName.equals(ar.variableName))
					return false;
				if (indexes.size() != ar.indexes.size())
					return false;
				// Subscripts are evaluated at compare time, so A(1+1) and A(2) count as the same
				// element.
				evaluateIndex(interpreter);
				ar.evaluateIndex(interpreter);
				for (int n = 0; n < indexes.size(); n++) {
					if (((Expression)indexes.elementAt(n)).integerValue
						!= ((Expression)ar.indexes.elementAt(n)).integerValue)
						return false;
				}
				return true;
			}
		} catch (BasicError e) {
			return false;
		}
		return false;
	}

	public void assign(final JR100Interpreter interpreter, Expression value)
		throws BasicError {
		evaluateIndex(interpreter);
		// The target's subscripts are evaluated first and the value second; the setter receives
		// the subscript values stored by that first step.
		value.evaluate(interpreter);
		if (indexes.size() == 1) {
			interpreter.setValueToArray(
				variableName,
				((Expression)indexes.elementAt(0)).integerValue,
				value.integerValue);
		} else if (indexes.size() == 2) {
			interpreter.setValueToArray(
				variableName,
				((Expression)indexes.elementAt(0)).integerValue,
				((Expression)indexes.elementAt(1)).integerValue,
				value.integerValue);
		} else {
			throw new SyntaxError();
		}
	}

	public Expression makeTree(Stack estack) {
		// TODO スタックの後始末
		return this;
	}

}
