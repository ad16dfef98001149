package jp.pribevel.emulator;

/**
 *  abstract super class of CPU.
 *  Subclass implements cpu function of specific processors like z80.
 */
public abstract class CPU implements Runnable {
    /**
     * The thread is created once in the constructor, so start can be called only once; a second
     * call throws IllegalThreadStateException.
     */
    private Thread thread;

    /**
     * memory handler
     */
    protected MemorySystem m = null;

    /**
     * reference of (virtual) system.
     */
    private VirtualSystem system = null;

    /**
     * constructor
     * 
     * @param system
     *            reference of the (virtual) system.
     */
    public CPU(VirtualSystem system) {
	this.system = system;
	thread = new Thread(this);
	thread.setName("CPU");
    }

    /**
     * Start CPU running.
     */
    public void start() {
	// The memory system is fetched here, not in the constructor, so m stays null until start is
	// called.
	m = system.getMemorySystem();
	thread.start();
    }

    /**
     * cpu halt
     */
    public abstract void halt();

    /**
     * cpu reset
     */
    public abstract void reset();

    /**
     * execute cpu specific command.
     * @param n specific cpu command
     * @param arg argument of the command
     */
    public abstract void execute(int n, Object arg);

    /**
     * sent signal to cpu.
     * @param n signal number.
     * @param state boolean representing the state of signal 
     */
    public abstract void signal(int n, boolean state);

    /**
     * cpu execution
     */
    public void run() {
	// Each return from reset starts the processor over again; the loop never exits, so this thread
	// runs for the life of the program.
	while (true) {
	    reset();
	}
    }
}
