/*
 * Implements PEEK(x), which evaluates one integer argument and reads the byte at that address. The
 * memory system is taken from the interpreter's system, and the byte is stored in integerValue.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.MemorySystem;

/**
 * アドレス上の値を返す関数のクラス。
 * <p>
 * 書式：PEEK(x)
 * 
 * 
 */
public class PeekFunction extends Function {

    /** コンストラクタ */
    public PeekFunction() {
        this.type = TYPE_INTEGER; // 整数型
        this.argument = new Expression[1];
    }

    /** {@inheritDoc} */
    @Override
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        // The memory system is fetched on each evaluation rather than kept in a field.
        MemorySystem ms = interpreter.getSystem().getMemorySystem();

        this.argument[0].evaluate(interpreter);
        // A non-integer argument is rejected before any memory access.
        if (this.argument[0].type != TYPE_INTEGER)
            throw new TypeMismatchError();

        // 符号付き整数をアドレスに変換して読み出す
        this.integerValue =
            ms.load8(ms.convertSignedIntegerToAddress(this.argument[0].integerValue));
    }
}
