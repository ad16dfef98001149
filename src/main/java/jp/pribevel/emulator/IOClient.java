package jp.pribevel.emulator;

/**
 * interface of client of IOProcessor
 */
public interface IOClient {
    /**
     * do prologue of process.
     * @throws Exception
     */
    public void prologue() throws Exception;

    /**
     * do process. if return true, the object shift to epilogue.
     * if return false, iop will stop until next arrival of commands
     * or data.
     * @param o reference to data transferred (or input-output system)
     * @return true if the process is finished
     * @throws Exception
     */
    public boolean process(Object o) throws Exception;
    
    /**
     * do epilogue of process.
     * @throws Exception
     */
    public void epilogue() throws Exception;
    
    /**
     * send exception to this object
     * @param exception to be sent to
     */
    public void sendException(Exception exception);
}
