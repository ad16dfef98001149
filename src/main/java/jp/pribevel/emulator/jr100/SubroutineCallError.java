/*
 * A BasicError subclass whose only added behaviour is the fixed message text its toString returns
 * for the screen.
 */
package jp.pribevel.emulator.jr100;

/**
 * GOSUBなしでRETURNを実行した場合に発行されるエラーを表すクラス。
 * 
 */
public class SubroutineCallError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "SUBROUTINE CALL ERROR";
    }
}
