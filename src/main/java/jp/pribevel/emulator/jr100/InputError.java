package jp.pribevel.emulator.jr100;

/**
 * BASIC error raised by INPUT when run as a direct command or when a field is missing.
 */
public class InputError extends BasicError {
	private static final long serialVersionUID = 1L;

	public String toString() {
		return "INPUT ERROR";
	}
}
