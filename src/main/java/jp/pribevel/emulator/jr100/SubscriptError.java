/*
 * A BasicError with no fields of its own; toString supplies its fixed message and no subscript
 * value is kept.
 */
package jp.pribevel.emulator.jr100;

/**
 * 配列の添字や大きさが範囲外の場合に発行されるエラーを表すクラス。
 * 
 */
public class SubscriptError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "SUBSCRIPT ERROR";
    }
}
