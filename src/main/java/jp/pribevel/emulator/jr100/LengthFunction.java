/*
 * Evaluates its single argument and returns that string's character count as an integer; a
 * non-string argument raises TypeMismatchError.
 */
package jp.pribevel.emulator.jr100;

public class LengthFunction extends Function
{
  public LengthFunction()
  {
    type = TYPE_INTEGER;
    argument = new Expression[1];
  }

  public void evaluate(JR100Interpreter i) throws BasicError
  {
    argument[0].evaluate(i);
    if(argument[0].type != TYPE_STRING) {
      throw new TypeMismatchError();
    }
    integerValue = argument[0].stringValue.length();
  }
}
