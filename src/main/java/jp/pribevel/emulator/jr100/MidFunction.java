/*
 * String function taking a 1-based start position in a string variable and an optional length;
 * without a length it returns everything from the start to the end.
 */
package jp.pribevel.emulator.jr100;

public class MidFunction extends Function
{
  public MidFunction()
  {
    type = TYPE_STRING;
    argument = new Expression[3];
  }

  /**
   * Only argument 2 may be null, which makes the length optional.
   */
  public void setArgument(int num, Expression e) throws SyntaxError
  {
    checkArgumentNumber(num);
    if(num != 2 && e == null) {
      throw new SyntaxError();
    }
    argument[num] = e;
  }

  public void evaluate(JR100Interpreter i) throws BasicError
  {
    argument[0].evaluate(i);
    argument[1].evaluate(i);
    if(argument[2] != null) {
      argument[2].evaluate(i);
    }
    if(!(argument[0] instanceof StringVariable)) {
      throw new SyntaxError();
    }
    if(argument[1].type != TYPE_INTEGER) {
      throw new TypeMismatchError();
    }
    if(argument[2] != null && argument[2].type != TYPE_INTEGER) {
      throw new TypeMismatchError();
    }
    String s = argument[0].stringValue;
    int length = s.length();
    int p1 = argument[1].integerValue;
    // p2 is the last position, inclusive: for "HELLO", start 2 length 3 gives p2 4 and
    // substring(1, 4) "ELL", while no length gives p2 5 and "ELLO".
    int p2 = argument[2] != null ? p1 + argument[2].integerValue - 1 : length;
    // A length running past the end raises ValueError rather than shortening, as start 4 length 3
    // on "HELLO" does with p2 6. Length 0 gives an empty string at start 2 but ValueError at start
    // 1, where p2 is 0.
    if(p1 < 1 || p1 > length || p2 < 1 || p2 > length) {
      throw new ValueError();
    }
    stringValue = s.substring(p1 - 1, p2);
  }
}
