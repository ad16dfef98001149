/*
 * Named binding whose accessors all throw InterpreterException with "Bound Type Error" by default.
 * A subclass overrides only the scalar, string, one-index or two-index forms it supports, so any
 * other call fails, and it reports its shape through getArrayShape.
 */
package jp.pribevel.emulator.jr100;

public abstract class BoundEntry {

	private String name;

	public BoundEntry(String name) {
		super();
		this.name = name;
	}

	public String getVariable() {
		return name;
	}

	public void setValue(int value) {
		throw new InterpreterException("Bound Type Error");
	}

	public int getIntegerValue() {
		throw new InterpreterException("Bound Type Error");
	}

	public void setValue(String value) {
		throw new InterpreterException("Bound Type Error");
	}

	public String getStringValue() {
		throw new InterpreterException("Bound Type Error");
	}

	public void setValue(int x, int value) {
		throw new InterpreterException("Bound Type Error");
	}

	public int getIntegerValue(int x) {
		throw new InterpreterException("Bound Type Error");
	}

	public void setValue(int x, int y, int value) {
		throw new InterpreterException("Bound Type Error");
	}

	public int getIntegerValue(int x, int y) {
		throw new InterpreterException("Bound Type Error");
	}

	public abstract int[] getArrayShape();

	/**
	 * The name is also the text used in BoundList's error messages.
	 */
	public String toString() {
		return name;
	}

}
