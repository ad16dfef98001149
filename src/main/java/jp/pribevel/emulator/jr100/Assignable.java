/*
 * Target of an assignment that can store an evaluated value and tell whether another target is the
 * same variable.
 */
package jp.pribevel.emulator.jr100;

public interface Assignable {
	boolean isSameVariable(JR100Interpreter interpreter, Assignable other);
	void assign(JR100Interpreter interpreter, Expression value) throws BasicError;
}
