/*
 * BASIC error whose text is shown when CONT runs outside suspend mode.
 */
package jp.pribevel.emulator.jr100;

/**
 * エラー
 */
public class CantContinueError extends BasicError {

	private static final long serialVersionUID = 1L;

	public String toString() {
        return "CAN'T CONTINUE ERROR"; //$NON-NLS-1$
    }
}
