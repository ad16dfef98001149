/*
 * Adds nothing to AbstractListStatement; the PrintCharacterTarget passed in decides where the
 * listing goes.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.PrintCharacterTarget;

public class ListStatement extends AbstractListStatement {
  public ListStatement(PrintCharacterTarget target, Expression begin, Expression end) {
    super(target, begin, end);
  }
}
