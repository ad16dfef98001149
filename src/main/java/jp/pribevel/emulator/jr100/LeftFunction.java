/*
 * String function returning the first n characters of a string variable, with n given by the
 * second argument.
 */
package jp.pribevel.emulator.jr100;

public class LeftFunction extends Function
{
  public LeftFunction()
  {
    type = TYPE_STRING;
    argument = new Expression[2];
  }

  public void evaluate(JR100Interpreter i) throws BasicError
  {
    argument[0].evaluate(i);
    argument[1].evaluate(i);
    // The first argument must be a variable, not a literal or other expression, and this is
    // checked only after both arguments are evaluated.
    if(!(argument[0] instanceof StringVariable)) {
      throw new SyntaxError();
    }
    String s = argument[0].getStringValue();
    if(argument[1].type != TYPE_INTEGER) {
      throw new TypeMismatchError();
    }
    // n must lie in 1..length; for "HELLO", n 3 gives "HEL", while 0 or 6 raise ValueError, and an
    // empty string always fails.
    if(argument[1].integerValue < 1 ||
       argument[1].integerValue > s.length()) {
      throw new ValueError();
    }
    stringValue = s.substring(0, argument[1].integerValue);
  }
}
