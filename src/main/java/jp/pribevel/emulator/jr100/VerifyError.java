/*
 * BasicError subclass whose toString gives the message VERIFY ERROR.
 */
package jp.pribevel.emulator.jr100;

public class VerifyError extends BasicError {

    private static final long serialVersionUID = 1L;

    public String toString() {

        return "VERIFY ERROR";
    }
}
