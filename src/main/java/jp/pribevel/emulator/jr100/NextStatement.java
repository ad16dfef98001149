/*
 * Implements NEXT, which closes a FOR loop. It finds the FOR entry for its counter variable
 * through the interpreter and re-evaluates that FOR's upper bound and step. It then advances the
 * counter and either jumps back into the loop body, or drops the FOR entry and continues past the
 * NEXT.
 */
package jp.pribevel.emulator.jr100;

/**
 * FOR文を終了するのに使用するNEXT文を表すクラス。
 * <p>
 * 書式：NEXT
 * 
 */
public final class NextStatement extends Statement {

    /** カウンタ変数 */
    private Assignable variable;

    /**
     * コンストラクタ
     * 
     * @param var
     *            カウンタ変数
     */
    public NextStatement(Assignable var) {
        super();
        this.variable = var;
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
     */
    @Override
    public void execute(JR100Interpreter interpreter) throws BasicError {

        // Looks up the saved program point of the FOR by counter variable. A null result means
        // there is no open FOR for this variable.
        ProgramPoint p = interpreter.searchForStatementPoint(this.variable);

        if (p == null)
            throw new NestingError();

        ForStatement s = (ForStatement)p.getStatement();
        Expression upper = s.getUpperExpression();
        Expression step = s.getStepExpression();

        // Upper bound and step are re-evaluated on every NEXT, so changes inside the loop to the
        // variables they use affect the next test.
        upper.evaluate(interpreter);
        step.evaluate(interpreter);
        ((Expression)s.getVariable()).evaluate(interpreter);

        // The counter is read back through the FOR's variable, so the value assigned inside the
        // body is the one that gets stepped.
        int current = ((Expression)s.getVariable()).integerValue + step.integerValue;

        s.getVariable().assign(interpreter, new ConstantInteger(current));

        // From 9 with step 2 and upper 10, current becomes 11, which is greater than 10, so the
        // loop ends. A step of 0 always loops back.
        if ((step.integerValue > 0 && current <= upper.integerValue) ||
            (step.integerValue < 0 && current >= upper.integerValue) ||
            (step.integerValue == 0)) {
            // The point after the FOR statement is the start of the loop body.
            interpreter.setNextProgramPoint(p.getNextProgramPoint());
        } else {
            // The FOR entry is dropped before leaving. The next point follows the false branch of
            // the current point, which falls back to the next line's first point when that branch
            // is null.
            interpreter.unwindForStackPoint(s.getVariable());
            interpreter.setNextProgramPoint(interpreter
                    .getCurrentProgramPoint().getNextProgramPoint(false));
        }
    }
}
