/*
 * Evaluates the single argument, rejects a non-integer or a value outside 0..255, reads the cursor
 * column from the display device, and returns a slice of a prefilled space array whose length is
 * the argument minus that column.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Display;

/**
 * 表示位置を揃える関数。
 * <p>
 * 書式：TAB(x)<br>
 * 引数のxは0～255までの整数で表された式で、カーソルの桁位置からx桁目までの空白からなる文字列を返します。
 * カーソルがすでにx桁目かそれより右にある場合は空文字列を返します。
 * 
 */
public class TabFunction extends Function {

    /** スペースの配列 */
    private char[] spaces = new char[256];

    /** コンストラクタ */
    public TabFunction() {
        this.type = TYPE_STRING; // 文字列型
        this.argument = new Expression[1];

        for (int i = 0; i < spaces.length; i++)
            spaces[i] = ' ';
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        this.argument[0].evaluate(interpreter);
        if (this.argument[0].type != TYPE_INTEGER)
            throw new TypeMismatchError();

        if (this.argument[0].integerValue < 0 ||
            this.argument[0].integerValue > 255)
            throw new ValueError();

        // The column is read the same way as HPOS.
        int column = ((Display)interpreter.getSystem().getDevice("JR100Display"))
            .getDisplayCursor().getHorizontalPosition();
        // TAB(10) at column 4 gives 6 spaces; at column 12 the count of -2 is clamped to 0, giving
        // an empty string.
        int count = this.argument[0].integerValue - column;
        if (count < 0)
            count = 0;

        this.stringValue = new String(spaces, 0, count);
    }
}
