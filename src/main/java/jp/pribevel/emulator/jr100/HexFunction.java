/*
 * Formats its argument, after the memory system's address conversion, as uppercase hex padded to
 * an even number of digits.
 */
package jp.pribevel.emulator.jr100;

public class HexFunction extends Function {
	private StringBuffer buffer = new StringBuffer();
  
	public HexFunction() {
		type = TYPE_STRING;
		argument = new Expression[1];
	}

	public void evaluate(JR100Interpreter interpreter) throws BasicError {
		argument[0].evaluate(interpreter);
		int value = interpreter.getSystem().getMemorySystem().convertSignedIntegerToAddress(argument[0].integerValue);
		buffer.delete(0, buffer.length());
		// Digits are built right to left: 10 gives "A", then is padded to "0A"; 0 gives "00";
		// 0x123 gives "0123".
		while (value > 0) {
			buffer.insert(0, "0123456789ABCDEF".charAt(value % 16));
			value /= 16;
		}
		if (buffer.length() == 0) {
			buffer.insert(0, '0');
			buffer.insert(0, '0');
		} else if (buffer.length() == 1 || buffer.length() == 3) {
			buffer.insert(0, '0');
		}
		stringValue = buffer.toString();
	}
}
