/*
 * Evaluates both operands and sets 1 when left is less than or equal to right, otherwise 0;
 * integers compare numerically and strings by String.compareTo. Mixed operand types raise
 * TypeMismatchError.
 */
package jp.pribevel.emulator.jr100;

public class LessThanOrEqual extends BinaryExpression
{
  protected LessThanOrEqual()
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
      integerValue = (left.integerValue <= right.integerValue) ? 1 : 0;
    } else if(left.getType() == TYPE_STRING) {
      // Equal strings compare to 0, so "A" <= "A" gives 1, and "AB" <= "B" also gives 1.
      integerValue = (left.stringValue.compareTo(right.stringValue) <= 0) ? 1 : 0;
    } else {
      throw new RuntimeException("invalid type");
    }
  }
}
