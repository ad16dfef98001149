package jp.pribevel.emulator.jr100;

/**
 * Unchecked exception carrying a message; as a RuntimeException it needs no throws clause.
 */
public class InterpreterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InterpreterException(String message) {
		super(message);
	}
}
