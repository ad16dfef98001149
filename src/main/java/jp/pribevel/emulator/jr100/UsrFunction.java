/*
 * Implements a USR call. It evaluates a machine-code address and optional IX and A/B arguments,
 * loads them into the MB8861 registers and runs the CPU from that address. It then takes the
 * 16-bit word at address 34 and passes it through convertAddressToSignedInteger to get the
 * function value.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.CPU;

public final class UsrFunction extends Function {
    /**
     * Creates a new instance of UsrFunction.
     */
    public UsrFunction() {

        type = TYPE_INTEGER;
        argument = new Expression[3];
    }

    /**
     * Evaluates and gets the value of this function.
     */
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        final CPU cpu = interpreter.getSystem().getCPU();

        /* Sets CPU registers before calling. */
        short ix = 0;
        byte a = 0;
        byte b = 0;
        int address = 0;

        argument[0].evaluate(interpreter);
        address = argument[0].integerValue;

        if (argument[1] != null) {

            argument[1].evaluate(interpreter);
            // The cast keeps the low 16 bits, so values above 0x7FFF become negative shorts.
            ix = (short)argument[1].getIntegerValue();
        }

        if (argument[2] != null) {

            argument[2].evaluate(interpreter);
            int abValue = argument[2].getIntegerValue();
            // The low byte goes to A and the high byte to B, so 0x1234 sets A to 0x34 and B to
            // 0x12.
            a = (byte)(abValue & 0x00FF);
            b = (byte)((abValue & 0xFF00) >> 8);
        }

        ((MB8861)cpu).IX = ix;
        ((MB8861)cpu).A = a;
        ((MB8861)cpu).B = b;

        /* Executes machine code. */
        cpu.execute(address, this);

        /* Retrieves a function value. */
        integerValue = interpreter.getSystem().getMemorySystem().convertAddressToSignedInteger(
            interpreter.getSystem().getMemorySystem().load16(34));
    }
}
