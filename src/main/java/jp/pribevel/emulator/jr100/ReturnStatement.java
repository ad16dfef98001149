package jp.pribevel.emulator.jr100;

/** サブルーチンから戻るのに使うRETURN文を表すクラス。 */
public class ReturnStatement extends Statement {

    /**
     * コンストラクタ
     */
    public ReturnStatement() {
        super();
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
        // A direct RETURN reports a subroutine call error rather than a syntax error.
        throw new SubroutineCallError();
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
        // Execution continues at the point popped from the call stack. An empty stack is handled
        // by popProgramPoint.
        interpreter.setNextProgramPoint(interpreter.popProgramPoint());
    }
}
