/*
 * Implements MOD(x,y), an integer function with two argument slots. evaluate checks that both
 * arguments are integers and that the divisor is not zero, then stores the remainder in
 * integerValue.
 */
package jp.pribevel.emulator.jr100;

/**
 * 余りを求める関数を表すクラス。
 * <p>
 * 書式：MOD(x,y)
 *
 */
public class ModFunction extends Function {

    /** コンストラクタ */
    public ModFunction() {
        this.type = TYPE_INTEGER; // 整数型
        this.argument = new Expression[2];
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        // Both arguments are evaluated before any check.
        this.argument[0].evaluate(interpreter);
        this.argument[1].evaluate(interpreter);

        if (this.argument[0].type != TYPE_INTEGER)
            throw new TypeMismatchError();
        if (this.argument[1].type != TYPE_INTEGER)
            throw new TypeMismatchError();
        if (this.argument[1].integerValue == 0)
            throw new DivisionByZeroError();

        // Java's % takes the sign of the dividend, so -7 MOD 3 gives -1 and 7 MOD -3 gives 1.
        this.integerValue =
            this.argument[0].integerValue % this.argument[1].integerValue;
    }
}
