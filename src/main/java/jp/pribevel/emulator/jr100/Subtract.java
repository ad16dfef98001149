package jp.pribevel.emulator.jr100;

public class Subtract extends BinaryExpression {

	protected Subtract() {
		super();
		type = TYPE_INTEGER;
	}

	public void evaluate(final JR100Interpreter interpreter) throws BasicError {
		left.evaluate(interpreter);
		right.evaluate(interpreter);
		// Only integers can be subtracted; a string on either side raises TypeMismatchError.
		if (left.getType() != TYPE_INTEGER || right.getType() != TYPE_INTEGER)
			throw new TypeMismatchError();
		// The difference is computed first and then checked, so 10-3-2 gives 5 and a result out of
		// range raises an error.
		integerValue = left.integerValue - right.integerValue;
		checkOverflow(interpreter);
	}

}
