/*
 * Integer division node: evaluates both operands, requires both to be integers, rejects a zero
 * divisor, and applies the 16-bit overflow check.
 */
package jp.pribevel.emulator.jr100;

public class Divide extends BinaryExpression {
   protected Divide() {
      type = Expression.TYPE_INTEGER;
   }

   public void evaluate(JR100Interpreter interpreter) throws BasicError {
      left.evaluate(interpreter);
      right.evaluate(interpreter);

      if(left.getType() != right.getType())
         throw new TypeMismatchError();

      if(left.getType() != Expression.TYPE_INTEGER)
         throw new TypeMismatchError();

      // A zero divisor throws before dividing; otherwise Java division truncates toward zero, so 7
      // / 2 gives 3 and -7 / 2 gives -3.
      if(right.getIntegerValue() == 0)
         throw new DivisionByZeroError();
      else
         integerValue = left.getIntegerValue() / right.getIntegerValue();
      checkOverflow(interpreter);
   }
}
