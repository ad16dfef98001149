/*
 * Implements READ. For each variable in its list, in order, it takes the next data item from the
 * interpreter as text. Integer variables get it parsed as decimal, or as hexadecimal after a '$'
 * prefix. String variables get the text as it stands.
 */
package jp.pribevel.emulator.jr100;

import java.util.Enumeration;
import java.util.Vector;

/** データを読み込むREAD文を表すクラス。 */
public class ReadStatement extends Statement {

    /** 読み込んだデータを設定する変数 */
    private Vector variables;

    /**
     * コンストラクタ
     *
     * @param variables 読み込んだデータを設定する変数
     */
    public ReadStatement(Vector variables) {
        super();
        this.variables = variables;
    }

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。
     * 常にfalseを返す。
     *
     * @return 常にfalse
     */
    @Override
    public boolean isDirectExecutable() {
        return false;
    }

    /**
     * プログラム中の実行が可能な場合はtrueを返す。
     * 常にtrueを返す。
     *
     * @return 常にtrue
     */
    @Override
    public boolean isProgrammable() {
        return true;
    }

    /**
     * 直接実行時のエラーを処理する。
     *
     * @throws BasicError 実行中にエラー
     */
    @Override
    public void directExecutingError() throws BasicError {
        // READ typed for direct execution reports an input error instead of the default syntax
        // error.
        throw new InputError();
    }

    /**
     * ステートメントの実行を行う。
     *
     * @param interpreter ステートメントを実行する
     *  {@link JR100Interpreter}オブジェクト
     * @throws BasicError 実行中にエラー
     */
    @Override
    public void execute(JR100Interpreter interpreter) throws BasicError {

        for (Enumeration e = this.variables.elements();
             e.hasMoreElements(); ) {

            // One datum is consumed per variable, so READ A,B takes two items. The item is taken
            // before any type check, so it is used up even if the assignment then fails.
            String datum = interpreter.getNextData();
            Assignable var = (Assignable)e.nextElement();

            // The target's type is read by treating the Assignable as an Expression.
            if (((Expression)var).getType() == Expression.TYPE_INTEGER) {
                try {
                    int radix = 10;

                    // 先頭が'$'なら16進数
                    if (datum.charAt(0) == '$') {
                        // A leading '$' switches to base 16 and strips the prefix, so "$1F"
                        // becomes "1F" and parses to 31.
                        radix = 16;
                        datum = datum.substring(1);
                    }
                    var.assign(interpreter, 
                               new ConstantInteger(Integer.parseInt(datum, radix)));

                } catch (NumberFormatException exception) {
                    // Text that cannot be parsed in the chosen base, such as "ABC" for an integer
                    // variable, becomes a type mismatch.
                    throw new TypeMismatchError();
                }

            } else {
                // String variables receive the datum unchanged, including any leading '$'.
                var.assign(interpreter, new ConstantString(datum));
            }
        }
    }
}
