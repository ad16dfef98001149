/*
 * Implements RIGHT(x$,y), which returns the last y characters of a string held in a string
 * variable. It first checks that y is an integer from 1 up to the string's length.
 */
package jp.pribevel.emulator.jr100;

/**
 * 文字列の右端から指定文字数分の部分文字列を返す関数のクラス。
 * <p>
 * 書式：RIGHT(x$,y)<br>
 * 引数のx$は文字列を格納した変数、yは1～文字列に格納されている文字数までの範囲を整数で表した式です。
 * 
 */
public class RightFunction extends Function {

    /** コンストラクタ */
    public RightFunction() {
        this.type = TYPE_STRING; // 文字列型
        this.argument = new Expression[2];
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        this.argument[0].evaluate(interpreter);
        this.argument[1].evaluate(interpreter);

        // Only a string variable is accepted as the first argument; a literal or any other string
        // expression is a syntax error.
        if (!(this.argument[0] instanceof StringVariable))
            throw new SyntaxError();
        String str = this.argument[0].getStringValue();
        if (this.argument[1].type != TYPE_INTEGER)
            throw new TypeMismatchError();
        // An empty string always fails this check, since no y satisfies 1 <= y <= 0.
        if (this.argument[1].integerValue < 1 ||
            this.argument[1].integerValue > str.length())
            throw new ValueError();

        // For "HELLO" and y=3 the substring runs from 5-3=2 to 5, giving "LLO".
        this.stringValue = str.substring(str.length() - this.argument[1].integerValue,
                                         str.length());
    }
}
