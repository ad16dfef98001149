/*
 * BASIC error whose toString gives the message shown when a line is too long, as raised by
 * LoadStatement.
 */
package jp.pribevel.emulator.jr100;

public final class LineTooLongError extends BasicError {
  public String toString()
  {
    return "LINE TOO LONG ERROR";
  }

  private static final long serialVersionUID = 1l;
}
