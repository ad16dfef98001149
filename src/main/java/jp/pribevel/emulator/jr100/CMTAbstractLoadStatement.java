package jp.pribevel.emulator.jr100;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import jp.pribevel.emulator.Display;
import jp.pribevel.emulator.IOClient;
import jp.pribevel.emulator.Logging;

/**
 * CMT: LOAD and MLOAD statement
 * 
 */
public abstract class CMTAbstractLoadStatement extends Statement implements IOClient {
	private JR100Interpreter interpreter = null;
	private static final String PROG_FILE_ID = "PROG"; //$NON-NLS-1$
	private static final int PROG_FILE_VERSION = 1;
	private String programName = null;
	private boolean isBasic = false;
	private int startAddress = 0;
	private int length = 0;
	private byte[] data = null;

	/**
	 * @param pname name to look for, or null to take the first program of the right kind
	 * @param isbasic true for LOAD, false for MLOAD
	 */
	public CMTAbstractLoadStatement(String pname, boolean isbasic) {
		programName = pname;
		isBasic = isbasic;
	}

	public boolean isDirectExecutable() {
		return true;
	}

	public boolean isProgrammable() {
		return true;
	}

	/**
	 * Four bytes, low byte first: 01 00 00 00 reads as 1. A top byte of 0x80 or more gives a
	 * negative int, which the length checks below reject.
	 */
	private int readByLittleEndian(DataInputStream in) throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		int b2 = in.readUnsignedByte();
		int b3 = in.readUnsignedByte();
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	public abstract void executeSpecificProcess(JR100Interpreter interpreter) throws IOException, BasicError;

	public int getStartAddress() {
		return startAddress;
	}

	public int getLength() {
		return length;
	}

	public byte[] getData() {
		return data;
	}

	public void prologue() throws Exception {
		Display d = (Display)interpreter.getSystem().getDevice("JR100Display"); //$NON-NLS-1$
		d.stopCursorBlink();
		d.println("PUSH PLAY"); //$NON-NLS-1$
	}

	/**
	 * Reads the file written by CMTAbstractSaveStatement.process. Returns false, and keeps waiting,
	 * for a program of the other kind or of another name. A failure is kept for the epilogue and
	 * ends the wait, since an exception thrown here would make the IOProcessor run the prologue
	 * again.
	 */
	public boolean process(Object obj) throws Exception {
		String fname = (String)obj;

		Display d = (Display)interpreter.getSystem().getDevice("JR100Display"); //$NON-NLS-1$

		try {
			String name;
			DataInputStream in = new DataInputStream(new FileInputStream(fname));
			try {
				// The marker and the name are both converted with the platform default charset.
				byte[] id = new byte[PROG_FILE_ID.getBytes().length];
				in.readFully(id);
				if(!PROG_FILE_ID.equals(new String(id))) throw new IOException("not a program file"); //$NON-NLS-1$
				if(readByLittleEndian(in) != PROG_FILE_VERSION) throw new IOException("unknown file version"); //$NON-NLS-1$

				// ファイル名
				int nlen = readByLittleEndian(in);
				// The length is bounded before the array is allocated, so a damaged header cannot
				// ask for a huge array.
				if(nlen < 0 || nlen > 0xffff) throw new IOException("invalid name length"); //$NON-NLS-1$
				byte[] nbytes = new byte[nlen];
				in.readFully(nbytes);
				name = new String(nbytes);

				//プログラム種別
				int start = readByLittleEndian(in);
				int len = readByLittleEndian(in);
				int flag = readByLittleEndian(in);

				// another program on the tape: go on waiting
				if(isBasic != ((flag & 1) == 0)) return false;
				// Kind and name are checked before the data is read, and returning false leaves
				// the fields as they were.
				if(programName != null && !programName.equals(name)) return false;

				// At most 0x10000 (65536) bytes.
				if(len < 0 || len > 0x10000) throw new IOException("invalid length"); //$NON-NLS-1$
				byte[] buf = new byte[len];
				in.readFully(buf);

				// The fields change only after the whole block has been read, so a short file
				// leaves the earlier values in place.
				startAddress = start;
				length = len;
				data = buf;
			} finally {
				// The file is also closed on the early return false.
				in.close();
			}

			d.println("LOADING " + name); //$NON-NLS-1$
			executeSpecificProcess(interpreter);
		} catch(IOException e) {
			sendException(e);
		} catch(BasicError e) {
			sendException(e);
		}

		// true ends the wait whether the load worked or failed; the epilogue reports any kept
		// exception.
		return true;
	}

	public void epilogue() throws Exception {
		interpreter.releaseIOProcessor();

		// 例外が発生していたら表示
		if(exception != null) {
			Display display = (Display)interpreter.getSystem().getDevice("JR100Display"); //$NON-NLS-1$
			display.carriageReturn();
			if(exception instanceof BasicError) {
				display.println(exception.toString());
			} else {
				// Any failure that is not a BasicError, such as a bad header or a short file, is
				// shown as a sum-check error. Its detail goes only to the log.
				display.println(new SumCheckError().toString());
			}
			Logging.output("LOAD/MLOAD occured following exception"); //$NON-NLS-1$
			Logging.output("----------"); //$NON-NLS-1$
			Logging.output(exception);
			Logging.output("----------"); //$NON-NLS-1$
		}

		interpreter.prompt();
		((Display)interpreter.getSystem().getDevice("JR100Display")).restartCursorBlink(); //$NON-NLS-1$
	}

	private Exception exception = null;

	public void sendException(Exception ex) {
		this.exception = ex;
	}

	public void execute(JR100Interpreter interpreter) throws BasicError {
		this.interpreter = interpreter;
		// Clears a failure left from an earlier run of this statement before the IO processor
		// starts it.
		exception = null;
		interpreter.holdIOProcessor(this);
	}
}
