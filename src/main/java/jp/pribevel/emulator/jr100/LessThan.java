/*
 * Evaluates both operands and sets 1 when left is less than right, otherwise 0; integers compare
 * numerically and strings by String.compareTo. Operands of different types raise
 * TypeMismatchError.
 */
package jp.pribevel.emulator.jr100;

public class LessThan extends BinaryExpression
{
  protected LessThan()
  {
    type = TYPE_INTEGER;
  }

  public void evaluate(JR100Interpreter i) throws BasicError
  {
    left.evaluate(i);
    right.evaluate(i);
    if(left.getType() != right.getType()) {
      throw new TypeMismatchError();
    }
    if(left.getType() == TYPE_INTEGER) {
      integerValue = (left.integerValue < right.integerValue) ? 1 : 0;
    } else if(left.getType() == TYPE_STRING) {
      // compareTo orders by character codes, so "AB" < "B" gives 1 and "B" < "AB" gives 0.
      integerValue = (left.stringValue.compareTo(right.stringValue) < 0) ? 1 : 0;
    } else {
      throw new RuntimeException("invalid type");
    }
  }
}
