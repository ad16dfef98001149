/*
 * Moves the display cursor to a line and column given by two expressions, which are turned into a
 * video memory address; the statement works both directly and inside programs.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Display;

public class LocateStatement extends Statement
{
  public LocateStatement(Expression l, Expression c)
  {
    super();
    line = l;
    column = c;
  }

  public boolean isDirectExecutable()
  {
    return true;
  }

  public boolean isProgrammable()
  {
    return true;
  }

  public void execute(JR100Interpreter i) throws BasicError
  {
    line.evaluate(i);
    column.evaluate(i);
    Display d = (Display)(i.getSystem().getDevice("JR100Display"));
    int address = VideoMemory.START_ADDRESS + line.getIntegerValue() * d.getColumns() +
                  column.getIntegerValue();
    if(address < VideoMemory.START_ADDRESS || address > VideoMemory.END_ADDRESS) {
      throw new ValueError();
    }
    d.moveTo(address);
  }

  protected Expression line, column;
}
