/*
 * A BasicError whose toString gives the fixed text NESTING ERROR, which NextStatement throws when
 * it finds no matching FOR.
 */
package jp.pribevel.emulator.jr100;

/**
 * ネスティングが正しくない場合に発行されるエラーを表すクラス。
 * 
 */
public class NestingError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "NESTING ERROR";
    }
}
