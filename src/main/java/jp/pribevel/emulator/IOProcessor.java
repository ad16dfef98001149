package jp.pribevel.emulator;

/**
 * IOProcessor class.
 * This class provide process of IO like tty terminal.
 * @see IOClient
 */
public class IOProcessor implements VirtualDevice, Runnable {
    
    /**
     * thread of this processor.
     */
    private Thread thread;

    /**
     * At most one client holds this processor at a time; null means it is free.
     */
    private IOClient client;
    
    private Object target;
    
    /**
     * Set by suspend and cleared by the loop; it ends processing without calling process again.
     */
    private boolean suspend = false;
    
    /**
     * constructor.
     * create the IOProcessor object.
     */
    public IOProcessor() {
        thread = new Thread(this);
        thread.setName("IOProcessor");
    }

    /**
     * get the name of the device 
     * @return name of the device - "IOProcessor".
     */
    public String getDeviceName() {
        return "IOProcessor";
    }
    
    /**
     * initialize this device. No operation.
     * @see VirtualDevice#initializeDevice()
     */
    public void initializeDevice() {
    }

    /**
     * stop this device. No operation.
     * @see VirtualDevice#stopDevice()
     */
    public void stopDevice() {
    }

    /**
     * start device.
     * start IOProcessor thread.
     * @see VirtualDevice#startDevice()
     */
    public void startDevice() {
        thread.start();
    }
    
    /**
     * hold this IOProcessor from client (process requester).
     * @param client process requester (usually shell object).
     */
    public void hold(IOClient client) {
        try {
            synchronized (this) {
                // This blocks until the current holder calls release; an interrupt returns without
                // taking hold.
                while (this.client != null) {
                    this.wait();
                }
                this.client = client;
                // This wakes the run loop waiting for a client; other hold waiters wait again.
                this.notifyAll();
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * release this IOProcessor.
     * after this method is called,
     * another client can hold this IOProcessor.
     * @see #hold(IOClient)
     */
    public synchronized void release() {
        client = null;
        this.notifyAll();
    }


    /** 
     * return true if this IOProcessor is currently held by a client.
     * @return true if this IOProcessor is currently held by a client.
     */
    public boolean inUse() {
        // This read is not synchronized, so the result can be out of date by the time it is used.
        if (client != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * kick the main thread (typically When key is inputted).
     */
    public synchronized void kick() {
        this.notifyAll();
    }
    
    /**
     * suspend this IOProcessor.
     */
    public synchronized void suspend() {
    	suspend = true;
        this.notifyAll();
    }
    
    /**
     * set object to be transmitted or received (output or input) the data.
     * @param o the data object itself or input/output system.
     */
    public void setIOTarget(Object o) {
        this.target = o;
    }

    /**
     * main thread loop.
     * execute process of client.
     */
    public void run() {
        while (true) {
            // the client served by this pass; release may clear the field meanwhile
            IOClient c = null;
            try {
                // if not in use
                synchronized (this) {
                    while (client == null) this.wait();
                    c = client;
                }
                // execute prologue
                c.prologue();
                // execute process
                while (true) {
                    synchronized (this) {
                        // Each kick or suspend notification lets the client process once; a
                        // notify sent before this wait is lost.
                        this.wait();
                    }
                    // Suspend skips process and goes straight to the epilogue; a client that
                    // released this processor is not processed again.
                    if (suspend) {
                    	suspend = false;
                    	break;
                    } else if (client != c || c.process(target)) {
                    	break;
                    }
                } 
                // execute epilogue, unless the client has already released this processor.
                if (client == c) c.epilogue();
            } catch (Exception e) {
                // Any exception from prologue, process or epilogue goes to the client, and the
                // loop then waits for the next notification.
                if (c != null) c.sendException(e);
            }
        }
    }
}
