/*
 * Shared base for the cassette SAVE and MSAVE commands. execute stores the interpreter, runs the
 * subclass hook, then hands itself to the interpreter as the I/O client. prologue shows a prompt,
 * and process writes the subclass's start address, length, flag and data to the named file.
 * epilogue releases the I/O processor, reports any exception passed in through sendException, and
 * returns to the prompt.
 */
package jp.pribevel.emulator.jr100;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.pribevel.emulator.Display;
import jp.pribevel.emulator.IOClient;
import jp.pribevel.emulator.Logging;

/**
 * CMT: SAVE and MSAVE statement
 * 
 */
public abstract class CMTAbstractSaveStatement extends Statement implements IOClient {
	private JR100Interpreter interpreter = null;
	private static final String PROG_FILE_ID = "PROG"; //$NON-NLS-1$
    private static final int PROG_FILE_VERSION = 1;
    private String programName = null;
    private boolean isBasic = false;
    
    public CMTAbstractSaveStatement(String pname, boolean isbasic) {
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
	 * OutputStream.write keeps only the low 8 bits, so these four shifted writes emit the int
	 * least significant byte first; 0x1234 becomes 34 12 00 00.
	 */
	private void writeByLittleEndian(OutputStream out, int number) throws IOException {
		out.write(number);
		out.write(number >> 8);
		out.write(number >> 16);
		out.write(number >> 24);
	}
    
	public abstract void executeSpecificProcess(JR100Interpreter interpreter) throws BasicError;
	
	public abstract int getStartAddress();
	
	public abstract int getLength();
	
	public abstract int getFlag();
	
	public abstract byte[] getData();   
   
    /**
     * Like process and epilogue, this dereferences the interpreter field, which only execute sets,
     * so execute must have run first.
     */
    public void prologue() throws Exception {
 	   Display d = (Display)interpreter.getSystem().getDevice("JR100Display"); //$NON-NLS-1$
 	   d.stopCursorBlink();
 	   d.println("PUSH RECORD"); //$NON-NLS-1$
    }
    
    public boolean process(Object obj) throws Exception {
 	   String fname = (String)obj;

 	   Display d = (Display)interpreter.getSystem().getDevice("JR100Display"); //$NON-NLS-1$
    		
 	   // Bit 0 of the flag must be clear for a BASIC save and set otherwise; with isBasic true,
 	   // flag 0 proceeds while flag 1 returns false with no file written.
 	   if(isBasic != ((getFlag() & 1) == 0)) return false;
 	   
 	   d.println("SAVING " + programName); //$NON-NLS-1$

 	   // File layout is the ID bytes, then four-byte little-endian version, name length, name
 	   // bytes, start address, length and flag, then the data bytes.
 	   FileOutputStream out = new FileOutputStream(fname);
 	   out.write(PROG_FILE_ID.getBytes());
 	   
 	   writeByLittleEndian(out, PROG_FILE_VERSION);
 	   
 	   // ファイル名
 	   writeByLittleEndian(out, programName.getBytes().length);
 	   out.write(programName.getBytes());
 	   
 	   //プログラム種別
 	   writeByLittleEndian(out, getStartAddress());
 	   writeByLittleEndian(out, getLength());
 	   writeByLittleEndian(out, getFlag());

 	   byte[] data = getData();
 	   // Writes exactly getLength bytes, so getData must return at least that many or the loop
 	   // throws ArrayIndexOutOfBoundsException.
 	   for(int i = 0; i < getLength(); i++)
 		   out.write(data[i]);
 	   
 	   out.close();
 	   
 	   return true;
    }
    
    public void epilogue() throws Exception {
 	   interpreter.releaseIOProcessor();
 	   
 	   // 例外が発生していたら表示
 	   if(exception != null) {
 		   Display display = (Display)interpreter.getSystem().getDevice("JR100Display"); //$NON-NLS-1$
 		   display.carriageReturn();
 		   display.println(new SumCheckError().toString());
 		   Logging.output("SAVE/MSAVE occured following exception"); //$NON-NLS-1$
 		   Logging.output("----------"); //$NON-NLS-1$
 		   Logging.output(exception);
 		   Logging.output("----------"); //$NON-NLS-1$
 	   }
   	   
 	   interpreter.prompt();
 	   ((Display)interpreter.getSystem().getDevice("JR100Display")).restartCursorBlink(); //$NON-NLS-1$
    }
    
    /**
     * Null unless sendException stored a failure; epilogue reads it to decide whether to report an
     * error.
     */
    private Exception exception = null;

    public void sendException(Exception ex) {
 	   this.exception = ex;
    }
    	 
    public void execute(JR100Interpreter interpreter) throws BasicError {
 	   this.interpreter = interpreter;
 	   executeSpecificProcess(interpreter);
 	   // Registered only after the subclass hook returns, so a BasicError from
 	   // executeSpecificProcess skips holding the I/O processor.
 	   interpreter.holdIOProcessor(this);
    }
}
