package jp.pribevel.emulator.jr100;

/**
 * 注釈を表すリマークREM文を表すクラス。
 * <p>
 * 書式：REM　注釈文
 * 
 */
public class RemStatement extends Statement {

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。 常にtrueを返す。
     *
     * @return 常にtrue
     */
    @Override
    public boolean isDirectExecutable() {
        // REM is allowed both directly and in programs. execute does nothing, so the remark text
        // is never evaluated.
        return true;
    }

    /**
     * プログラム中の実行が可能な場合はtrueを返す。 常にtrueを返す。
     *
     * @return 常にtrue
     */
    @Override
    public boolean isProgrammable() {
        return true;
    }

    /**
     * ステートメントの実行を行う。
     * 何も行わない。
     *
     * @param interpreter
     *            ステートメントを実行する
     *            {@link JR100Interpreter}オブジェクト
     */
    @Override
    public void execute(JR100Interpreter interpreter) {
    }
}
