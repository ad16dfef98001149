/*
 * BASIC error whose text is shown when Divide meets a zero divisor.
 */
package jp.pribevel.emulator.jr100;

/**
 * エラー
 */
public class DivisionByZeroError extends BasicError {

	private static final long serialVersionUID = 1L;

	public String toString() {
        return "DIVISION BY ZERO ERROR"; //$NON-NLS-1$
    }
}
