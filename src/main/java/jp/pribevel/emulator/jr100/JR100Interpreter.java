/*
 * Runs the JR BASIC command line and holds the run-time state of a BASIC session. interpret parses
 * each typed line. Direct commands execute at once. Numbered lines become ProgramLine objects
 * whose statements are chained into ProgramPoint lists, and their DATA values are filed in a pool
 * keyed by line number. Statements receive this object in execute and use its methods for
 * variables, arrays, the FOR and GOSUB stacks, READ data, the INPUT hand-off and the current and
 * next program point. A BasicError is echoed with the offending line, followed by a fresh prompt.
 */
package jp.pribevel.emulator.jr100;

import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import jp.pribevel.emulator.Display;
import jp.pribevel.emulator.IOClient;
import jp.pribevel.emulator.IOProcessor;
import jp.pribevel.emulator.Interpreter;

public final class JR100Interpreter extends Interpreter {

	/**
	 * Depth limits checked before each push: the 16th GOSUB frame or the 11th FOR frame raises
	 * OutOfMemoryError instead of growing the stack.
	 */
	private final static int MAX_SUBROUTINE_DEPTH = 15;
	private final static int MAX_LOOP_NEST = 10;

	private JR100ScreenEditor screenEditor;
	private Parser parser;
	private BasicProgram program;
	private String promptMessage = "READY";
	private Thread runningThread = null;
	/**
	 * currentProgramPoint is the statement now executing; nextProgramPoint is the one that
	 * updateProgramPoint will make current.
	 */
	private ProgramPoint currentProgramPoint = null;
	private ProgramPoint nextProgramPoint = null;
	private BoundList bounds;
	private Stack subroutineStack = new Stack();
	private Stack forStatementStack = new Stack();
	private Random generator = new Random();
	/**
	 * Maps a line number to a Vector of that line's DATA values as strings. The TreeMap keeps line
	 * numbers ascending, so READ walks them in program order; lines without DATA are never stored.
	 */
	private TreeMap dataPool = new TreeMap();
	/**
	 * READ cursor: dataPoolIterator steps through the line entries of the pool view, and
	 * dataIterator steps through the values inside the current line.
	 */
	private Collection dataPoolView = null;
	private Iterator dataPoolIterator = null;
	private Iterator dataIterator = null;
	private int pressedKey = 0;
	private boolean running = false;
	private boolean suspendMode = false;
	private boolean inputMode = false;
	private String inputtedString;
	/**
	 * Object handed in by switchToInputMode and notified by setInputtedString.
	 */
	private Object inputLock = null;
	private boolean detectOverflow = true;

	public JR100Interpreter(JR100 system) {
		super(system);
		screenEditor = new JR100ScreenEditor(this);
		program = new BasicProgram(this);
		parser = new Parser(this);
		bounds = new BoundList();
	}

	/**
	 * Cold start: empties program and variables, then prints the banner and the free byte count,
	 * which is 15800 for the empty program.
	 */
	public void start() {
		program.clearProgram();
		clearAllVariables();
		Display display = (Display)getSystem().getDevice("JR100Display");
		display.clearDisplay();
		display.moveTo(0, 0);
		display.println("JR BASIC 1.0");
		display.print("FREE BYTES ");
		display.print(Integer.toString(getFreeMemory()));
		prompt();
		display.getDisplayCursor().startCursorBlink();
	}

	public void shutdown() {
	}

	public BasicProgram getBasicProgram() {
		return program;
	}

	public void clearAllVariables() {
		bounds.removeAllBoundEntries();
	}

	/**
	 * Creates an integer entry on first assignment; later assignments reuse whatever entry the
	 * name already has.
	 */
	public void setValueToVariable(String name, int value) {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) {
			entry = new IntegerBoundEntry(name);
			bounds.addBoundEntry(entry);
		}
		entry.setValue(value);
	}

	/**
	 * An unassigned name reads as 0, just as getStringValueOfVariable gives an empty string for
	 * one.
	 */
	public int getIntegerValueOfVariable(String name) {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) return 0;
		return entry.getIntegerValue();
	}

	public void setValueToVariable(String name, String value) {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) {
			entry = new StringBoundEntry(name);
			bounds.addBoundEntry(entry);
		}
		entry.setValue(value);
	}

	public String getStringValueOfVariable(String name) {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) {
			return "";
		} else {
			return entry.getStringValue();
		}
	}

	/**
	 * Any existing binding under the name, scalar or array, raises RedimdArrayError. Sizes must be
	 * 1 to 255, so a size of 0 or 256 raises SubscriptError.
	 */
	public void defineArray(String name, int size) throws BasicError {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry != null) {
			throw new RedimdArrayError();
		}
		if(size < 1 || size > 255) {
			throw new SubscriptError();
		}
		entry = new IntegerArrayBoundEntry(name, size);
		bounds.addBoundEntry(entry);
	}

	public void defineArray(String name, int size1, int size2) throws BasicError {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry != null) {
			throw new RedimdArrayError();
		}
		if(size1 < 1 || size1 > 255 || size2 < 1 || size2 > 255) {
			throw new SubscriptError();
		}
		entry = new IntegerArrayBoundEntry(name, size1, size2);
		bounds.addBoundEntry(entry);
	}

	/**
	 * Subscripts are 1-based and inclusive: for an array sized 3 the valid indices are 1, 2 and 3,
	 * and 0 or 4 raise SubscriptError. Using one subscript on a two-dimensional array raises
	 * SyntaxError, and an undefined name raises UndefdArrayError.
	 */
	public void setValueToArray(String name, int index, int value) throws BasicError {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) {
			throw new UndefdArrayError();
		}
		int[] shape = entry.getArrayShape();
		if(shape.length != 1) {
			throw new SyntaxError();
		}
		if(index <= 0 || index > shape[0]) {
			throw new SubscriptError();
		}
		entry.setValue(index, value);
	}

	public int getIntegerValueOfArray(String name, int index) throws BasicError {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) {
			throw new UndefdArrayError();
		}
		int[] shape = entry.getArrayShape();
		if(shape.length != 1) {
			throw new SyntaxError();
		}
		if(index <= 0 || index > shape[0]) {
			throw new SubscriptError();
		}
		return entry.getIntegerValue(index);
	}

	/**
	 * Same checks as the one-index form, applied to each axis against shape[0] and shape[1].
	 */
	public void setValueToArray(String name, int index1, int index2, int value) throws BasicError {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) {
			throw new UndefdArrayError();
		}
		int[] shape = entry.getArrayShape();
		if(shape.length != 2) {
			throw new SyntaxError();
		}
		if(index1 <= 0 || index1 > shape[0] || index2 <= 0 || index2 > shape[1]) {
			throw new SubscriptError();
		}
		entry.setValue(index1, index2, value);
	}

	public int getIntegerValueOfArray(String name, int index1, int index2) throws BasicError {
		BoundEntry entry = bounds.getBoundEntry(name);
		if(entry == null) {
			throw new UndefdArrayError();
		}
		int[] shape = entry.getArrayShape();
		if(shape.length != 2) {
			throw new SyntaxError();
		}
		if(index1 <= 0 || index1 > shape[0] || index2 <= 0 || index2 > shape[1]) {
			throw new SubscriptError();
		}
		return entry.getIntegerValue(index1, index2);
	}

	public void setOverflowDetectionMode(boolean flag) {
		detectOverflow = flag;
	}

	public boolean detectsOverflow() {
		return detectOverflow;
	}

	public void clearForStatementStack() {
		forStatementStack.removeAllElements();
	}

	public void pushForStatementPoint(ProgramPoint point) throws BasicError {
		if(forStatementStack.size() >= MAX_LOOP_NEST) {
			throw new OutOfMemoryError();
		}
		forStatementStack.push(point);
	}

	/**
	 * Searches from the bottom of the stack and overwrites, in place, the first frame whose loop
	 * variable matches newpoint's, so the nesting depth does not grow. If nothing matches, an
	 * unchecked RuntimeException is thrown.
	 */
	public void replaceForStatement(ProgramPoint oldpoint, ProgramPoint newpoint) {
		for(int i = 0; i < forStatementStack.size(); i++) {
			ForStatement previous = (ForStatement)((ProgramPoint)forStatementStack.elementAt(i)).getStatement();
			ForStatement current = (ForStatement)newpoint.getStatement();
			if(previous.getVariable().isSameVariable(this, current.getVariable())) {
				forStatementStack.set(i, newpoint);
				return;
			}
		}
		throw new RuntimeException("invalid for stack status");
	}

	public ProgramPoint popForStatementPoint() throws BasicError {
		if(forStatementStack.empty()) {
			throw new NestingError();
		}
		return (ProgramPoint)forStatementStack.pop();
	}

	/**
	 * A null variable means a bare NEXT and gives the innermost loop, or null when no loop is
	 * open. For a named variable the search runs from the innermost loop outward and gives null
	 * if none matches.
	 */
	public ProgramPoint searchForStatementPoint(Assignable v) {
		if(v == null) {
			return forStatementStack.empty() ? null : (ProgramPoint)forStatementStack.peek();
		}
		for(int i = forStatementStack.size() - 1; i >= 0; i--) {
			ProgramPoint p = (ProgramPoint)forStatementStack.elementAt(i);
			ForStatement s = (ForStatement)p.getStatement();
			if(v.isSameVariable(this, s.getVariable())) {
				return p;
			}
		}
		return null;
	}

	public void unwindForStackPoint(Assignable v) throws BasicError {
		ForStatement s;
		do {
			s = (ForStatement)popForStatementPoint().getStatement();
		} while(v.isSameVariable(this, s.getVariable()) == false);
	}

	public void clearSubroutineCallStack() {
		subroutineStack.removeAllElements();
	}

	public void pushProgramPoint(ProgramPoint point) throws BasicError {
		if(subroutineStack.size() >= MAX_SUBROUTINE_DEPTH) {
			throw new OutOfMemoryError();
		}
		subroutineStack.push(point);
	}

	/**
	 * Popping an empty subroutine stack raises SubroutineCallError.
	 */
	public ProgramPoint popProgramPoint() throws BasicError {
		if(subroutineStack.empty()) {
			throw new SubroutineCallError();
		}
		return (ProgramPoint)subroutineStack.pop();
	}

	// collects the values of the line's DATA statements into the data pool
	private void extractData(int number, Vector statements) {
		Iterator i = statements.iterator();
		Vector data = new Vector();

		while(i.hasNext()) {
			Statement s = (Statement)i.next();
			if(s instanceof DataStatement) {
				data.addAll(((DataStatement)s).getData());
			}
		}
		// Only non-empty vectors are stored, because getNextData calls next() on a fresh line
		// iterator without checking hasNext. Re-entering a line without DATA removes its old
		// entry.
		if(data.size() > 0) {
			dataPool.put(new Integer(number), data);
		} else {
			dataPool.remove(new Integer(number));
		}
	}

	public void clearDataPool() {
		dataPool.clear();
	}

	/**
	 * Positions READ at the first DATA line numbered at or after the given line. A null line
	 * leaves the cursor untouched. With no DATA at or after it, dataIterator becomes null and the
	 * first read raises OutOfDataError.
	 */
	public void rewindData(ProgramLine line) throws OutOfDataError {
		if(line == null) return;
		dataPoolView = dataPool.tailMap(new Integer(line.getLineNumber())).values();
		dataPoolIterator = dataPoolView.iterator();
		if(dataPoolView.size() > 0) {
			dataIterator = ((Vector)dataPoolIterator.next()).iterator();
		} else {
			dataIterator = null;
		}
	}

	/**
	 * Rewinds to the program line that searchFirstProgramLine finds starting from 1.
	 */
	public void rewindData() throws OutOfDataError {
		rewindData(program.searchFirstProgramLine(1));
	}

	public String getNextData() throws OutOfDataError {
		if(dataIterator != null && dataIterator.hasNext()) {
			return (String)dataIterator.next();
		} else if(dataPoolIterator != null && dataPoolIterator.hasNext()) {
			dataIterator = ((Vector)dataPoolIterator.next()).iterator();
			return (String)dataIterator.next();
		} else {
			throw new OutOfDataError();
		}
	}

	public void holdIOProcessor(IOClient client) {
		IOProcessor iop = (IOProcessor)system.getDevice("IOProcessor");
		iop.hold(client);
	}

	public void releaseIOProcessor() {
		IOProcessor iop = (IOProcessor)system.getDevice("IOProcessor");
		iop.release();
	}

	public void kickIOProcessor() {
		IOProcessor iop = (IOProcessor)system.getDevice("IOProcessor");
		iop.kick();
	}

	/**
	 * Must come before setInputtedString, which synchronizes on the stored lock; until then the
	 * lock is null.
	 */
	public void switchToInputMode(Object lock) {
		inputLock = lock;
		inputMode = true;
	}

	/**
	 * The string and the flag are written before notify inside the lock, so a thread woken on the
	 * same monitor sees both.
	 */
	public void setInputtedString(String string) {
		inputMode = false;
		inputtedString = string;
		synchronized(inputLock) {
			inputLock.notify();
		}
	}

	public String getInputtedString() {
		return inputtedString;
	}

	public boolean isInputMode() {
		return inputMode;
	}

	public void setRunMode(boolean status) {
		running = status;
	}

	public boolean isRunning() {
		return running;
	}

	public void setSuspendMode(boolean status) {
		suspendMode = status;
	}

	public boolean isSuspendMode() {
		return suspendMode;
	}

	/**
	 * The thread runs the BasicProgram. It is only created and named here, and the caller starts
	 * it.
	 */
	public Thread createRunningThread() {
		runningThread = new Thread(program);
		runningThread.setName("Running Program");
		return runningThread;
	}

	public Thread getRunningThread() {
		return runningThread;
	}

	public ProgramPoint getCurrentProgramPoint() {
		return currentProgramPoint;
	}

	public void setCurrentProgramPoint(ProgramPoint p) {
		currentProgramPoint = p;
	}

	public ProgramPoint getNextProgramPoint() {
		return nextProgramPoint;
	}

	public void setNextProgramPoint(ProgramPoint p) {
		nextProgramPoint = p;
	}

	/**
	 * Advances execution by making the pending next point current and returning it.
	 */
	public ProgramPoint updateProgramPoint() {
		currentProgramPoint = nextProgramPoint;
		return currentProgramPoint;
	}

	/**
	 * The data pool is cleared with the lines because its entries are keyed by line number.
	 */
	public void clearProgram() {
		program.clearProgram();
		clearDataPool();
		clearAllVariables();
	}

	/**
	 * Gives 0 to max-1. Random.nextInt throws IllegalArgumentException when max is 0 or less.
	 */
	public int getRandomValue(int max) {
		return generator.nextInt(max);
	}

	public void prompt() {
		JR100Display display = (JR100Display)system.getDevice("JR100Display");
		display.carriageReturn();
		display.println(promptMessage);
	}

	public JR100ScreenEditor getScreenEditor() {
		return screenEditor;
	}

	/**
	 * MainMemory's 15802 bytes less the program in SAVE's layout: 2 bytes of line number, the
	 * text and its end mark for each line, then the 2-byte end mark.
	 */
	public int getFreeMemory() {
		// Example: an empty program leaves 15800. A line whose contents are 7 characters costs 2 +
		// 7 + 1 = 10, leaving 15790.
		int free = 15802 - 2;
		Iterator i = program.iterator();
		while(i.hasNext()) {
			free -= 2 + ((ProgramLine)i.next()).getLineContents().length() + 1;
		}
		return free;
	}

	public void setPressedKey(int code) {
		pressedKey = code;
	}

	public int getPressedKey() {
		return pressedKey;
	}

	private ProgramPoint createProgramPoints(ProgramLine line, Vector statements) throws BasicError {
		ProgramPoint head = null, current = null;
		Iterator i = statements.iterator();

		while(i.hasNext()) {
			Statement s = (Statement)i.next();
			if(s.isProgrammable() == false) {
				s.programExecutingError();
			}
			ProgramPoint p = new ProgramPoint(line, s);
			if(s instanceof IfStatement) {
				p.append(createProgramPoints(line, ((IfStatement)s).getThenStatements()), true);
			} else if(s instanceof NextStatement) {
				Vector tail = new Vector();
				while(i.hasNext()) {
					tail.add(i.next());
				}
				p.append(createProgramPoints(line, tail), false);
			}
			if(head == null) {
				head = p;
			} else {
				current.append(p);
			}
			current = p;
		}
		return head;
	}

	/**
	 * Nothing is accepted while a program runs. The buffer is copied before parseLine gets it, so
	 * the error echo shows the line as it stood on entry.
	 */
	public void interpret(StringBuffer line) {
		String original = line.toString();
		if(running) return;

		JR100Display display = (JR100Display)system.getDevice("JR100Display");
		IOProcessor iop = (IOProcessor)system.getDevice("IOProcessor");

		try {
			Parser.Result result = parser.parseLine(line);
			Vector statements = result.getStatements();
			if(result.isDirectCommand()) {
				// Remembers the thread so that a direct command which replaces runningThread skips
				// the prompt here. The prompt is also skipped while running or while the IO
				// processor is in use.
				Thread thread = runningThread;
				display.carriageReturn();
				for(int i = 0; i < statements.size(); i++) {
					Statement s = (Statement)statements.elementAt(i);
					if(s.isDirectExecutable() == false) {
						s.directExecutingError();
					}
					s.execute(this);
				}
				if(running == false && iop.inUse() == false && runningThread == thread) {
					prompt();
				}
			} else {
				// Editing a line while a program is suspended cancels that program.
				if(suspendMode) {
					program.cancelProgram();
				}
				// A line number with no statements deletes that line and its DATA.
				if(statements.size() == 0) {
					program.removeProgramLine(result.getLineNumber());
					dataPool.remove(new Integer(result.getLineNumber()));
				} else {
					System.out.println(line); // program source debugging
					ProgramLine pline = new ProgramLine(program, result.getLineNumber(), result.getLineString());
					pline.setFirstProgramPoint(createProgramPoints(pline, statements));
					program.addProgramLine(pline);
					// Runs after the line is stored, so replacing a line also replaces or removes
					// its pool entry.
					extractData(result.getLineNumber(), statements);
				}
			}
		} catch(BasicError error) {
			display.carriageReturn();
			display.println(error.toString() + " IN");
			display.println(original);
			prompt();
		}
	}
}

/* vim:set ts=4: */
