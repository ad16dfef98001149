/*
 * Raised by Subtract, UnaryMinus, UnaryPlus, StringVariable.assign and TAB when a value has the
 * wrong type; toString gives its text.
 */
package jp.pribevel.emulator.jr100;

/**
 * 式や変数の型が合わない場合に発行されるエラーを表すクラス。
 * 
 */
public class TypeMismatchError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "TYPE MISMATCH ERROR";
    }
}
