/*
 * Implements RND(x). It checks that x is an integer from 1 to 32767, then stores in integerValue
 * the random value the interpreter returns for that bound.
 */
package jp.pribevel.emulator.jr100;

/**
 * 乱数を発生する関数を表すクラス。
 * <p>
 * 書式：RND（x）<br>
 * 引数のxは1～32767までの整数で表された式です。
 * 
 */
public class RndFunction extends Function {

    /** コンストラクタ */
    public RndFunction() {
        this.type = TYPE_INTEGER; // 整数型
        this.argument = new Expression[1];
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        this.argument[0].evaluate(interpreter);
        if (this.argument[0].type != TYPE_INTEGER)
            throw new TypeMismatchError();
        // Zero, negatives and anything above 32767 raise a value error before the interpreter's
        // generator is called.
        if (this.argument[0].integerValue < 1 ||
            this.argument[0].integerValue > 32767)
            throw new ValueError();

        this.integerValue = interpreter.getRandomValue(this.argument[0].integerValue);
    }
}
