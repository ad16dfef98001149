/*
 * Raised when tape data fails to load, as a plain text file given to LOAD does; only toString adds
 * behaviour.
 */
package jp.pribevel.emulator.jr100;

/**
 * 読み込んだデータが正しくない場合に発行されるエラーを表すクラス。
 * 
 */
public class SumCheckError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "SUM CHECK ERROR";
    }
}
