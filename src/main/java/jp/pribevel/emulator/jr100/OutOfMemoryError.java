/*
 * A BasicError whose toString gives the fixed text OUT OF MEMORY ERROR and which carries no other
 * state.
 */
package jp.pribevel.emulator.jr100;

/**
 * メモリ不足を表すエラーのクラス。
 * 
 */
public class OutOfMemoryError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "OUT OF MEMORY ERROR";
    }
}
