/*
 * Base for built-in functions: each subclass allocates a fixed-size argument array, setArgument
 * fills it with index and null checks, and makeTree treats the function as a leaf.
 */
package jp.pribevel.emulator.jr100;

import java.util.Stack;

public abstract class Function extends LeafExpression
{
  protected Expression[] argument;

  public int getArgumentCount() { return argument.length; }

  /**
   * Valid indexes run from 0 to the array length minus one; with one argument, index 1 throws
   * SyntaxError.
   */
  protected void checkArgumentNumber(int num) throws SyntaxError {
     if(num >= getArgumentCount()) throw new SyntaxError();
  }

  public void setArgument(int num, Expression arg) throws SyntaxError {
     checkArgumentNumber(num);
     if(arg == null) throw new SyntaxError();
     argument[num] = arg;
  }

  public Expression getArgument(int num) throws SyntaxError {
     checkArgumentNumber(num);
     return argument[num];
  }

  /**
   * Returns itself without popping the stack, because arguments are attached separately through
   * setArgument.
   */
  public Expression makeTree(Stack estack) {
     return this; // 子供がいない式
  }
}
