/*
 * A BasicError whose toString gives the fixed text OUT OF DATA ERROR and which carries no other
 * state.
 */
package jp.pribevel.emulator.jr100;

/**
 * データ文で用意しているデータ数以上のデータにアクセスした時に発行されるエラーを表すクラス。
 * 
 */
public class OutOfDataError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "OUT OF DATA ERROR";
    }
}
