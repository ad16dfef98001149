/*
 * Checked base exception for errors raised while interpreting or running BASIC.
 */
package jp.pribevel.emulator.jr100;

/**
 * BASIC ERROR
 */
public class BasicError extends Exception {

	private static final long serialVersionUID = 1L;

}
