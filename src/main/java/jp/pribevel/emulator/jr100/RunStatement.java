package jp.pribevel.emulator.jr100;

/**
 * プログラムを実行するRUN文を表すクラス。
 * <p>
 * 書式：RUN
 * <br>
 * 中断中のプログラムがあればそれを取り消し、変数、サブルーチン呼び出しスタック、
 * FOR文スタック、データの読み出し位置を初期化してからプログラムを実行します。
 * 
 */
public class RunStatement extends Statement {

    /**
     * コンストラクタ
     */
    public RunStatement() {
        super();
    }

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。
     * 常にtrueを返す。
     *
     * @return 常にtrue
     */
    @Override
    public boolean isDirectExecutable() {
        return true;
    }

    /**
     * プログラム中の実行が可能な場合はtrueを返す。
     * 常にfalseを返す。
     *
     * @return 常にfalse
     */
    @Override
    public boolean isProgrammable() {
        return false;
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

        BasicProgram p = interpreter.getBasicProgram();

        // A suspended program is cancelled first so that none of its state carries into the new
        // run.
        if (interpreter.isSuspendMode())
            p.cancelProgram();

        // Variables, both stacks and the data position are reset before the thread starts.
        interpreter.clearAllVariables();
        interpreter.clearSubroutineCallStack();
        interpreter.clearForStatementStack();
        interpreter.rewindData();

        // Run mode is set before the thread starts, so a program that ends at once clears it.
        interpreter.setRunMode(true);
        interpreter.createRunningThread().start();
    }
}
