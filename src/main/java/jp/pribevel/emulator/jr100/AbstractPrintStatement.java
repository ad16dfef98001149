/*
 * Prints a sequence of expressions and separators. Each expression is evaluated and written with
 * the current attribute, a comma moves to the next tab stop, a semicolon only joins items, and a
 * FLD-typed value switches the attribute for the items after it. The line ends with a carriage
 * return unless the last item was a separator.
 */
package jp.pribevel.emulator.jr100;

import java.util.Iterator;
import java.util.Vector;

import jp.pribevel.emulator.PrintCharacterTarget;

/**
 * Statement for print command
 */
public abstract class AbstractPrintStatement extends Statement {

	/**
	 * Holds Expression items and Integer separator characters in print order; addPrintElement
	 * drops nulls.
	 */
	private Vector objects = new Vector();
	private PrintCharacterTarget target = null;
	private int attr;

	public AbstractPrintStatement(PrintCharacterTarget target) {
		super();
		this.target = target;
		this.attr = 0;
	}

	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return true;
	}

	public void addPrintElement(Object obj) {
		if (obj != null)
			objects.add(obj);
	}

	public void execute(final JR100Interpreter interpreter) throws BasicError {
		boolean need_carriage_return = true;
		// The attribute restarts at 0 on every run, so a FLD switch lasts only within this one
		// statement.
		attr = 0;
		Iterator iterator = objects.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof Expression) {
				Expression exp = (Expression)obj;
				exp.evaluate(interpreter);
				if (exp.getType() == Expression.TYPE_INTEGER) {
					target.print(
						Integer.toString(exp.getIntegerValue()),
						attr);
				} else if (exp.getType() == Expression.TYPE_STRING) {
					target.print(
							exp.getStringValue(),
							attr);
				} else if (exp.getType() == Expression.TYPE_FLD) {
					// Zero selects attribute 0 and any other value selects attribute 1.
					if (exp.getIntegerValue() == 0)
						attr = 0;
					else
						attr = 1;
				} else {
					throw new RuntimeException("invalid print type");
				}
				need_carriage_return = true;
			} else if (obj instanceof Integer) {
				int separator = ((Integer)obj).intValue();
				if (separator == ',') {
					target.moveToNextTab();
				} else if (separator == ';') {
				} else {
					throw new RuntimeException("invalid separator");
				}
				// A trailing separator keeps the cursor on the line, e.g. the items [A, ';'] print
				// A with no carriage return.
				need_carriage_return = false;
			} else {
				throw new RuntimeException("invalid print object");
			}
		}
		// With no items at all, only a carriage return is output.
		if (need_carriage_return)
			target.carriageReturn();
	}
}
