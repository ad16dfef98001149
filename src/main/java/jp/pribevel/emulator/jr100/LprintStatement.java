/*
 * Adds nothing to AbstractPrintStatement; the PrintCharacterTarget passed in decides where the
 * output goes.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.PrintCharacterTarget;

public class LprintStatement extends AbstractPrintStatement
{
  public LprintStatement(PrintCharacterTarget target)
  {
    super(target);
  }
}
