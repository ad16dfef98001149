/*
 * Implements SGN(x), which evaluates one integer argument and stores 1, -1 or 0 in integerValue
 * for a positive, negative or zero value.
 */
package jp.pribevel.emulator.jr100;

/**
 * 値の符号を返す関数を表すクラス。
 * <p>
 * 書式：SGN(x)
 * 
 */
public class SgnFunction extends Function {

    /** コンストラクタ */
    public SgnFunction() {
        this.type = TYPE_INTEGER; // 整数型
        this.argument = new Expression[1];
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        this.argument[0].evaluate(interpreter);
        if (this.argument[0].type != TYPE_INTEGER)
            throw new TypeMismatchError();

        // For -5 the second branch gives -1; only exactly 0 reaches the last branch.
        if (this.argument[0].integerValue > 0)
            this.integerValue = 1;
        else if (this.argument[0].integerValue < 0)
            this.integerValue = -1;
        else
            this.integerValue = 0;
    }
}
