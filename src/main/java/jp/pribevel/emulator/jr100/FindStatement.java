/*
 * FIND command, direct only: walks the program lines in iterator order and prints to the display
 * each line whose text contains the search string.
 */
package jp.pribevel.emulator.jr100;

import java.util.Iterator;

import jp.pribevel.emulator.Display;

/**
 * FIND
 * 
 */
public class FindStatement extends Statement {
	private String string = null;
	   
	public FindStatement(String str) {
		string = str;
	}

	public boolean isDirectExecutable() {
	    return true;
	}
  
	public boolean isProgrammable() {
	    return false;
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		for(Iterator i = interpreter.getBasicProgram().iterator(); i.hasNext(); ) {
			ProgramLine line = (ProgramLine)i.next();
			// Case-sensitive substring match through indexOf, so searching for "PRINT" misses a
			// line that only holds "print".
			if(line.getLineString().indexOf(string) >= 0)
				((Display)interpreter.getSystem().getDevice("JR100Display")).println(line.getLineString()); //$NON-NLS-1$
		}
	}
}
