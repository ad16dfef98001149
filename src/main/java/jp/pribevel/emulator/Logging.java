/*
 * Appends timestamped lines and exception stack traces to one file, which setLogFileName must name
 * before any output call. Each output call opens the file, writes one entry and closes it again.
 * The calls share one static stream and calendar and take no lock.
 */
package jp.pribevel.emulator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** 
 * class of logging feature
 */
public final class Logging {

    /**
     * log file
     */
    private static File logFile;
    
    private static PrintStream out = null;
    
    private static Calendar calendar = null;
    
    // global calendar instance
    static {
        calendar = new GregorianCalendar();
    }

    /**
     * set log file name 
     */
    public static void setLogFileName(String filename) {
        logFile = new File(filename);
    }
    
    /**
     * open log file.
     */
    public static void openLogFile() throws IOException {
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
        // The append flag keeps the entries of earlier calls, since every output call reopens the
        // file.
        out = new PrintStream(new FileOutputStream(logFile, true));
    }
    
    /**
     * close log file.
     */
    public static void closeLogFile() throws IOException {
        out.close();
    }
    
    /**
     * output string to log.
     */
    public static void output(String s) {
        // If the file cannot be created or opened, the entry is dropped and nothing is thrown.
        try {
            openLogFile();
            // The shared calendar is reset to the current time for each entry, and getTime gives
            // the date printed before the message.
            calendar.setTimeInMillis(System.currentTimeMillis());
            out.println(calendar.getTime().toString() + " " +s);
            closeLogFile();
        } catch (IOException e) {
            // ignore this exception.
        }
    }
    
    /**
     * output exception to log.
     */
    public static void output(Exception e) {
        try {
            openLogFile();
            calendar.setTimeInMillis(System.currentTimeMillis());
            out.println(calendar.getTime().toString() + 
                    " exception occured as following");
            // Dashed lines frame the multi-line stack trace so it stands apart from one-line
            // entries.
            out.println("-----");
            e.printStackTrace(out);
            out.println("-----");
            closeLogFile();
        } catch (IOException ee) {
            // ignore this exception
        }        
    }
}
