package jp.pribevel.emulator;

/**
 * abstract device class
 */
public interface VirtualDevice {

    /**
     * get device name
     */
    public String getDeviceName();
    
    /**
     * initializing process
     */
    public void initializeDevice();
    
    /**
     * starting process
     */
    public void startDevice();

    /**
     * stopping process
     */
    public void stopDevice();
}
