package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.PrintCharacterTarget;

/** 表示を行うPRINT文を表すクラス。
 * <p>
 * 書式：PRINT p1;p2,p3……
 * 
 */
public class PrintStatement extends AbstractPrintStatement {

    /**
     * コンストラクタ
     * 
     * @param display
     *            出力先
     */
    public PrintStatement(PrintCharacterTarget display) {
        // All printing behaviour comes from AbstractPrintStatement, and this class only passes the
        // output target to it.
        super(display);
    }
}
