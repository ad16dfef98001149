/*
 * Unchecked exception, so methods that throw it need no throws clause; the message is optional.
 */
package jp.pribevel.emulator;

public class UndefinedMemoryAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UndefinedMemoryAccessException() {
		super();
	}

	public UndefinedMemoryAccessException(String s) {
		super(s);
	}

}
