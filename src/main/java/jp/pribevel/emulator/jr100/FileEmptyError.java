/*
 * BASIC error whose text reads FILE EMPTY ERROR.
 */
package jp.pribevel.emulator.jr100;

/**
 * エラー
 */
public final class FileEmptyError extends BasicError {

	private static final long serialVersionUID = 1L;

	public String toString() {
        return "FILE EMPTY ERROR"; //$NON-NLS-1$
    }
}
