package jp.pribevel.emulator;

/**
 *  system software object.
 *  An object which uses operating-system-level functions
 *  of the (virtual) system directly to provide its service.
 */
public abstract class SystemSoftware {

    /**
     * reference of (virtual) system on which this software works.
     */
    protected VirtualSystem system = null;
    
    /**
     * constructor.
     * @param system (virtual) system on which this software works.
     */
    public SystemSoftware(VirtualSystem system) {
        // The system is set once and shared by subclasses through the protected field.
        this.system = system;
    }

    /**
     * abstract method start. 
     */
    public abstract void start();
    
    /**
     * abstract method shutdown.
     */
    public abstract void shutdown();
    
    /**
     * get (virtual) system on which this object(system soft) works.
     * @return (virtual) system.
     */
    public VirtualSystem getSystem() {
        // This returns the system passed to the constructor.
        return system;
    }

}
