package jp.pribevel.emulator.jr100;

/** キーの押されている状態の値を得るPICK文を表すクラス。
 * <p>
 * 押されているキーの値を変数に代入します。
 * <p>書式：PICK 変数
 *
 */
public class PickStatement extends Statement {

    /** 取り込んだキーの値を代入する変数 */
    private Assignable variable;

    /**
     * コンストラクタ
     *
     * @param var 取り込んだキーの値を代入する変数
     */
    public PickStatement(Assignable var) {
        super();
        this.variable = var;
    }

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。
     * 常にfalseを返す。
     *
     * @return 常にfalse
     */
    @Override
    public boolean isDirectExecutable() {
        // PICK runs only inside a program.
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
     * ステートメントの実行を行う。
     *
     * @param interpreter ステートメントを実行する
     *  {@link JR100Interpreter}オブジェクト
     * @throws BasicError 実行中にエラー
     */
    @Override
    public void execute(JR100Interpreter interpreter) throws BasicError {
        // The key is read before the variable's type is checked, so the read still happens when
        // the assignment then fails.
        int val = interpreter.getPressedKey();
        // Only integer variables can receive the key value.
        if (((Expression)this.variable).getType() != Expression.TYPE_INTEGER)
            throw new TypeMismatchError();
        this.variable.assign(interpreter, new ConstantInteger(val));
    }
}
