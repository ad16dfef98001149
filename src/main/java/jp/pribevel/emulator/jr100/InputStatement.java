/*
 * Runs INPUT: prints an optional message and a "? " prompt, then blocks until the interpreter
 * supplies a typed line. It splits that line at commas and assigns each field to the listed
 * variables in order. Fields made only of digits become integers when the variable is an integer;
 * anything else becomes a string.
 */
package jp.pribevel.emulator.jr100;

import java.util.Enumeration;
import java.util.Vector;

import jp.pribevel.emulator.Display;

public class InputStatement extends Statement {
	private String message;
	private Vector variables;
  
	public InputStatement(String message, Vector variables) {
		this.message = message;
		this.variables = variables;
	}

	public boolean isDirectExecutable() {
		return false;
	}
  
	public boolean isProgrammable() {
		return true;
	}
  
	public void directExecutingError() throws BasicError {
		throw new InputError();
	}

	private boolean isDecimalNumber(int c) {
		if (c >= '0' && c <= '9') {
			return true;
		}
		return false;
	}

	/**
	 * Consumes one field from the front of line and returns null once line is empty; e.g. " 12,AB"
	 * for an integer gives 12 and leaves "AB". A field like "12A" or "-3" is not all digits, so it
	 * becomes a string.
	 */
	private Expression getValue(StringBuffer line, int type) throws BasicError {
		if (line.length() == 0) {
			return null;
		}
		
		boolean is_number = false;
		int ivalue = 0;
		StringBuffer svalue = new StringBuffer();
		
		while (line.length() > 0 && line.charAt(0) == ' ') line.deleteCharAt(0);
		if (line.length() == 0) {
			return null;
		}
		// An empty field, as in "1,,2", gives an empty string.
		if (line.charAt(0) == ',') {
			line.deleteCharAt(0);
			return new ConstantString("");
		}
		if (isDecimalNumber(line.charAt(0))) {
			is_number = true;
			ivalue = line.charAt(0) - '0';
		}
		svalue.append(line.charAt(0));
		
		for (int i = 1; i < line.length(); i++) {
			if (line.charAt(i) == ',') {
				line.delete(0, i + 1);
				if (type == Expression.TYPE_INTEGER && is_number) {
					return new ConstantInteger(ivalue);
				} else {
					return new ConstantString(svalue.toString());
				}
			}
			if (is_number) {
				if (isDecimalNumber(line.charAt(i))) {
					ivalue *= 10;
					ivalue += line.charAt(i) - '0';
				} else {
					is_number = false;
				}
			}
			svalue.append(line.charAt(i));
		}
		line.delete(0, line.length());
		if (type == Expression.TYPE_INTEGER && is_number) {
			return new ConstantInteger(ivalue);
		} else {
			return new ConstantString(svalue.toString());
		}
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		Display display = (Display)interpreter.getSystem().getDevice("JR100Display");
    
		if (message != null) {
			display.print(message);
		}
		display.print("? ");
		display.restartCursorBlink();
    
		// Another thread must notify this object to end the wait; calling switchToInputMode while
		// the lock is held means such a notify cannot be missed before wait starts. An interrupt
		// also ends the wait.
		synchronized(this) {
			try {
				interpreter.switchToInputMode(this);
				wait();
			} catch (InterruptedException e) {
			}
		}

		display.carriageReturn();
    
		StringBuffer inputLine = new StringBuffer(interpreter.getInputtedString());

		Enumeration e = variables.elements();
		while (e.hasMoreElements()) {
			Assignable variable = (Assignable)e.nextElement();
			Expression exp = getValue(inputLine, ((Expression)variable).getType());
			// Too few fields raises InputError after the earlier variables have already been
			// assigned; extra fields are ignored.
			if (exp == null) {
				throw new InputError();
			}
			variable.assign(interpreter, exp);
		}
	}  
}
