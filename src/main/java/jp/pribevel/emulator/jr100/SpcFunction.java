/*
 * Implements SPC(x), which returns a string of x spaces for x from 0 to 255. It is cut from the
 * front of a 256-space array that the constructor fills once.
 */
package jp.pribevel.emulator.jr100;

/**
 * 空白スペースを作成する関数。
 * <p>
 * 書式：SPC(x)<br>
 * 引数のxは0～255までの整数で表された式で、x個の空白からなる文字列を返します。
 * 
 * 
 */
public class SpcFunction extends Function {

    /** スペースの配列 */
    private char[] spaces = new char[256];

    /** コンストラクタ */
    public SpcFunction() {
        this.type = TYPE_STRING; // 文字列型
        this.argument = new Expression[1];

        // Filled once per instance, so each evaluation only copies a prefix.
        for (int i = 0; i < spaces.length; i++)
            spaces[i] = ' ';
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        this.argument[0].evaluate(interpreter);
        if (this.argument[0].type != TYPE_INTEGER)
            throw new TypeMismatchError();

        // 255 is the largest count that the 256-element array can supply.
        if (this.argument[0].integerValue < 0 ||
            this.argument[0].integerValue > 255)
            throw new ValueError();

        // Copies the first x characters, so x=3 gives three spaces and x=0 gives an empty string.
        this.stringValue = new String(spaces, 0, this.argument[0].integerValue);
    }
}
