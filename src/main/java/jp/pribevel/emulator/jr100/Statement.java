package jp.pribevel.emulator.jr100;

/** Statementを表すクラス。 */
public abstract class Statement {

    /** コンストラクタ
     */
    protected Statement() {
        super();
    }

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。
     * 
     * @return 即時ステートメント実行が可能であるか否か
     */
    public abstract boolean isDirectExecutable();

    /**
     * プログラム中の実行が可能な場合はtrueを返す。
     * 
     * @return プログラム中の実行が可能であるか否か
     */
    public abstract boolean isProgrammable();

    /**
     * 直接実行時のエラーを処理する。
     *
     * @throws BasicError 実行中にエラー
     */
    public void directExecutingError() throws BasicError {
        // Default error when a statement is used directly where that is not allowed. ReadStatement
        // and ReturnStatement override it with more specific errors.
        throw new SyntaxError();
    }

    /**
     * プログラム実行時のエラーを処理する。
     *
     * @throws BasicError 実行中にエラー
     */
    public void programExecutingError() throws BasicError {
        // Default error when a statement is used in a program where that is not allowed.
        throw new SyntaxError();
    }

    /**
     * ステートメントの実行を行う。
     *
     * @param interpreter 実行するインタープリタ
     * @throws BasicError 実行中にエラー
     */
    public abstract void execute(JR100Interpreter interpreter) throws BasicError;
}
