/*
 * Holds the program as lines ordered by line number and runs it on its own thread. run starts at
 * the lowest line and steps through program points, asking the interpreter for each next point.
 * Other threads steer it through the volatile stop, suspend and cancel flags, which run checks
 * after each statement. A suspended run waits on this object's monitor until resumeProgram or
 * cancelProgram notifies it. Stop and errors return to the prompt, while a cancel ends the thread
 * without prompting.
 */
package jp.pribevel.emulator.jr100;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

import jp.pribevel.emulator.Logging;

/**
 * JR-100エミュレータBASICプログラムクラス
 * 
 * BASICプログラムの行を行番号順に管理し、実行するクラスです。
 */
public class BasicProgram implements Runnable {

	private JR100Interpreter interpreter;

	/**
	 * プログラムの実体
	 */
	private TreeMap programLines = null;

	/**
	 * プログラムを一時的に停止するリクエスト
	 */
	private volatile boolean suspendRequest = false;

	/**
	 * プログラムを停止するリクエスト
	 */
	private volatile boolean stopRequest = false;

	/**
	 * プログラムをキャンセルするリクエスト
	 */
	private volatile boolean cancelRequest = false;
	
	public BasicProgram(JR100Interpreter interpreter) {
		super();
		this.interpreter = interpreter;
		programLines = new TreeMap();
	}

	/**
	 * Iterates the lines in ascending line-number order; remove deletes the current line from the
	 * program.
	 */
	public java.util.Iterator iterator() {
		return new Iterator() {
			private java.util.Iterator entries = programLines.entrySet().iterator();

			public boolean hasNext() {
				return entries.hasNext();
			}
			
			public Object next() {
				return ((Map.Entry)entries.next()).getValue();
			}
			
			public void remove() {
				entries.remove();
			}
		};
	}

	/**
	 * プログラムを実行しているJR100のインタプリタを取得
	 * 
	 * @return JR100インタプリタ
	 */
	public JR100Interpreter getInterpreter() {
		return interpreter;
	}

	/**
	 * プログラムの実体のマップを取得
	 * 
	 * @return 行番号をキーとするマップ
	 */
	public TreeMap getProgramLines() {
		return programLines;
	}

	/**
	 * 行をこのプログラムに追加します。 同じ行番号の行が既にプログラムに存在している場合は置き換えます。
	 * 
	 * @param line
	 *            追加する行
	 */
	public void addProgramLine(ProgramLine line) {
		Integer key = new Integer(line.getLineNumber());
		programLines.remove(key);
		programLines.put(key, line);
	}

	/**
	 * このプログラムから指定された行番号の行を削除します。
	 * 
	 * @param number
	 *            行番号
	 */
	public void removeProgramLine(int number) {
		Integer key = new Integer(number);
		programLines.remove(key);
	}

	/**
	 * プログラムの行を行番号から検索します。
	 * 
	 * @param number
	 *            行番号
	 * @return 行情報または、null
	 */
	public ProgramLine searchProgramLine(int number) {
		return (ProgramLine)programLines.get(new Integer(number));
	}

	/**
	 * 指定された行番号以上で一番近い行情報を検索する。
	 * 
	 * @param number
	 *            行番号
	 * @return 行情報または、null
	 */
	public ProgramLine searchFirstProgramLine(int number) {
		// tailMap includes the given number, so an exact match is returned; an empty tail makes
		// firstKey throw, which yields null.
		SortedMap tail = programLines.tailMap(new Integer(number));
		try {
			return (ProgramLine)programLines.get(tail.firstKey());
		} catch (NoSuchElementException e) {
			return null;
		}
	}

	/**
	 * 指定された行の次の行情報を返す。
	 * */
	public ProgramLine getNextProgramLine(ProgramLine this_line) {
		return searchFirstProgramLine(this_line.getLineNumber() + 1);
	}

	/**
	 * このプログラムに行が登録されているかのチェックを行います。
	 * 
	 * @return 一つも行が存在しない場合は true
	 */
	public boolean isEmpty() {
		if (programLines.size() == 0)
			return true;
		else
			return false;
	}

	/**
	 * プログラム本体のクリアをします。
	 */
	public void clearProgram() {
		programLines.clear();
	}

	/**
	 * このプログラムの実行を停止するようにリクエストします。
	 */
	public void sendStopRequest() {
		// Non-short-circuit OR; when the program is neither running nor suspended, the flag is
		// cleared instead of set.
		stopRequest = interpreter.isRunning() | interpreter.isSuspendMode();
	}

	/**
	 * プログラムの停止リクエストを取得します。
	 * 
	 * @return true=停止リクエスト
	 */
	public boolean getStopRequest() {
		return stopRequest;
	}

	/**
	 * このプログラムの一時停止をリクエストします。
	 */
	public void sendSuspendRequest() {
		// Acted on only after the current statement has finished executing.
		suspendRequest = true;
	}

	/**
	 * プログラムの実行中断をリクエストします。
	 */
	public void sendCancelRequest() {
		cancelRequest = true;
	}

	/**
	 * 一時停止中のプログラムを再開します。
	 */
	public synchronized void resumeProgram() {
		// The monitor must be held to call notify; this wakes the run thread blocked in wait()
		// during a suspend.
		this.notify();
	}

	/**
	 * プログラムの実行を中断します。
	 */
	public void cancelProgram() {
		// The flag is set before the wake-up so the resumed loop sees it and ends as a cancel.
		sendCancelRequest();
		resumeProgram();
	}

	/**
	 * プログラムを先頭行から実行するスレッド処理。
	 */
	public void run() {

		// Looked up by device name, and the cast requires that device to be a JR100Display.
		JR100Display display =
			(JR100Display)interpreter.getSystem().getDevice("JR100Display");
		display.stopCursorBlink();
	
		if (!isEmpty()) {
			ProgramPoint point =
				((ProgramLine)programLines.get(programLines.firstKey())).getFirstProgramPoint();
			
			interpreter.setCurrentProgramPoint(point);

			boolean cancelled = false;
			try {
				while (point != null) {
					// 次のステートメントポインタをセット
					interpreter.setNextProgramPoint(
						point.getNextProgramPoint());
						
					// The successor is stored before the statement runs; after it,
					// updateProgramPoint supplies the point actually used next.
					point.getStatement().execute(interpreter);
					
					// 一時停止リクエスト処理
					synchronized (this) {
						// Checked while holding the monitor so that wait() may be called; the
						// prompt and blinking cursor are shown while paused, then the thread
						// blocks until notified.
						if (suspendRequest) {
							try {
								suspendRequest = false;
								interpreter.setSuspendMode(true);
								display.carriageReturn();
								interpreter.prompt();
								display.restartCursorBlink();
								this.wait();
								interpreter.setSuspendMode(false);
								display.stopCursorBlink();
							} catch (InterruptedException e) {
								// leaves suspend mode; the interrupt then ends the run below
								interpreter.setSuspendMode(false);
								Thread.currentThread().interrupt();
							}
						}
					}
					// 停止リクエスト処理
					if (stopRequest == true || cancelRequest == true) {
						// A cancel is recorded before both flags are cleared, so the run later
						// ends without the prompt.
						cancelled = cancelRequest;
						stopRequest = false;
						cancelRequest = false;
						point = null;
					} else {
						point = interpreter.updateProgramPoint();
					}
					// A 1 ms pause per statement; an interrupt surfaces here as
					// InterruptedException, which ends the loop without a message.
					Thread.sleep(1, 0);
				}
			} catch (BasicError e) {
				// Prints the error followed by " IN", then the source text of the line being
				// executed.
				display.carriageReturn();
				display.println(e.toString() + " IN");
				display.println(point.getProgramLine().getLineString());
			} catch (InterruptedException e) {
			} catch (Exception e) {
				e.printStackTrace();
				Logging.output("Basic Program stopped illegally");
				Logging.output(e);
			} 

			// A cancelled run skips the prompt, the cursor restart and setRunMode(false).
			if (cancelled) {
				return;
			}

		}
		// Reached after a normal end, a stop, an error or an empty program.
		interpreter.prompt();
		display.restartCursorBlink(); // カーソル点滅再開
		interpreter.setRunMode(false);
	}
	
}
