/*
 * Equality test node that yields 1 when the operands are equal and 0 otherwise; both sides must
 * share a type, and strings are compared with compareTo, so "AB" against "AB" gives 1 while "AB"
 * against "ab" gives 0.
 */
package jp.pribevel.emulator.jr100;

public class Equal extends BinaryExpression {
	   protected Equal() {
		      type = Expression.TYPE_INTEGER;
		   }

		   public void evaluate(JR100Interpreter interpreter) throws BasicError {
		      left.evaluate(interpreter);
		      right.evaluate(interpreter);

		      if(left.getType() != right.getType())
		         throw new TypeMismatchError();

		      // Any other shared type, such as TYPE_FLD, falls through to the RuntimeException.
		      if(left.getType() == Expression.TYPE_INTEGER)
		         integerValue = (left.getIntegerValue() == right.getIntegerValue())? 1: 0;
		      else if(left.getType() == Expression.TYPE_STRING)
		         integerValue = left.getStringValue().compareTo(right.getStringValue()) == 0? 1: 0;
		      else
		         throw new RuntimeException("invalid type"); //$NON-NLS-1$
		   }
}
