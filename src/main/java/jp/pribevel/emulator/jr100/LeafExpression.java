/*
 * Base for expressions without operands: makeTree returns the node itself and leaves the
 * expression stack as it was.
 */
package jp.pribevel.emulator.jr100;

import java.util.Stack;

public abstract class LeafExpression extends Expression
{
  protected LeafExpression()
  {
  }

  public Expression makeTree(Stack estack)
  {
    return this;
  }
}
