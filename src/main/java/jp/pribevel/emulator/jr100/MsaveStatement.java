package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.MemorySystem;

/**
 * マシン語プログラムの保存を指示するMSAVE文を表すクラス。
 * <p>
 * 書式：MSAVE x,y
 *
 */
public final class MsaveStatement extends CMTAbstractSaveStatement {

    /** メモリのシステム */
    private MemorySystem memorySystem = null;

    /** 保存する先頭アドレス */
    private int startAddress = 0;

    /** 保存するデータの長さ */
    private int length = 0;

    /**
     * コンストラクタ
     *
     * @param name  保存するファイルの名前
     * @param addr 　保存するデータの先頭アドレス
     * @param len  保存するデータの長さ
     */
    public MsaveStatement(String name, int addr, int len) {
        super(name, false);
        this.startAddress = addr;
        this.length = len;
    }

    /**
     * コンストラクタ
     *
     * @param addr 　保存するデータの先頭アドレス
     * @param len  保存するデータの長さ
     */
    public MsaveStatement(int addr, int len) {
        // With no name given, an empty name is passed on.
        this("", addr, len);
    }

    /** {@inheritDoc} */
    @Override
    public void executeSpecificProcess(JR100Interpreter interpreter)
        throws BasicError {

        // The memory system is kept here for getData, so getData works only after this method has
        // run.
        this.memorySystem = interpreter.getSystem().getMemorySystem();

        // Rejects a start outside 0 to 0xffff, a length of zero or less, or a range past 0xffff.
        // Start 0xff00 with length 0x100 ends at 0xffff and is accepted.
        if (this.startAddress < 0 || this.startAddress > 0xffff ||
            this.length <= 0 ||
            this.startAddress + this.length > 0x10000)
            throw new FileEmptyError();
    }

    /** {@inheritDoc} */
    @Override
    public int getStartAddress() {
        return this.startAddress;
    }

    /** {@inheritDoc} */
    @Override
    public int getLength() {
        return this.length;
    }

    /** {@inheritDoc} */
    @Override
    public int getFlag() {
        // This flag is 1 here and 0 in SaveStatement.
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getData() {
        // Copies the addresses from startAddress through startAddress+length-1. Each value from
        // load8 is cast to byte, so only its low 8 bits are kept.
        byte[] data = new byte[this.length];

        for (int i = this.startAddress;
             i < this.startAddress + this.length; i++)
            data[i - this.startAddress] = (byte)this.memorySystem.load8(i);

        return data;
    }
}
