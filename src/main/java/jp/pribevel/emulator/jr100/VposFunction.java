package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Display;

public class VposFunction extends Function {
    /**
     * Creates a new instance of VposFunction.
     */
    public VposFunction() {

        type = TYPE_INTEGER;
        argument = new Expression[1];
    }

    /**
     * Evaluates and gets the value of this function.
     */
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        // The device is looked up by name on every call, and its single argument is never
        // evaluated.
        integerValue =
            ((Display)interpreter.getSystem().getDevice(
                "JR100Display")).getVerticalPosition();
    }
}
