/*
 * BasicError subclass whose toString gives the message VALUE ERROR.
 */
package jp.pribevel.emulator.jr100;

public class ValueError extends BasicError {

    private static final long serialVersionUID = 1L;

    public String toString() {

        return "VALUE ERROR";
    }
}
