/*
 * A BasicError whose toString gives the fixed text REDIM'D ARRAY ERROR and which carries no other
 * state.
 */
package jp.pribevel.emulator.jr100;

/**
 * 配列が再定義された場合に発行されるエラーを表すクラス。
 * 
 */
public class RedimdArrayError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "REDIM'D ARRAY ERROR";
    }
}
