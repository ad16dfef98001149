/*
 * Integer multiplication node for BASIC expressions. It evaluates both operands, requires both to
 * be integers, multiplies them, and then hands the result to checkOverflow.
 */
package jp.pribevel.emulator.jr100;

/** 式を乗算するための式を表すクラス。 */
public class Multiply extends BinaryExpression {

    /** コンストラクタ
     */
    protected Multiply() {
        super();
        this.type = TYPE_INTEGER; // 整数型
    }

    /** {@inheritDoc} */
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        this.left.evaluate(interpreter);
        this.right.evaluate(interpreter);
        if (this.left.getType() != this.right.getType())
            throw new TypeMismatchError();
        if (this.left.getType() != TYPE_INTEGER)
            throw new TypeMismatchError();

        // The raw int product is stored first, so checkOverflow sees exactly the value it is to
        // judge.
        this.integerValue = this.left.integerValue * this.right.integerValue;

        this.checkOverflow(interpreter);
    }
}
