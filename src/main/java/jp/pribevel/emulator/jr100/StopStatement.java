/*
 * Implements STOP with an optional print list. execute prints each stored expression to the
 * JR100Display device, handling ',' and ';' separators and field items that switch the display
 * attribute. It then ends the line if needed, leaves run mode, and asks the BASIC program to
 * suspend. addPrintElement fills the list beforehand, holding Expression objects and Integer
 * separator codes in the order they were written.
 */
package jp.pribevel.emulator.jr100;

import java.util.Iterator;
import java.util.Vector;

import jp.pribevel.emulator.Display;

/**
 * プログラムの実行を一時的に中断するSTOP文を表すクラス。
 * <p>
 * 書式：STOP p1;p2,p3・・・
 * <p>
 * 指定された式を表示した後、プログラムの実行を中断します。
 * 
 */
public class StopStatement extends Statement {

    /** 表示するオブジェクトのベクタ */
    private Vector objects = new Vector();

    /**
     * コンストラクタ
     */
    public StopStatement() {
        super();
    }

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。
     * 常にfalseを返す。
     *
     * @return 常にfalse
     */
    @Override
    public boolean isDirectExecutable() {
        return false;
    }

    /**
     * プログラム中の実行が可能な場合はtrueを返す。
     * 常にtrueを返す。
     *
     * @return 常にtrue
     */
    @Override
    public boolean isProgrammable() {
        return true;
    }

    /**
     * 表示するオブジェクトの追加を行う。
     *
     * @param obj 追加するオブジェクト
     */
    public void addPrintElement(Object obj) {
        // Null elements are dropped, so a caller may pass an absent item without checking it.
        if (obj != null)
            this.objects.add(obj);
    }

    /**
     * ステートメントの実行を行う。
     *
     * @param interpreter ステートメントを実行する
     *  {@link JR100Interpreter}オブジェクト
     * @throws BasicError 実行中にエラー
     */
    @Override
    public void execute(JR100Interpreter interpreter) throws BasicError {
        // 表示装置
        Display d = (Display)interpreter.getSystem().getDevice("JR100Display");
        // 改行が必要であるかどうかのフラグ
        boolean needToCarriageReturn = true;
        // 表示属性
        int attr = 0;

        // Items are handled in the order they were added, so values and separators interleave
        // exactly as written.
        for (Iterator i = this.objects.iterator(); i.hasNext(); ) {

            Object obj = i.next();

            if (obj instanceof Expression) {
                Expression exp = (Expression)obj;

                // Each expression is evaluated when STOP runs, so the printed value reflects the
                // state at that moment.
                exp.evaluate(interpreter);

                if (exp.getType() == Expression.TYPE_INTEGER) {
                    // Integers print in decimal with the current attribute, so -12 prints as
                    // "-12".
                    d.print(Integer.toString(exp.getIntegerValue()), attr);
                } else if (exp.getType() == Expression.TYPE_STRING) {
                    d.print(exp.getStringValue(), attr);
                } else if (exp.getType() == Expression.TYPE_FLD) {
                    // A TYPE_FLD item prints nothing. It sets the attribute for later items in
                    // this STOP, 0 for a zero value and 1 for any other. The attribute starts at 0
                    // on each execution.
                    if (exp.getIntegerValue() == 0)
                        attr = 0;
                    else
                        attr = 1;
                } else {
                    throw new RuntimeException("invalid print type");
                }
                // 式が現れたら必ず改行が必要
                needToCarriageReturn = true;

            } else if (obj instanceof Integer) {
                // セパレータ(,か;)
                final int separator = ((Integer)obj).intValue();

                // Separators are stored as character codes, so ',' arrives as 44 and ';' as 59.
                if (separator == ',') {
                    // A comma moves output to the next tab position, and a semicolon moves
                    // nothing. Either one cancels the final line break until another expression
                    // appears.
                    d.moveToNextTab();
                } else if (separator == ';') {
                    // do nothing. now can not carriage return
                } else {
                    throw new RuntimeException("invalid separator");
                }

                // セパレータが指定されたら、式がまた現れるまで改行が不必要
                needToCarriageReturn = false;
            } else {
                throw new RuntimeException("invalid print object");
            }
        }

        // objectを出力し終わったときに、必要があれば改行
        if (needToCarriageReturn)
            d.carriageReturn();

        // 実行状態を停止モードに移行
        interpreter.setRunMode(false);
        // プログラムに中断要求を送る
        interpreter.getBasicProgram().sendSuspendRequest();
    }
}
