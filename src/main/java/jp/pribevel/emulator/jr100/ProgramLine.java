package jp.pribevel.emulator.jr100;

/** １行分のBASICのプログラムを表現するクラス。 */
public class ProgramLine {

    /** 行を所有するルートプログラム */
    private BasicProgram program = null;

    /** 行の最初のプログラムポイントへの参照 */
    private ProgramPoint firstPoint = null;

    /** 行番号 */
    private int lineNumber = 0;

    /** 行の文字列 */
    private String lineString = null;

    /**
     * コンストラクタ
     * @param program このプログラムライン(1行)が属するBASICのプログラム
     * @param lineNumber 行番号
     * @param lineString プログラムの文字列を表す文字列。改行を含まない。
     */
    public ProgramLine(BasicProgram program, int lineNumber, String lineString) {
        // firstPoint stays null until setFirstProgramPoint is called.
        this.program = program;
        this.lineNumber = lineNumber;
        this.lineString = lineString;
    }

    /**
     * このプログラムライン(1行)が属しているプログラムを取得する。
     * @return プログラム
     */
    public BasicProgram getBasicProgram() {
        return this.program;
    }

    /**
     * このプログラムライン(1行)の行番号を返す。
     * @return 行番号
     */
    public int getLineNumber() {
        return this.lineNumber;
    }

    /**
     * このプログラムライン(1行)の行コンテンツを返す。
     * @return 行コンテンツを表す文字列
     */
    public String getLineContents() {
        // Returns the text without the line number. SaveStatement writes the number separately as
        // two bytes.
        return this.lineString;
    }

    /**
     * このプログラムライン(1行)の文字列を返す。
     * @return 文字列
     */
    public String getLineString() {
        // Line 10 with the text "PRINT A" gives "10 PRINT A".
        StringBuffer buf = new StringBuffer();
        buf.append(Integer.toString(this.lineNumber));
        buf.append(" ");
        buf.append(this.lineString);
        return buf.toString();
    }

    /**
     * プログラムポイントの先頭にプログラムポイントを設定する。
     * @param point プログラムポイント
     */
    public void setFirstProgramPoint(ProgramPoint point) {
        this.firstPoint = point;
    }

    /**
     * プログラムポイントの先頭を取得する。
     * @return 先頭のプログラムポイント
     */
    public ProgramPoint getFirstProgramPoint() {
        return this.firstPoint;
    }

    /**
     * このプログラムライン(1行)の直後のプログラムラインを取得する。
     * @return 次のプログラムライン
     */
    public ProgramLine getNextProgramLine() {
        // Relies on the owning program given to the constructor, so that program must not be null.
        return this.getBasicProgram().getNextProgramLine(this);
    }

    /**
     * このプログラムライン(1行)を表す文字列表現を返す。
     * @return 文字列表現
     */
    public String toString() {
        return this.getLineString();
    }
}
