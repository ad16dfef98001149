package jp.pribevel.emulator.jr100;

/**
 * Integer BASIC variable identified by a string. evaluate reads its value from the interpreter,
 * and assign evaluates the given expression first and stores it only if it is an integer,
 * otherwise raising TypeMismatchError.
 */
public class IntegerVariable extends LeafExpression implements Assignable {
  private String name;

  protected IntegerVariable(String name) {
    this.name = name;
    type = TYPE_INTEGER;
  }

  public void evaluate(JR100Interpreter interpreter) throws BasicError {
    integerValue = interpreter.getIntegerValueOfVariable(name);
  }

  public boolean isSameVariable(JR100Interpreter interpreter, Assignable variable) {
    // Two variables match when both are IntegerVariable and share the same name.
    if (variable == null || !(variable instanceof IntegerVariable)) {
      return false;
    }
    return name.equals(((IntegerVariable)variable).name);
  }

  public void assign(JR100Interpreter interpreter, Expression value) throws BasicError {
    value.evaluate(interpreter);
    if (value.getType() != TYPE_INTEGER) {
      throw new TypeMismatchError();
    }
    interpreter.setValueToVariable(name, value.getIntegerValue());
  }
}
