package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.MemorySystem;

/**
 * メモリへの値の書き込みを指示するPOKE文を表すクラス。
 * <p>
 * 書式：POKE x,y<br>
 * x番地にyを書き込むことになります。
 *
 */
public class PokeStatement extends Statement {

    /** メモリのアドレス */
    protected Expression address;

    /** 設定値 */
    protected Expression value;

    /**
     * コンストラクタ
     *
     * @param addr 書き込み先アドレス
     * @param val 設定値
     */
    public PokeStatement(Expression addr, Expression val) {
        // POKE converts the address with the same signed conversion that PEEK uses, so both map a
        // negative address to the same location.
        super();
        this.address = addr;
        this.value = val;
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
        MemorySystem ms = interpreter.getSystem().getMemorySystem();

        // The address is evaluated before the value, so their side effects happen in that order.
        this.address.evaluate(interpreter);
        this.value.evaluate(interpreter);
        if (this.address.getType() != Expression.TYPE_INTEGER
            || this.value.getType() != Expression.TYPE_INTEGER)
            throw new TypeMismatchError();
        // 符号付き整数をアドレスに変換して書き込む
        ms.store8(ms.convertSignedIntegerToAddress(this.address.integerValue), this.value.integerValue);
    }
}
