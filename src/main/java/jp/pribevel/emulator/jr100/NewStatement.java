package jp.pribevel.emulator.jr100;

/**
 * JR100Emulatorから現在のプログラムを消去するのに使用するNEW文を表すクラス。
 * <p>
 * 書式：NEW
 * 
 */
public class NewStatement extends Statement {

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。 常にtrueを返す。
     * 
     * @return 常にtrue
     */
    @Override
    public boolean isDirectExecutable() {
        return true;
    }

    /**
     * プログラム中の実行が可能な場合はtrueを返す。 常にfalseを返す。
     * 
     * @return 常にfalse
     */
    @Override
    public boolean isProgrammable() {
        // NEW is accepted only as a direct command and never inside a program.
        return false;
    }

    /**
     * ステートメントの実行を行う。
     * 
     * @param interpreter
     *            ステートメントを実行する
     *            {@link JR100Interpreter}オブジェクト
     */
    @Override
    public void execute(JR100Interpreter interpreter) {
        // Only clearProgram is called here. Variables and stacks are not reset by this method.
        interpreter.clearProgram();
    }
}
