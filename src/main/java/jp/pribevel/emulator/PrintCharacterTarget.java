/*
 * Text output operations: strings or character codes, optionally with a CharacterAttribute value,
 * plus tab and carriage-return cursor moves.
 */
package jp.pribevel.emulator;

/**
 * printing interface to display.
 */
public interface PrintCharacterTarget {

	public void print(String s, int attr);

	public void print(String s);

	public void println(String s, int attr);
	
	public void println(String s);
	
	public void print(int c, int attr);

	public void print(int c);

	public void moveToNextTab();

	public void carriageReturn();
	
}
