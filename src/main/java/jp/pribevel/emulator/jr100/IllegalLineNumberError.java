package jp.pribevel.emulator.jr100;

/**
 * BASIC error raised when a GOTO or GOSUB target line is absent; toString gives its message.
 */
public class IllegalLineNumberError extends BasicError {
	private static final long serialVersionUID = 1L;

	public String toString() {
		return "ILLEGAL LINE NO. ERROR";
	}
}
