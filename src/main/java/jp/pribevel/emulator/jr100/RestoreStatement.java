package jp.pribevel.emulator.jr100;

/**
 * データを読み込むための準備をする RESTORE文を表すクラス。
 * <p>
 * 書式：RESTORE [行番号]
 * <br>
 * 行番号を指定しない場合は最初からデータを読み直し、
 * 指定した場合はその行からデータを読み直します。
 * 
 */
public class RestoreStatement extends Statement {

    /** ターゲットの式 */
    protected Expression target;

    /**
     * コンストラクタ
     * 
     * @param target
     *            ターゲットの式
     */
    public RestoreStatement(Expression target) {
        super();
        this.target = target;
    }

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。 常にfalseを返す。
     *
     * @return 常にfalse
     */
    @Override
    public boolean isDirectExecutable() {
        return false;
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
     * 
     * @param interpreter
     *            ステートメントを実行する
     *            {@link JR100Interpreter}オブジェクト
     * @throws BasicError
     *             実行中にエラー
     */
    @Override
    public void execute(JR100Interpreter interpreter) throws BasicError {
        // With no target, data reading restarts from the beginning.
        if (this.target == null) {
            interpreter.rewindData();
        } else {
            this.target.evaluate(interpreter);

            // The target line number must be an integer.
            if (this.target.getType() != Expression.TYPE_INTEGER)
                throw new TypeMismatchError();

            // Reading resumes at the line that searchFirstProgramLine returns for this number.
            interpreter.rewindData(interpreter.getBasicProgram()
                    .searchFirstProgramLine(target.getIntegerValue()));
        }
    }
}
