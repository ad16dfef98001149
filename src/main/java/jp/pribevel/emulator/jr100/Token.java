package jp.pribevel.emulator.jr100;

/**
 * One token of a BASIC line. The kind is a character code for the single-character symbols, -1
 * for the end of the line, or one of the codes below 100 and from 100 up that Parser reads. The
 * parser hangs the node it built for the token on it.
 */
public class Token {
  private int kind;
  /**
   * Only the value that matches the constructor used is set; the other keeps its default of 0 or
   * null.
   */
  private int integerValue = 0;
  private String stringValue = null;
  /**
   * This stays null until the parser calls setExpression.
   */
  private Expression expression = null;

  public Token(int kind) {
    this.kind = kind;
  }

  /**
   * For integer constants (the value), functions and keywords (their number).
   */
  public Token(int kind, int value) {
    this.kind = kind;
    integerValue = value;
  }

  /**
   * For string constants, DATA items and variable names.
   */
  public Token(int kind, String value) {
    this.kind = kind;
    stringValue = value;
  }

  public int getKind() {
    return kind;
  }

  public int getIntegerValue() {
    return integerValue;
  }

  public String getStringValue() {
    return stringValue;
  }

  public void setExpression(Expression e) {
    expression = e;
  }

  public Expression getExpression() {
    return expression;
  }
}
