package jp.pribevel.emulator.jr100;

/** 文字列を保持する、プログラムで使われる結びつけエントリー。 */
public class StringBoundEntry extends BoundEntry {

    /** 値 */
    private String value;

    /**
     * コンストラクタ
     * @param name 文字列の名前
     */
    public StringBoundEntry(String name) {
        super(name);
    }

    /** 
     * 文字列値を設定する。
     * @param value 文字列値を表す文字列
     */
    public void setValue(String value) {
        // value is null until this method is called, so getStringValue returns null before that.
        this.value = value;
    }

    /** {@inheritDoc} */
    @Override
    public String getStringValue() {
        return this.value;
    }

    /** {@inheritDoc} */
    @Override
    public int[] getArrayShape() {
        // Always returns null, so this entry has no array shape.
        return null;
    }
}
