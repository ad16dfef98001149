package jp.pribevel.emulator.jr100;

/** プログラムポイントクラス。 */
public class ProgramPoint {

    /** 親のプログラムライン */
    private ProgramLine programLine = null;

    /** このプログラム点のステートメント */
    private Statement statement = null;

    /** 条件が真のときの次のプログラムポイント */
    private ProgramPoint left = null;

    /** 条件が偽のときの次のプログラムポイント */
    private ProgramPoint right = null;

    /** 
     * コンストラクタ
     * @param programLine 親のプログラムライン
     * @param statement このプログラム点のステートメントオブジェクト
     */
    public ProgramPoint(ProgramLine programLine, Statement statement) {
        this.programLine = programLine;
        this.statement = statement;
    }
    
    /**
     * このプログラム点のステートメントを取得する。
     * @return ステートメントオブジェクト
     */
    public Statement getStatement() {
        return this.statement;
    }

    /**
     * プログラム点を追加する。
     * @param point ポイント
     */
    public void append(ProgramPoint point) {
        // A plain append sets the true (left) successor.
        append(point, true);
    }

    /**
     * プログラム点を追加する。
     * @param point ポイント
     * @param nextPointCondition trueなら左ポイントに追加、
     * falseなら右ポイントに追加
     */
    public void append(ProgramPoint point, boolean nextPointCondition) {
        // Each call overwrites the chosen successor, so a point holds at most one left and one
        // right.
        if (nextPointCondition)
            this.left = point;
        else
            this.right = point;
    }

    /**
     * 親のプログラムラインを取得する。
     * @return プログラムライン
     */
    public ProgramLine getProgramLine() {
        return this.programLine;
    }

    /**
     * 次のプログラム点を取得する。
     * @return プログラム点
     */
    public ProgramPoint getNextProgramPoint() {
        return getNextProgramPoint(true);
    }

    /**
     * 次のプログラム点を取得する。条件に応じて左右のプログラムポイントを
     * 選び、それがnullなら、
     * 次のプログラムラインの最初のプログラムポイントを取得する。
     * @param nextPointCondition trueなら左ポイントを、
     * falseなら右ポイントを次のプログラム点とする
     * @return 次のプログラム点
     */
    public ProgramPoint getNextProgramPoint(boolean nextPointCondition) {
        // When the chosen successor is null, execution falls through to the next line. The last
        // statement on line 10 then continues at the first point of the following line.
        ProgramPoint next_point = (nextPointCondition) ? this.left : this.right;

        if (next_point == null) {
            ProgramLine next_line = this.programLine.getNextProgramLine();
            if (next_line == null) {
                return null; // プログラムの終端に到達した
            } else {
                return next_line.getFirstProgramPoint();
            }

        } else {
            return next_point;
        }
    }
}
