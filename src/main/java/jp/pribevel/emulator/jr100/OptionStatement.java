package jp.pribevel.emulator.jr100;

/**
 * 表示の設定に使用するOPTION文を表すクラス。
 * <p>
 * 書式：OPTION x
 * <br>
 * xは0～3の範囲で与えます。
 * <ol>
 *  <li>OPTION 0:反転フォントモードにします。
 *  <li>OPTION 1:ユーザー文字が利用可能にします。
 *  <li>OPTION 2:オーバーフロー検出を有効にします。
 *  <li>OPTION 3:オーバーフロー検出を無効にします。
 * </ol>
 *
 */
public class OptionStatement extends Statement {

    /** 反転フォントモード */
    public static final int CMODE0 = 0x00;

    /** ユーザ文字 */
    public static final int CMODE1 = 0x01;

    /** オーバーフロー検出を有効にする */
    public static final int OVF0 = 0x02;

    /** オーバーフロー検出を無効にする */
    public static final int OVF1 = 0x03;

    /** 設定値 */
    private int mode;

    /**
     * コンストラクタ
     *
     * @param option 設定値
     */
    public OptionStatement(int option) {
        super();
        this.mode = option;
    }

    /**
     * 即時ステートメント実行が可能な場合はtrueを返す。
     * 常にtrueを返す。
     *
     * @return 常にtrue
     */
    @Override
    public boolean isDirectExecutable() {
        return true;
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
     * ステートメントの実行を行う。
     *
     * @param interpreter ステートメントを実行する
     *  {@link JR100Interpreter}オブジェクト
     * @throws BasicError 実行中にエラー
     */
    @Override
    public void execute(JR100Interpreter interpreter) throws BasicError {
        // Both devices are looked up by these exact names and cast, so they must be registered
        // under them.
        JR100Display d =
            (JR100Display)interpreter.getSystem().getDevice("JR100Display");
        JR100VirtualPrinter p =
            (JR100VirtualPrinter)interpreter.getSystem()
            .getDevice("JR100VirtualPrinter");

        // Font modes are sent to both the display and the printer. The overflow modes change only
        // the interpreter.
        if (this.mode == CMODE0) {
            d.setReverseFontMode();
            p.setReverseFontMode();
        } else if (this.mode == CMODE1) {
            d.setUserDefinedFontMode();
            p.setUserDefinedFontMode();
        } else if (this.mode == OVF0) {
            interpreter.setOverflowDetectionMode(true);
        } else if (this.mode == OVF1) {
            interpreter.setOverflowDetectionMode(false);
        } else {
            // A value outside 0 to 3 is reported as a syntax error, and only when the statement
            // runs.
            throw new SyntaxError();
        }
    }
}
