package jp.pribevel.emulator;

/**
 *  interpreter - abstract class
 */
public abstract class Interpreter extends SystemSoftware {

    /**
     * construct
     * 
     * @param system
     *            os software system
     */
    public Interpreter(VirtualSystem system) {
        // The interpreter keeps the system reference through SystemSoftware.
        super(system);
    }

    /**
     * intepret the statement line.
     * 
     * @param line
     *            string which is stored as buffer form.
     */
    public abstract void interpret(StringBuffer line);
}
