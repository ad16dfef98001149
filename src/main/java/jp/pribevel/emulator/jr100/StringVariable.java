package jp.pribevel.emulator.jr100;

/**
 * String variable. The name keeps its '$', so A$ and A are different variables.
 */
public class StringVariable extends LeafExpression implements Assignable {
  private String name;

  protected StringVariable(String name) {
    this.name = name;
    type = TYPE_STRING;
  }

  public void evaluate(JR100Interpreter interpreter) throws BasicError {
    stringValue = interpreter.getStringValueOfVariable(name);
  }

  /**
   * Two string variables are the same only when their names match, '$' included; any other
   * Assignable, or null, is never the same.
   */
  public boolean isSameVariable(JR100Interpreter interpreter, Assignable variable) {
    if (variable == null || !(variable instanceof StringVariable)) {
      return false;
    }
    return name.equals(((StringVariable)variable).name);
  }

  /**
   * A non-string value raises TypeMismatchError and nothing is stored.
   */
  public void assign(JR100Interpreter interpreter, Expression value) throws BasicError {
    // The value is evaluated before the type check, so an error inside the value expression is
    // raised before TypeMismatchError.
    value.evaluate(interpreter);
    if (value.getType() != TYPE_STRING) {
      throw new TypeMismatchError();
    }
    interpreter.setValueToVariable(name, value.getStringValue());
  }
}
