/*
 * A BasicError with no fields; its message keeps the apostrophe of UNDEF'D and is printed before
 * IN and the failing line.
 */
package jp.pribevel.emulator.jr100;

/**
 * 定義されていない配列を使った場合に発行されるエラーを表すクラス。
 * 
 */
public class UndefdArrayError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "UNDEF'D ARRAY ERROR";
    }
}
